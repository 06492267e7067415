/*
 * Flutter host activity that registers the generated plugins plus two named plugins, then keeps
 * its base context in a static field. startService2 swaps that for the application context and
 * binds to the FileService action inside this package, skipping the bind once a service is held.
 * The static connection stores the bound service and hands over a listener when one exists, and
 * start warms up UploadUtils on a background thread.
 */
package com.cylavel.web_albums;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.cylavel.web_albums.photos.CeduoduoPlugin;
import com.cylavel.web_albums.photos.application.file.FileListener;
import com.cylavel.web_albums.photos.application.file.FileService;
import com.cylavel.web_albums.photos.application.file.UploadUtils;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

import branolix.TutuCameraPlugin;

public class MainActivity extends FlutterActivity {
  private static FileService uploadService;
  private static FileListener fileListener;

  private static Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    GeneratedPluginRegistrant.registerWith(this);
    TutuCameraPlugin.registerWith(registrarFor("com.cylavel.web_albums.tutucamera"));
    CeduoduoPlugin.registerWith((registrarFor("com.cylavel.web_albums.photos.CeduoduoPlugin")));
    // startService2 and start both dereference this field, so they need onCreate to have run
    // first.
    context = this.getBaseContext();
  }

  public void startService2() {
    System.out.println("===========activ" + context.getApplicationContext());

    context = context.getApplicationContext();
    // The guard only applies after a connection has arrived; calls made before then bind again.
    if (uploadService != null) {
      return;
    }
    Intent intent = new Intent("com.zijing.imageeditor.FileService");
    // Limiting the action intent to this app's package makes it resolve to this app's own
    // FileService.
    intent.setPackage(context.getPackageName());


    this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
  }

  /**
   * Static, so the stored service outlives any single activity; disconnect leaves uploadService
   * set, so later startService2 calls keep returning early.
   */
  static ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      uploadService = ((FileService.LocalBinder) service).getService();
      // fileListener is never assigned here: a null would only take the screens' listener away.
      if (fileListener != null) uploadService.setFileListener(fileListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };

  private void start() {
    // UploadUtils.getInstance runs off the calling thread, using the static context.
    new Thread(new Runnable() {
      @Override
      public void run() {
        UploadUtils.getInstance(context);
        System.out.println("==========启动服务了-------===========");

      }
    }).start();
  }

}
