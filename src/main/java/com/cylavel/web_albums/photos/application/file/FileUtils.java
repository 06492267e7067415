/*
 * Two static file helpers: one reads a whole asset into a UTF-8 string, the other copies a file by
 * path and reports success as 0 or -1.
 */
package com.cylavel.web_albums.photos.application.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns an empty string when the asset can't be opened or read, because content is only
     * replaced after the whole read succeeds.
     */
    public static String readTxtFromAsset(Context context, String fileName) {
        String content = "";
        AssetManager assetManager = context.getResources().getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(fileName);
            // Read to the end: available() and one read() need not give the whole asset.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            content = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closed after the try so the stream is released even when the read failed.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }


    /**
     * Opening newPath truncates any existing file there, and if the copy fails midway a partial
     * file can remain. Any exception, such as a missing source, returns -1.
     */
    public static int copyFile(String oldPath, String newPath) {
        // Both streams are closed however the copy ends.
        try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
             OutputStream fs = new FileOutputStream(newPath)) {
            int byteread = 0;
            byte[] buffer = new byte[1024];

            while ( (byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        }
        catch (Exception e) {

            return -1;

        }
        return 0;
    }
}
