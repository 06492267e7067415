package com.cylavel.web_albums.photos.application.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the media folder holds uploads and downloads by the MD5 of their
 * URL; the camera path holds the latest page snapshot.
 */
public class SdCardUtil {

    /**
     * Ends with "/" so file names can be appended directly; null until initFileDir runs.
     */
    public static String DEFAULT_MEDIA_PATH;

    public static void initFileDir(Context context) {
        File dir = context.getExternalFilesDir("media");
        // External storage can be unavailable, so internal storage is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "media");
        }
        dir.mkdirs();
        DEFAULT_MEDIA_PATH = dir.getPath() + "/";
    }

    public static String getCaremaPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // A fixed name, so each snapshot overwrites the last.
        return new File(dir, "camera.jpg").getPath();
    }
}
