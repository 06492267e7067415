/*
 * Application subclass that stores the application context in onCreate. startFileService uses that
 * context to both bind and start the FileService through one package-limited intent. The static
 * connection keeps the bound service instance, and the method skips all of this once a service is
 * already held.
 */
package com.cylavel.web_albums;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cylavel.web_albums.photos.application.file.FileListener;
import com.cylavel.web_albums.photos.application.file.FileService;

import io.flutter.app.FlutterApplication;

public class MyApplication extends FlutterApplication {

  private static FileService uploadService;
  private static FileListener fileListener;

  private static Context context;

  public MyApplication() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
    System.out.println("============activity========"+getApplicationContext());

    // startFileService dereferences this field, so it depends on onCreate having run first.
    context=this.getApplicationContext();

  }

  public void startFileService() {


    System.out.println("===========activ" + context.getApplicationContext());

    context = context.getApplicationContext();
    // Until the first onServiceConnected arrives, uploadService stays null, so repeated calls bind
    // and start again.
    if (uploadService != null) {
      return;
    }
    Intent intent = new Intent("com.zijing.imageeditor.FileService");
    intent.setPackage(context.getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    // Binding gives the in-process service instance through LocalBinder.
    context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    // Starting as well as binding keeps the service running after all clients unbind, until it is
    // stopped.
    startService(intent);
  }

  static ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      uploadService = ((FileService.LocalBinder) service).getService();
      // Same listener handoff as the activity; fileListener is never assigned here, and a null
      // would only take the screens' listener away.
      if (fileListener != null) uploadService.setFileListener(fileListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };
}
