/*
 * Starts FileService whenever a broadcast reaches this receiver, whatever its action.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylavel.web_albums.photos.application.file.FileService;

/**
 * 功能：开机自动服务的广播接受者
 *
 */
public class StartService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //这个服务类是我们自定义的，需要在mainfest文件中添加
        Intent intent1 = new Intent(context, FileService.class);
        // Each received broadcast issues another startService call.
        context.startService(intent1);
        Log.v("TAG", "开机自动服务自动启动.....");
    }
}
