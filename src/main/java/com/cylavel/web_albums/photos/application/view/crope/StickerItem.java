/*
 * Base for stickers on an ImageStickerView: it keeps the sticker's frame in dstRect in layout
 * units and keeps the help box and the move/resize handle rects in screen pixels, converting with
 * getScale and the view's box origin. A subclass must set dstRect and call initHelp before the
 * update methods or drawHelp, all of which use those rects. updatePos, updateScale and
 * updateRotate turn touch deltas into frame changes, and drawHelp redraws the rotated frame. The
 * icons are static fields decoded by the first instance and then shared. When release is set,
 * positions use a zero offset and the view's window scale.
 */
package com.cylavel.web_albums.photos.application.view.crope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.utils.RectUtil;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;

public abstract class StickerItem {

    /**
     * Pixels added around the scaled frame on each side of the help box.
     */
    private static final int HELP_BOX_PAD = 8;
    protected static Bitmap addBit;
    protected static Bitmap moveBit;
    protected static Bitmap resizeBit;

    protected static Bitmap circleBitmap;
    protected static Bitmap hexagonBitmap;
    protected static Bitmap heartBitmap;

    public RectF helpBox;
    public RectF dstRect;
    public RectF moveRect;
    public RectF resizeRect;
    public RectF detectMoveRect;
    public RectF detectResizeRect;
    public int objId;
    protected Context mContext;
    /**
     * Frame rotation in degrees, accumulated by updateRotate and applied by drawHelp.
     */
    public float roatetAngle = 0;

    /**
     * Chooses a solid frame with handles over a dashed frame without them.
     */
    public boolean isDrawHelpTool = false;

    public Rect srcRect;

    protected Paint dstPaint = new Paint();
    protected Paint helpBoxPaint = new Paint();

    /**
     * Used by updateScale as a lower bound on frame width.
     */
    protected int textSize = 22;
    protected String type;
    protected Rect helpToolsRect;
    protected ImageStickerView imageStickerView;
    public boolean release = false;

