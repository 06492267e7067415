/*
 * Drives both channels through the launcher's Dart side. openCamera either warns or shows the
 * camera fragment, depending on the device's camera feature. installApk ends in an install intent,
 * and any name a channel does not know gets notImplemented.
 */
package com.cylavel.web_albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.cylavel.web_albums.photos.CeduoduoPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.geev2.impl.components.camera.TuCameraFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Collections;

import branolix.TutuCameraPlugin;

/** The calls Dart makes on the camera channel, and the answers it gets. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void cameraChannelOpensTheCameraOrWarnsWithoutOneAndRefusesUnknownCalls() {
        AppHost host = new AppHost();
        String channel = TutuCameraPlugin.channelName;

        // The call answers success even without a camera; the warning dialog appears only once the
        // main looper runs the posted work.
        assertEquals("success: null", host.launcher.getDartSide().call(channel, "openCamera", null));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("该设备不支持相机", shadowOf(alert).getMessage().toString());
        alert.dismiss();

        // With a camera feature reported, the same call places the camera fragment in the content
        // view instead.
        shadowOf(host.launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        assertEquals("success: null", host.launcher.getDartSide().call(channel, "openCamera", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.launcher.getFragmentManager().findFragmentById(android.R.id.content) instanceof TuCameraFragment);

        assertEquals("notImplemented", host.launcher.getDartSide().call(channel, "scan", null));
        assertEquals("notImplemented", host.launcher.getDartSide().call(CeduoduoPlugin.channelName, "scan", null));
    }

    @Test
    public void installApkHandsTheFileToTheInstallerThroughTheFileProvider() {
        AppHost host = new AppHost();
        // The file is never written; only its path under external storage matters for building the
        // URI.
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        assertEquals("success: null", host.launcher.getDartSide().call(TutuCameraPlugin.channelName, "installApk",
                Collections.<String, Object>singletonMap("apkPath", apk.getPath())));

        Intent install = shadowOf(host.launcher.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI is the provider authority, then the root name "external" under which
        // the provider exposes external storage, then the file name.
        assertEquals("content://com.cylavel.web_albums.fileprovider/external/update.apk", install.getData().toString());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
