package com.cylavel.web_albums.photos.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Side in pixels for a drawable that has no size of its own, like a shape without a size tag.
     */
    private static final int DEFAULT_SIZE = 100;

    public static Bitmap decodeBitmapSd(String path) {
        return decodeResizeBitmapSdScale(path, 1);
    }

    /**
     * Decodes every sample-th pixel in each direction, so 2 gives half the width and height; a
     * sample below 1 decodes at full size. A missing file gives null.
     */
    public static Bitmap decodeResizeBitmapSdScale(String path, int sample) {
        // A missing path or a directory gives null before any stream is opened.
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder may round inSampleSize down to a power of 2, so 3 decodes like 2.
        options.inSampleSize = sample < 1 ? 1 : sample;
        try (FileInputStream in = new FileInputStream(path)) {
            // decodeStream gives null for data it cannot decode.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Works for images and for XML drawables (shapes, vectors): anything that is not already a
     * bitmap is drawn into one at its own size.
     */
    public static Bitmap decodeBitmapResourse(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A shape without a size reports -1 and becomes a 100 x 100 bitmap. A vector uses its own
        // size in pixels.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, which start empty. Without this nothing would be
        // drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes a PNG when the path ends in .png and a JPEG otherwise, creating the parent folders.
     */
    public static void savePicture(String path, Bitmap bitmap) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The extension check ignores case, so ".PNG" also writes a PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 only affects JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            // A failed write is only logged; the caller cannot tell it failed.
            e.printStackTrace();
        }
    }
}
