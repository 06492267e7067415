package com.cylavel.web_albums.photos.application.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns "" if the asset cannot be opened.
     */
    public static String readTxtFromAsset(Context context, String fileName) {
        String content = "";
        AssetManager assetManager = context.getResources().getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(fileName);
            // available() is taken as the full size and one read() call is trusted to fill the
            // buffer.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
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
     * Returns 0 on success and -1 on any error; newPath is overwritten if present.
     */
    public static int copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            OutputStream fs = new FileOutputStream(newPath);
            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];

            while ( (byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            // Streams close only on success; after an exception they stay open.
            inStream.close();
            fs.close();
        }
        catch (Exception e) {

            return -1;

        }
        return 0;
    }
}
