package com.cylavel.web_albums.photos.application.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.file.SdCardUtil;
import com.cylavel.web_albums.photos.application.utils.BitmapUtil;
import com.cylavel.web_albums.photos.application.utils.MD5;
import com.cylavel.web_albums.photos.application.utils.StringUtil;
import com.cylavel.web_albums.photos.application.view.crope.ImageStickerItem;
import com.cylavel.web_albums.photos.application.view.crope.StickerItem;
import com.cylavel.web_albums.photos.application.view.crope.TextStickerItem;
import com.cylavel.web_albums.photos.application.view.listener.ClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a material: its background and its stickers. The page is width layout units
 * wide and width * ratio high, drawn centred in the view at getScale() pixels per unit.
 */
public class ImageStickerView extends View {
    /**
     * getShortCart renders the page at one pixel per layout unit, so a snapshot is width pixels
     * wide whatever the zoom on screen.
     */
    private static final float WIN_SCALE = 1f;
    /**
     * The touch mode is chosen on ACTION_DOWN and decides what each ACTION_MOVE changes.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;
    private static final int PAN = 3;

    public String cover;
    private int width;
    /**
     * This is page height over width; the page is width * ratio units high.
     */
    private Float ratio;
    private String background;
    private Bitmap backgroundBitmap;
    /**
     * List order is drawing order: the last item is drawn on top and is hit first by select.
     */
    private List<StickerItem> items = new ArrayList<>();
    private StickerItem currentItem;
    private ClickListener clickListener;
    /**
     * This is view pixels per layout unit.
     */
    private float scale = 1;
    private int screenWidth;
    private int screenHeight;
    private Paint pagePaint = new Paint();

    private int mode = NONE;
    private boolean dragged;
    private float downX, downY, lastX, lastY;
    private int touchSlop;

