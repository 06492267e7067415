/*
 * Runs the whole start as a test and prints what the album screen shows. AppHost brings up the
 * backend replacement and the launcher, and openAlbum makes the channel call. Once rows arrive,
 * the decor view is laid out and walked for text.
 */
package com.cylavel.web_albums;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.photos.application.ui.ModelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start (see README): the app comes up as Android starts it, the Dart side opens template 1
 * on the album channel, and the album screen's shown texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        System.out.println("backend replacement at " + AppHost.server.baseUrl());
        // The system properties templateId and albumId choose what opens; they default to "1" and
        // "", so a plain run opens template 1.
        final Activity album = host.openAlbum(System.getProperty("templateId", "1"), System.getProperty("albumId", ""));
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = album.findViewById(com.cylavel.web_albums.R.id.rv_main);
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The width is fixed at 1080, but the height may grow to 20000, so tall content is laid
        // out rather than cut at a phone's height.
        album.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        album.getWindow().getDecorView().layout(0, 0, 1080, 20000);
        System.out.println("== " + ModelListActivity.class.getSimpleName() + " shows:");
        print(album.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
