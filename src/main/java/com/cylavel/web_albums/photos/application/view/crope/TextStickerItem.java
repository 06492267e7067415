package com.cylavel.web_albums.photos.application.view.crope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cylavel.web_albums.photos.application.bean.MaterialDto;
import com.cylavel.web_albums.photos.application.file.SdCardUtil;
import com.cylavel.web_albums.photos.application.utils.MD5;
import com.cylavel.web_albums.photos.application.utils.StringUtil;
import com.cylavel.web_albums.photos.application.view.ImageStickerView;

import java.io.File;

/**
 * A text sticker. The text wraps inside dstRect (layout units, like every sticker) and turns with
 * roatetAngle around the centre of the box; textSize is in layout units too.
 */
public class TextStickerItem extends StickerItem {
    private String text;
    /**
     * The colour must be a string Color.parseColor accepts; it is parsed on every draw.
     */
    private String textColor = "#000000";
    private Paint.Align align = Paint.Align.LEFT;
    private String fontUrl;
    private Typeface typeface;
    private TextPaint textPaint = new TextPaint();

    public TextStickerItem(Context context, ImageStickerView imageStickerView) {
        super(context);
        this.imageStickerView = imageStickerView;
        // data writes this type back, so a saved page reloads the sticker as text.
        this.type = "text";
        textPaint.setAntiAlias(true);
    }

    /**
     * A new text centred on (centerX, centerY): the box is as wide as the longest line plus one
     * textSize, at most maxWidth, and as high as the wrapped lines.
     */
    public void initLocal(String text, float centerX, float centerY, float maxWidth) {
        this.text = text;
        // The size is set unscaled, so measuring happens in layout units.
        textPaint.setTextSize(textSize);
        // For text 200 units wide at size 40, the box is 240 units wide, capped at maxWidth.
        float width = Math.min(maxWidth, StaticLayout.getDesiredWidth(text, textPaint) + textSize);
        // This placeholder rect gives buildLayout the wrap width before the height is known.
        dstRect = new RectF(0, 0, width, 0);
        // Laying out at scale 1 gives the height in layout units.
        float height = buildLayout(1).getHeight();
        dstRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        initHelp();
    }

    /**
     * Reads a "text" slot of a page; a missing size, colour or alignment keeps the default.
     */
    public void initNet(MaterialDto.MaterialBean.MaterialListBean materialListBean) {
        this.text = materialListBean.text;
        // A null size keeps the default textSize.
        if (materialListBean.textSize != null) {
            textSize = materialListBean.textSize;
        }
        if (!StringUtil.isEmpty(materialListBean.textColor)) {
            textColor = materialListBean.textColor;
        }
        // Any other value, including "left" or null, keeps left alignment.
        if ("center".equals(materialListBean.align)) {
            align = Paint.Align.CENTER;
        } else if ("right".equals(materialListBean.align)) {
            align = Paint.Align.RIGHT;
        }
        setFont(materialListBean.fontUrl);
        // vw and vh are the box width and height in layout units.
        this.dstRect = new RectF(materialListBean.left, materialListBean.top,
                materialListBean.left + materialListBean.vw, materialListBean.top + materialListBean.vh);
        this.roatetAngle = materialListBean.deg;
        initHelp();
    }

    @Override
    public void draw(Canvas canvas) {
        // dstRect is in layout units; this converts it to view pixels.
        float left = getLeft() + dstRect.left * getScale();
        float top = getTop() + dstRect.top * getScale();
        canvas.save();
        // The rotation comes before the translation, so the text turns around the box centre in
        // view pixels rather than around its corner.
        canvas.rotate(roatetAngle, left + dstRect.width() * getScale() / 2,
                top + dstRect.height() * getScale() / 2);
        canvas.translate(left, top);
        // The layout is rebuilt on every draw, so text size and wrap width follow the current
        // zoom.
        buildLayout(getScale()).draw(canvas);
        canvas.restore();
        if (!this.release) {
            drawHelp(canvas);
        }
    }

    /**
     * Lays the text out at the given scale, wrapped to the width of dstRect.
     */
    private StaticLayout buildLayout(float scale) {
        textPaint.setTextSize(textSize * scale);
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTypeface(typeface);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if (align == Paint.Align.CENTER) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (align == Paint.Align.RIGHT) {
            // ALIGN_OPPOSITE means right-aligned for left-to-right text.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        // The wrap width is cut to whole pixels.
        return new StaticLayout(text, textPaint, (int) (dstRect.width() * scale), alignment,
                1f, 0f, false);
    }

    /**
     * The font is the file named by the MD5 of url in the media folder; until it is downloaded
     * the default font is used.
     */
    public void setFont(String url) {
        this.fontUrl = url;
        loadFont();
    }

    private void loadFont() {
        // Resetting first means an empty URL or a font not yet downloaded falls back to the
        // default font.
        typeface = null;
        if (StringUtil.isEmpty(fontUrl)) return;
        File file = new File(SdCardUtil.DEFAULT_MEDIA_PATH + MD5.MD5(fontUrl));
        if (file.isFile()) {
            typeface = Typeface.createFromFile(file);
        }
    }

    @Override
    public void downLoadSuccess() {
        // A finished download is picked up by reading the font file again.
        loadFont();
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(Integer size) {
        // The box keeps its size; the text rewraps to the same width on the next draw.
        this.textSize = size;
    }

    /**
     * @param color "#rrggbb"
     */
    public void setTextColor(String color) {
        this.textColor = color;
    }

    public void setTextAlign(Paint.Align align) {
        this.align = align;
    }

    @Override
    public MaterialDto.MaterialBean.MaterialListBean data() {
        MaterialDto.MaterialBean.MaterialListBean materialListBean = new MaterialDto.MaterialBean.MaterialListBean();
        materialListBean.type = type;
        materialListBean.left = dstRect.left;
        materialListBean.top = dstRect.top;
        materialListBean.vw = dstRect.width();
        materialListBean.vh = dstRect.height();
        materialListBean.deg = roatetAngle;
        materialListBean.text = text;
        materialListBean.textSize = textSize;
        materialListBean.textColor = textColor;
        // Any alignment other than centre or right is saved as "left".
        materialListBean.align = align == Paint.Align.CENTER ? "center"
                : align == Paint.Align.RIGHT ? "right" : "left";
        materialListBean.fontUrl = fontUrl;
        return materialListBean;
    }
}