    public ImageStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pagePaint.setAntiAlias(true);
        pagePaint.setColor(Color.WHITE);
    }

    /**
     * The screen size stands in for the view size until the view is laid out.
     */
    public void initData(int screenWidth, int screenHeight, float scale) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scale = scale;
    }

    /**
     * Replaces the page: an ImageStickerItem for every image slot, a TextStickerItem for every
     * "text" slot. Their files are read later, in finishLoad.
     */
    public void setData(MaterialDto.MaterialBean page) {
        width = page.width;
        ratio = page.ratio;
        background = page.background;
        cover = page.cover;
        // The old page's background is dropped so it is not drawn until finishLoad reads the new
        // one.
        backgroundBitmap = null;
        // The selection is reset because the selected item belonged to the old page.
        currentItem = null;
        items.clear();
        for (MaterialDto.MaterialBean.MaterialListBean bean : page.materialList) {
            if ("text".equals(bean.type)) {
                TextStickerItem textStickerItem = new TextStickerItem(getContext(), this);
                textStickerItem.initNet(bean);
                items.add(textStickerItem);
            } else {
                ImageStickerItem imageStickerItem = new ImageStickerItem(getContext(), this);
                imageStickerItem.initNet(bean);
                items.add(imageStickerItem);
            }
        }
        invalidate();
    }

    /**
     * Called once the page's files are in the media folder: every sticker and the background read
     * theirs.
     */
    public void finishLoad() {
        for (StickerItem item : items) {
            item.downLoadSuccess();
        }
        if (!StringUtil.isEmpty(background)) {
            // The background file is named by the MD5 of its URL, like the fonts. If it is not
            // there yet, the page stays plain white.
            backgroundBitmap = BitmapUtil.decodeBitmapSd(SdCardUtil.DEFAULT_MEDIA_PATH + MD5.MD5(background));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the stickers cover it in list order.
        drawBackground(canvas, getLeftBox(), getTopBox(), scale);
        for (StickerItem item : items) {
            item.draw(canvas);
        }
    }

    private void drawBackground(Canvas canvas, float left, float top, float scale) {
        // For width 750, ratio 1.5 and scale 0.5, the page is 375 x 562.5 pixels.
        RectF page = new RectF(left, top, left + width * scale, top + width * ratio * scale);
        // The white rect marks the page where there is no background or where it is transparent.
        canvas.drawRect(page, pagePaint);
        if (backgroundBitmap != null) {
            // The background is stretched to fill the page; its aspect ratio is not kept.
            canvas.drawBitmap(backgroundBitmap, null, page, pagePaint);
        }
    }

    /**
     * The page alone, at getWinScale(), with every sticker in its release state (no help box).
     */
    public Bitmap getShortCart() {
        // For width 750 and ratio 1.5 this is a 750 x 1125 bitmap. Fractions are cut off by the
        // int cast.
        Bitmap bitmap = Bitmap.createBitmap((int) (width * WIN_SCALE),
                (int) (width * ratio * WIN_SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, 0, 0, WIN_SCALE);
        for (StickerItem item : items) {
            // release is set only for this draw and reset at once, so the help box disappears from
            // the snapshot but stays on screen.
            item.release = true;
            item.draw(canvas);
            item.release = false;
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both the down point and the last point restart here, so slop and deltas are
                // measured within this gesture only.
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                mode = NONE;
                // Only the selected sticker can be moved, resized or panned. With no selection, a
                // gesture just waits for ACTION_UP.
                if (currentItem != null) {
                    // The handles are drawn turned with the box, while their rects are kept
                    // upright in page pixels (without the view origin): the point is turned back.
                    float[] p = turnBack(currentItem, x, y);
                    float px = p[0] * scale;
                    float py = p[1] * scale;
                    // The move handle is checked before the resize handle, and both before a pan
                    // inside the picture.
                    if (currentItem.detectMoveRect.contains(px, py)) {
                        mode = MOVE;
                    } else if (currentItem.detectResizeRect.contains(px, py)) {
                        mode = RESIZE;
                    } else if (currentItem instanceof ImageStickerItem && hit(currentItem, x, y)) {
                        mode = PAN;
                    }
                }
                // Returning true on ACTION_DOWN is what keeps the MOVE and UP events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragged stays true, so ACTION_UP is not taken as a tap even
                // if the finger comes back.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                // The delta is taken from the previous event, not from the down point, so each
                // move applies only the new motion.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (mode == MOVE) {
                    currentItem.updatePos(dx, dy);
                } else if (mode == RESIZE) {
                    currentItem.updateScale(dx, dy);
                    // An image keeps its frame upright (the picture turns with the 90° tool), so
                    // only text turns with the resize handle.
                    if (currentItem instanceof TextStickerItem) {
                        currentItem.updateRotate(dx, dy);
                    }
                } else if (mode == PAN) {
                    ((ImageStickerItem) currentItem).bitMove(dx, dy, x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap changes the selection; a drag never does.
                if (!dragged) {
                    select(x, y);
                }
                mode = NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without selecting anything.
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A tap selects the topmost sticker under it, or clears the selection.
     */
    private void select(float x, float y) {
        StickerItem hitItem = null;
        // The search runs from the end so the topmost sticker wins where stickers overlap.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (hit(items.get(i), x, y)) {
                hitItem = items.get(i);
                break;
            }
        }
        if (currentItem != null) {
            // Only the selected sticker shows its help tool.
            currentItem.isDrawHelpTool = false;
        }
        currentItem = hitItem;
        if (hitItem != null) {
            hitItem.isDrawHelpTool = true;
            // The listener fires on every tap that hits, including a tap on the already selected
            // sticker.
            if (clickListener != null) clickListener.onClick(hitItem);
        } else {
            if (clickListener != null) clickListener.outClick();
        }
    }

    private boolean hit(StickerItem item, float x, float y) {
        float[] p = turnBack(item, x, y);
        // Both dstRect and the turned-back point are in layout units.
        return item.dstRect.contains(p[0], p[1]);
    }

    /**
     * The view point (x, y) in layout units, turned back by the item's angle around its box centre.
     */
    private float[] turnBack(StickerItem item, float x, float y) {
        // In a 1080 pixel wide view, a page 750 wide at scale 1.2 is 900 pixels wide with its left
        // edge at 90. A tap at x = 540 maps to 375, the page centre.
        float px = (x - getLeftBox()) / scale;
        float py = (y - getTopBox()) / scale;
        // The negative angle undoes the sticker's turn, using the same formula as RectUtil.
        double radians = Math.toRadians(-item.roatetAngle);
        float cx = item.dstRect.centerX();
        float cy = item.dstRect.centerY();
        float rx = (float) (cx + (px - cx) * Math.cos(radians) - (py - cy) * Math.sin(radians));
        float ry = (float) (cy + (px - cx) * Math.sin(radians) + (py - cy) * Math.cos(radians));
        return new float[]{rx, ry};
    }

    /**
     * A new text, centred on the page, at most the page's width; no text adds nothing.
     */
    public void addTextObj(String text) {
        // Only null is skipped; an empty string still adds a sticker.
        if (text == null) {
            return;
        }
        TextStickerItem textStickerItem = new TextStickerItem(getContext(), this);
        // For width 750 and ratio 1.5, the centre is (375, 562.5) and the text wraps at 750.
        textStickerItem.initLocal(text, width / 2f, width * ratio / 2f, width);
        items.add(textStickerItem);
        invalidate();
    }

    /**
     * A new picture from a local file, in a centred square half the page wide.
     */
    public void addSdImage(String path, String url) {
        // For width 750 and ratio 1.5, side is 375, left 187.5 and top 375.
        float side = width / 2f;
        float left = (width - side) / 2;
        float top = (width * ratio - side) / 2;
        ImageStickerItem imageStickerItem = new ImageStickerItem(getContext(), this);
        imageStickerItem.initLocal(url, path, null, new RectF(left, top, left + side, top + side), null);
        items.add(imageStickerItem);
        invalidate();
    }

    public void remove(StickerItem item) {
        items.remove(item);
        // The selection is cleared so later touches cannot reach a removed sticker.
        if (currentItem == item) {
            currentItem = null;
        }
        invalidate();
    }

    /**
     * The page as edited: its size, background and cover, and every sticker's slot.
     */
    public MaterialDto.MaterialBean data() {
        MaterialDto.MaterialBean page = new MaterialDto.MaterialBean();
        page.width = width;
        page.ratio = ratio;
        page.background = background;
        page.cover = cover;
        page.materialList = new ArrayList<>();
        for (StickerItem item : items) {
            // materialList keeps drawing order, so a reloaded page stacks its stickers the same
            // way.
            page.materialList.add(item.data());
        }
        return page;
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // A zoom leaves the handle rects at the old scale; a resize by nothing lays them out again
        // at the current scale.
        for (StickerItem item : items) {
            item.updateScale(0, 0);
        }
    }

    public float getWinScale() {
        return WIN_SCALE;
    }

    /**
     * Left edge of the page in the view.
     */
    public float getLeftBox() {
        // getWidth() is 0 before layout, so the screen size stands in.
        int viewWidth = getWidth() > 0 ? getWidth() : screenWidth;
        // This is negative when the page is wider than the view, so the page is cropped evenly on
        // both sides.
        return (viewWidth - width * scale) / 2;
    }

    public float getTopBox() {
        int viewHeight = getHeight() > 0 ? getHeight() : screenHeight;
        return (viewHeight - width * ratio * scale) / 2;
    }
}
