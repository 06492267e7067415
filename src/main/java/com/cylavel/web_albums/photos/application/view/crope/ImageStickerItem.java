/*
 * Shows one photo inside a sticker frame on an ImageStickerView and keeps its state so it can be
 * saved and rebuilt. A frame starts from initLocal, which decodes a local file and fits it, or
 * from initNet, which rebuilds a saved MaterialListBean around a gray placeholder until
 * downLoadSuccess decodes the downloaded file. Touch handlers change the offset, scale and
 * rotation fields. draw turns those fields into a matrix through cutBitmap, applying the named
 * filter and the mask, and data writes the same fields back into a bean. Placeholder and mask art
 * depend on maskType being hexagon, circle or heart.
 */
package com.cylavel.web_albums.photos.application.view.crope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylavel.web_albums.R;
import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.file.SdCardUtil;
import com.cylavel.web_albums.photos.application.utils.BitmapUtil;
import com.cylavel.web_albums.photos.application.utils.GpuImgUtils;
import com.cylavel.web_albums.photos.application.utils.MD5;
import com.cylavel.web_albums.photos.application.utils.StringUtil;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;

/**
 * Implements a user-resizable image
 */
@SuppressWarnings("NullableProblems")
public class ImageStickerItem extends StickerItem {
    public String imageUrl;
    public Bitmap bitmap;
    public String localPath;
    public Boolean isUpload = false;
    public String filterName;
    public String maskType;
    public Bitmap maskBitmap;
    /**
     * Paints the mask with DST_IN, so only output pixels under the mask's opaque parts stay
     * visible.
     */
    private Paint maskPaint = new Paint();
    private Matrix matrix = new Matrix();
    /**
     * When true, cutBitmap mirrors the image left to right; it is saved as the bean's copy flag.
     */
    protected Boolean useCopyImage = false;
    /**
     * Image scale relative to the frame; cutBitmap multiplies it by the view scale.
     */
    private float cScale = 1;
    /**
     * Image offset; setMatrix multiplies it by the full scale after scaling, so it counts in
     * unscaled bitmap pixels.
     */
    private float dx = 0;
    private float dy = 0;
    /**
     * Image rotation in degrees about the bitmap's center, separate from the frame's roatetAngle.
     */
    private float rotate = 0;
    /**
     * Set after the first successful download, so a later download into the same item also refits
     * cScale.
     */
    private boolean isAdd = false;

    public ImageStickerItem(Context context, ImageStickerView imageStickerView) {
        super(context);
        this.imageStickerView = imageStickerView;
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void initLocal(String url, String path, String name, RectF dstRect, String maskType) {
        this.localPath = path;
        this.imageUrl = url;
        this.type = "img";
        // Sampling factor from the view scale, e.g. scale 0.5 gives 2; any scale above 1 truncates
        // to 0.
        int sample = (int) (1 / getScale());
        bitmap = BitmapUtil.decodeResizeBitmapSdScale(this.localPath, sample);
        this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.dstRect = dstRect;
        this.maskType = maskType;
        float scaleX = this.dstRect.width() / bitmap.getWidth();
        float scaleY = this.dstRect.height() / bitmap.getHeight();
        // Takes the smaller factor so the whole image fits: a 200x100 frame and a 400x400 image
        // give 0.5 and 0.25, so cScale is 0.25.
        if (scaleX > scaleY) {
            cScale = scaleY;
        } else {
            cScale = scaleX;
        }
        dx = this.dstRect.width() / 2;
        dy = this.dstRect.height() / 2;
        // The help box and handles are built from dstRect, so this call must follow setting it.
        initHelp();
    }

    public void initNet(MaterialDto.MaterialBean.MaterialListBean materialListBean) {
        this.imageUrl = materialListBean.img;
        this.isUpload = true;
        this.filterName = materialListBean.filter;
        this.useCopyImage = Boolean.TRUE.equals(materialListBean.copy);
        // Gray placeholder until downLoadSuccess swaps in the real file; the isUpload flag set
        // above is what lets it do so.
        this.bitmap = BitmapUtil.decodeBitmapResourse(mContext,
                R.drawable.shape_gray_bg);
        this.srcRect = new Rect(0, 0, (int) materialListBean.vw, (int) materialListBean.vh);
        this.dstRect = new RectF(materialListBean.left, materialListBean.top, materialListBean.left + materialListBean.vw, materialListBean.top + materialListBean.vh);
        this.maskType = materialListBean.maskType;
        this.cScale = materialListBean.scale;
        this.rotate = materialListBean.deg;
        this.type = materialListBean.type;
        // An image1 item is recentred on its frame; other types keep the saved offsets.
        if ("image1".equals(this.type)) {
            dx = this.dstRect.width() / 2;
            dy = this.dstRect.height() / 2;
        } else {
            dx = materialListBean.x;
            dy = materialListBean.y;
        }
        initHelp();
    }

    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Frame in screen pixels: dstRect scaled by getScale and shifted by the view's box origin,
        // which is zero when release is set.
        RectF initRectF = new RectF(getLeft() + dstRect.left * getScale(), getTop()
                + dstRect.top * getScale(), getLeft() + dstRect.left * getScale()
                + dstRect.width() * getScale(), getTop() + dstRect.top
                * getScale() + dstRect.height() * getScale());
        if (bitmap != null) {
            if ("noImg".equals(type)) {
                drawDefImage(canvas, initRectF);
            } else {
                // The filtered image is re-rendered through the matrix and mask at the frame's
                // pixel size on every draw.
                canvas.drawBitmap(cutBitmap(GpuImgUtils.getGpuImage(bitmap, mContext, filterName), initRectF), null, initRectF, dstPaint);
            }
        } else {
            drawDefImage(canvas, initRectF);
        }

        if (!this.release) {
            drawHelp(canvas);
        }
    }