    public StickerItem(Context context) {
        mContext = context;
        dstPaint = new Paint();
        dstPaint.setAntiAlias(true);

        if (moveBit == null) {
            moveBit = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.b6_middle_move);
        }
        if (resizeBit == null) {
            resizeBit = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.b6_middle_extend);
        }
        if (addBit == null) {
            addBit = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.b6_middle_add2);
        }
        // Source rect for both handle icons, taken from the move icon's size.
        helpToolsRect = new Rect(0, 0, moveBit.getWidth(), moveBit.getHeight());
    }

    protected void initHelp() {
        helpBox = new RectF();
        // For dstRect (10,20,110,70) at scale 2 the box is (12,32,228,148).
        helpBox.left = dstRect.left * getScale() - HELP_BOX_PAD;
        helpBox.right = dstRect.left * getScale() + dstRect.width() * getScale()
                + HELP_BOX_PAD;
        helpBox.top = dstRect.top * getScale() - HELP_BOX_PAD;
        helpBox.bottom = dstRect.top * getScale() + dstRect.height() * getScale()
                + HELP_BOX_PAD;

        // Handles are 48-pixel squares centred on the box's top-left and bottom-right corners;
        // here the move handle is (-12,8,36,56).
        moveRect = new RectF(helpBox.left - 24, helpBox.top
                - 24, helpBox.left + 24,
                helpBox.top + 24);

        resizeRect = new RectF(helpBox.right - 24,
                helpBox.bottom - 24, helpBox.right
                + 24, helpBox.bottom + 24);

        // Separate copies, so the hit-test rects and the drawn rects can be moved independently.
        detectMoveRect = new RectF(moveRect);
        detectResizeRect = new RectF(resizeRect);
    }

    /**
     * The drag delta arrives in screen pixels and is divided by the scale to turn it into layout
     * units for dstRect; the help box and handle rects are in pixels and move by the delta itself.
     */
    public void updatePos(float x, float y) {
        dstRect.offset(x / getScale(), y / getScale());
        helpBox.offset(x, y);
        moveRect.offset(x, y);
        resizeRect.offset(x, y);
        detectMoveRect.offset(x, y);
        detectResizeRect.offset(x, y);
    }

    /**
     * rotate item
     *
     * @param xDiff   image rotate step.
     * @param yDiff   image rotate step.
     */
    public void updateRotate(float xDiff, float yDiff) {

        //get image center x,y (in page pixels, like the handle rects)
        float cenX = dstRect.centerX() * getScale();
        float cenY = dstRect.centerY() * getScale();

        //get resize icon center x,y

        float currentResizeX = detectResizeRect.centerX();
        float currentResizeY = detectResizeRect.centerY();

        //get vector before rotate

        float v1x = currentResizeX - cenX;
        float v1y = currentResizeY - cenY;

        //get vector after rotate

        float v2x = currentResizeX + xDiff - cenX;
        float v2y = currentResizeY + yDiff - cenY;

        //cosin value

        double cosValue =
                (v1x * v2x + v1y * v2y)
                        / ((float) Math.sqrt(v1x * v1x + v1y * v1y)
                        * (float) Math.sqrt(v2x * v2x + v2y * v2y));

        // Rounding can push the cosine slightly outside [-1, 1], which would make acos return NaN.
        // Zero-length vectors give NaN, which is skipped too.
        if (Double.isNaN(cosValue) || cosValue > 1 || cosValue < -1) {
            return;
        }

        //get invert of roatet angle

        int roatetInvertValue = (v1x * v2y - v2x * v1y > 0) ? 1 : -1;

        // acos always returns a positive angle, so the sign comes from the cross product: center
        // (0,0), handle (10,0) and diff (0,10) give cosine 0.707, i.e. 45 degrees, and cross 100 >
        // 0, so +45.
        float roatetAngleDiff = roatetInvertValue * (float) Math.toDegrees(Math.acos(cosValue));

        roatetAngle += roatetAngleDiff;

        // The handles are turned by the total angle, not by the step, about the frame center.
        RectUtil.rotateRect(resizeRect, dstRect.centerX(), dstRect.centerY(),
                roatetAngle);

        RectUtil.rotateRect(moveRect, dstRect.centerX(), dstRect.centerY(),
                roatetAngle);
    }

    public void updateScale(float xDiff, float yDiff) {
        // Shrinking stops once the width is under textSize + 12 (34); growing is always allowed.
        if (dstRect.width() < textSize + 12 && xDiff < 0) {
            return;
        }
        if ("img".equals(type) || "noImg".equals(type)) {
            // Image types keep the aspect ratio: width 100, height 50 and xDiff 20 at scale 1 give
            // ds 1.2, so the frame becomes 120x60; other types resize each axis freely.
            float ds = (dstRect.right + xDiff / getScale() - dstRect.left)
                    / dstRect.width();
            dstRect.right += xDiff / getScale();
            dstRect.bottom = dstRect.top + dstRect.height() * ds;
        } else {
            dstRect.right += xDiff / getScale();
            dstRect.bottom += yDiff / getScale();
        }

        // Unlike drawHelp, this box omits the view's left/top offset; drawHelp recomputes it on
        // the next draw.
        helpBox.left = dstRect.left * getScale() - HELP_BOX_PAD;
        helpBox.right = dstRect.right * getScale() + HELP_BOX_PAD;
        helpBox.top = dstRect.top * getScale() - HELP_BOX_PAD;
        helpBox.bottom = dstRect.bottom * getScale() + HELP_BOX_PAD;

        resizeRect.offsetTo(helpBox.right - 24,
                helpBox.bottom - 24);

        moveRect.offsetTo(helpBox.left - 24, helpBox.top
                - 24);

        detectResizeRect.offsetTo(helpBox.right - 24,
                helpBox.bottom - 24);

        detectMoveRect.offsetTo(helpBox.left - 24, helpBox.top
                - 24);
    }

    protected void drawHelp(Canvas canvas) {

        // Recomputed on every frame from dstRect, so it follows moves, resizes and the view's
        // offset.
        helpBox.left = getLeft() + dstRect.left * getScale() - HELP_BOX_PAD;
        helpBox.right = getLeft() + dstRect.right * getScale() + HELP_BOX_PAD;
        helpBox.top = getTop() + dstRect.top * getScale() - HELP_BOX_PAD;
        helpBox.bottom = getTop() + dstRect.bottom * getScale() + HELP_BOX_PAD;

        // Half the handle width, 24 for the 48-pixel handles, so each handle centres on its
        // corner.
        int moveOffset = (int) moveRect.width() >> 1;


        moveRect.offsetTo(helpBox.left - moveOffset, helpBox.top - moveOffset);
        resizeRect.offsetTo(helpBox.right - moveOffset, helpBox.bottom - moveOffset);

        // The canvas turns the box and its handles together.
        canvas.save();
        canvas.rotate(roatetAngle, helpBox.centerX(), helpBox.centerY());

        if (isDrawHelpTool) {
            helpBoxPaint.setPathEffect(null);
            helpBoxPaint.setColor(mContext.getResources().getColor(R.color.gray_99));
            helpBoxPaint.setStyle(Paint.Style.STROKE);
            helpBoxPaint.setAntiAlias(true);    //抗锯齿
            helpBoxPaint.setStrokeWidth(2); //线宽
            canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);

            canvas.drawBitmap(moveBit, helpToolsRect, moveRect, null);
            canvas.drawBitmap(resizeBit, helpToolsRect, resizeRect, null);
        } else {
            // Unselected frames use a dashed line, 10 pixels on and 4 off.
            DashPathEffect effect = new DashPathEffect(new float[]{10,
                    4}, 1);
            helpBoxPaint.setPathEffect(effect);
            helpBoxPaint.setColor(mContext.getResources().getColor(R.color.gray_99));
            helpBoxPaint.setStyle(Paint.Style.STROKE);
            helpBoxPaint.setAntiAlias(true);    //抗锯齿
            helpBoxPaint.setStrokeWidth(2); //线宽
            canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);
        }
        // Restores the canvas so the rotation does not affect later drawing.
        canvas.restore();
    }

    public abstract void downLoadSuccess();

    public abstract void draw(Canvas canvas);

    public float getLeft() {
        // Released items draw at the canvas origin; getScale supplies the matching scale.
        if (this.release) return 0;
        return imageStickerView.getLeftBox();
    }

    public float getTop() {
        if (this.release) return 0;
        return imageStickerView.getTopBox();
    }


    public float getScale() {
        // Released items use the view's window scale instead of its display scale.
        if (this.release) return imageStickerView.getWinScale();
        return imageStickerView.getScale();
    }

    public abstract MaterialDto.MaterialBean.MaterialListBean data();
}
