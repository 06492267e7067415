/*
 * Checks that the application Robolectric creates is MyApplication and that the launcher registers
 * handlers on both the camera and the album channels. It also checks that the album call starts
 * ModelListActivity with the call's arguments as extras.
 */
package com.cylavel.web_albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cylavel.web_albums.photos.CeduoduoPlugin;
import com.cylavel.web_albums.photos.application.ui.ModelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import branolix.TutuCameraPlugin;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRegistersBothChannelsAndTheAlbumCallOpensTheAlbumScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        AppHost host = new AppHost();
        assertTrue(host.launcher.getDartSide().hasHandler(TutuCameraPlugin.channelName));
        assertTrue(host.launcher.getDartSide().hasHandler(CeduoduoPlugin.channelName));
        Activity album = host.openAlbum("1", "");
        assertTrue(album instanceof ModelListActivity);
        // openAlbum always sends the token "test-token", so this shows the argument reached the
        // screen as an extra.
        assertEquals("test-token", album.getIntent().getStringExtra("token"));
        assertEquals("1", album.getIntent().getStringExtra("templateId"));
    }
}