    /**
     * Shape placeholders are decoded once into static fields shared by all stickers; the plain
     * case center-crops addBit to the frame's aspect ratio.
     */
    private void drawDefImage(Canvas canvas, RectF initRectF) {
        if ("hexagon".equals(maskType)) {
            if (hexagonBitmap == null)
                hexagonBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.b5_middle_add_26);
            canvas.drawBitmap(hexagonBitmap, null, initRectF, dstPaint);
        } else if ("circle".equals(maskType)) {
            if (circleBitmap == null)
                circleBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.b5_middle_add_20);
            canvas.drawBitmap(circleBitmap, null, initRectF, dstPaint);
        } else if ("heart".equals(maskType)) {
            if (heartBitmap == null)
                heartBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.b5_middle_add_22);
            canvas.drawBitmap(heartBitmap, null, initRectF, dstPaint);
        } else {
            canvas.drawBitmap(addBit, getDefRect(addBit, initRectF), initRectF,
                    dstPaint);
        }
    }

    private Rect getDefRect(Bitmap bitmap, RectF initRectF) {
        int left, top;
        // Crops to the rect's aspect: a 200x100 rect gives rs 2, so a 100x100 bitmap keeps a
        // height of 50 from top 25, i.e. Rect(0,25,100,75); otherwise a centred slice of width
        // height times rs is kept.
        float rs = initRectF.width() / initRectF.height();
        float bs = bitmap.getWidth() / rs;
        if (bs < bitmap.getHeight()) {
            top = (int) (bitmap.getHeight() / 2 - bs / 2);
            return new Rect(0, top, bitmap.getWidth(), top + (int) bs);
        } else {
            bs = bitmap.getHeight() * rs;
            left = (int) (bitmap.getWidth() / 2 - bs / 2);
            return new Rect(left, 0, left + (int) bs, bitmap.getHeight());
        }
    }

    public void setUseCopyImage() {
        // Toggles the mirror rather than setting it.
        this.useCopyImage = !this.useCopyImage;
    }

    public void setFilter(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public void downLoadSuccess() {
        // Only items built by initNet and not yet loaded react; a successful decode clears
        // isUpload, so repeated calls do nothing.
        if (!isUpload) return;
        // The downloaded file is named by the MD5 of its URL under the media folder.
        this.localPath = SdCardUtil.DEFAULT_MEDIA_PATH + MD5.MD5(this.imageUrl);
        int sample = (int) (1 / getScale());
        bitmap = BitmapUtil.decodeResizeBitmapSdScale(this.localPath, sample);
        if (bitmap != null) {
            this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Refits by width so the image spans the frame, and marks the item as a normal image.
            if ("image1".equals(this.type) || this.isAdd) {
                cScale = this.dstRect.width() / bitmap.getWidth();
                this.type = "img";
            }
            isAdd = true;
            isUpload = false;
        }
        // The mask is loaded even if decoding failed; any other maskType leaves maskBitmap as it
        // was.
        if (!StringUtil.isEmpty(this.maskType)) {
            if ("hexagon".equals(this.maskType)) {
                this.maskBitmap = BitmapUtil.decodeBitmapResourse(mContext,
                        R.drawable.hexagon);
            } else if ("circle".equals(this.maskType)) {
                this.maskBitmap = BitmapUtil.decodeBitmapResourse(mContext,
                        R.drawable.circle);
            } else if ("heart".equals(this.maskType)) {
                this.maskBitmap = BitmapUtil.decodeBitmapResourse(mContext,
                        R.drawable.heart);
            }
        }
    }

    /**
     * Replaces the photo but keeps the frame, fitting by width and recentring; the help rects are
     * not rebuilt.
     */
    public void resetLocalImage(String url, String path) {
        this.localPath = path;
        this.imageUrl = url;
        this.isUpload = false;
        this.type = "img";
        int sample = (int) (1 / getScale());
        bitmap = BitmapUtil.decodeResizeBitmapSdScale(this.localPath, sample);
        this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        cScale = this.dstRect.width() / bitmap.getWidth();
        dx = this.dstRect.width() / 2;
        dy = this.dstRect.height() / 2;
    }

    /**
     * @param rectF  显示图片的大小
     * @return 剪切后的Bitmap
     */
    public Bitmap cutBitmap(Bitmap bitmap, RectF rectF) {
        if (bitmap == null) return null;
        // Rebuilds the matrix from the current fields on each call; the mirror below is applied
        // after rotation, scale and offset.
        setMatrix(cScale * getScale());
        if (useCopyImage) {
            // Flips around x = 0, then shifts back by the width so the mirrored image stays inside
            // the output.
            matrix.postScale(-1f, 1f);
            matrix.postTranslate(rectF.width(), 0);
        }
        int w = (int) rectF.width(), h = (int) rectF.height();
        // Bitmap.createBitmap rejects zero sizes, so an empty frame becomes 1 pixel.
        Bitmap _bitmap = Bitmap.createBitmap(w == 0 ? 1 : w, h == 0 ? 1 : h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_bitmap);
        canvas.drawBitmap(bitmap, matrix, dstPaint);
        // The mask is stretched over the whole output and drawn after the image, so DST_IN clips
        // what was just drawn.
        if (maskBitmap != null && !"".equals(maskType))// 剪切蒙板
            canvas.drawBitmap(
                    maskBitmap,
                    null,
                    new RectF(0, 0, rectF.width(), rectF.height()),
                    maskPaint);
        return _bitmap;
    }

    public void bitMove(float tx, float ty, float x, float y) {
        // Drags count only when the touch point is inside the help box; the deltas are scaled by
        // getScale before they are added.
        if (!helpBox.contains(x, y)) return;
        this.dx += tx * getScale();
        this.dy += ty * getScale();
    }

    public void bitmapScale(float scale) {
        // Scale compounds: two calls with 1.1 give 1.21 times.
        this.cScale *= scale;
    }

    public void bitmapRotate(float rotate) {
        this.rotate += rotate;
    }

    /**
     * @param scale 设置矩阵
     */
    private void setMatrix(float scale) {
        // Order matters: rotate around the bitmap's center, then scale, then translate by the
        // offset scaled the same way.
        matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx * scale, dy * scale);
    }

    @Override
    public MaterialDto.MaterialBean.MaterialListBean data() {
        // Writes the fields initNet reads, so a saved bean rebuilds this item, though an image1
        // type is recentred on load.
        MaterialDto.MaterialBean.MaterialListBean materialListBean = new MaterialDto.MaterialBean.MaterialListBean();
        materialListBean.left = dstRect.left;
        materialListBean.top = dstRect.top;
        materialListBean.vw = dstRect.width();
        materialListBean.vh = dstRect.height();
        materialListBean.type = type;
        materialListBean.deg = rotate;
        materialListBean.scale = cScale;
        materialListBean.x = dx;
        materialListBean.y = dy;
        materialListBean.img = imageUrl;
        materialListBean.maskType = maskType;
        materialListBean.filter = filterName;
        materialListBean.copy = useCopyImage;
        return materialListBean;
    }
}
