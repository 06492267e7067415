/*
 * Connects a Flutter method channel to native Android actions: opening the TuSdk camera,
 * installing an APK from a given file path, or starting the application's file service.
 * registerWith must run before any call arrives, because onMethodCall reads the static registrar
 * it saves. Each known method replies success(null) right after starting its action, and any other
 * method name gets notImplemented.
 */
package branolix;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import com.cylavel.web_albums.MyApplication;

import java.io.File;

import utils.ApkUtils;
import utils.TuTuUtils;

public class TutuCameraPlugin implements MethodChannel.MethodCallHandler {
    private static PluginRegistry.Registrar registrar;
    public static final String channelName = "com.cylavel.web_albums.tutucamera";
    public static void registerWith(PluginRegistry.Registrar instance) {
        final MethodChannel channel = new MethodChannel(instance.messenger(), channelName);
        channel.setMethodCallHandler(new TutuCameraPlugin());
        registrar = instance;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("openCamera".equals(methodCall.method)) {
            TuTuUtils.getInstance().openCamera(registrar.activity());
            result.success(null);
        } else if (methodCall.method.equals("installApk")) {
            // A missing apkPath argument gives null here, and new File(null) then throws
            // NullPointerException.
            String path = methodCall.argument("apkPath");
            System.out.println("============path========" + path);
            File file = new File(path);
            ApkUtils.install(registrar.context(), file);
            result.success(null);
        } else if (methodCall.method.equals("startService")) {
            System.out.println("------tutu启动服务------");
            ((MyApplication) registrar.context()).startFileService();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

}
