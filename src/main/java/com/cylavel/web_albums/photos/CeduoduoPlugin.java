/*
 * Connects a Flutter method channel to the native album screen. registerWith creates the channel
 * and installs a handler that keeps the registrar. It also gives the same channel to
 * CeduoduoResponseHandler, so results can go back to Dart after the screen closes.
 */
package com.cylavel.web_albums.photos;

import android.content.Intent;

import com.cylavel.web_albums.photos.application.ui.ModelListActivity;
import com.cylavel.web_albums.photos.handler.CeduoduoResponseHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The album channel, named like its registrar key: goToEditingPhoto opens the album screen with
 * the token, templateId and id that Dart sends; the saved album's id comes back through
 * CeduoduoResponseHandler.
 */
public class CeduoduoPlugin implements MethodChannel.MethodCallHandler {
    public static final String channelName = "com.cylavel.web_albums.photos.CeduoduoPlugin";
    private final PluginRegistry.Registrar registrar;

    private CeduoduoPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), channelName);
        channel.setMethodCallHandler(new CeduoduoPlugin(registrar));
        CeduoduoResponseHandler.setChannel(channel);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("goToEditingPhoto".equals(methodCall.method)) {
            // The new screen starts on top of whatever activity the registrar currently holds.
            Intent intent = new Intent(registrar.activity(), ModelListActivity.class);
            // Each argument must be a String or absent: an absent one becomes a null extra, and
            // any other type throws ClassCastException at the cast.
            intent.putExtra("token", (String) methodCall.argument("token"));
            intent.putExtra("templateId", (String) methodCall.argument("templateId"));
            intent.putExtra("id", (String) methodCall.argument("id"));
            registrar.activity().startActivity(intent);
            // Dart's call completes as soon as the screen is started, not when editing ends.
            result.success(null);
        } else {
            // Dart receives any other method name as a MissingPluginException.
            result.notImplemented();
        }
    }
}
