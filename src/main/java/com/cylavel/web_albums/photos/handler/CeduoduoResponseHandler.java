package com.cylavel.web_albums.photos.handler;

import java.util.HashMap;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends the album screen's answers back to Dart on the album channel.
 */
public class CeduoduoResponseHandler {
    /**
     * Static and shared by every caller; setChannel must run before any callback is sent.
     */
    private static MethodChannel channel;

    public static void setChannel(MethodChannel methodChannel) {
        channel = methodChannel;
    }

    /**
     * Throws NullPointerException when setChannel has not been called yet.
     */
    public static void goToEditingPhotoCallBack(HashMap<String, Object> map) {
        channel.invokeMethod("goToEditingPhotoCallBack", map);
    }
}
