package com.cylavel.web_albums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.web_albums.photos.CeduoduoPlugin;
import com.cylavel.web_albums.photos.application.file.FileService;
import com.cylavel.web_albums.photos.application.http.Http;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import albums.server.AlbumsServer;

/**
 * Plays the parts that are not the app's: the backend replacement on loopback (both hosts point
 * at it), Android's binding of the app's own services (Robolectric binds only what it is told
 * of), the launcher start, and the Dart side of the channels.
 */
public class AppHost {
    /**
     * Static, so one backend replacement on a free port serves every test in the JVM.
     */
    public static AlbumsServer server;
    public MainActivity launcher;

    public AppHost() {
        if (server == null) {
            server = AlbumsServer.start(0);
        }
        // Reset on each construction because a test may point Http.host elsewhere, such as a port
        // that refuses connections.
        Http.host = server.baseUrl();
        Http.cdnHost = server.baseUrl() + "attachment/";
        Application app = RuntimeEnvironment.getApplication();
        // The binder is handed back only for an intent that matches this one, so the action and
        // the package must match the app's bind.
        Intent fileService = new Intent("com.zijing.imageeditor.FileService").setPackage(app.getPackageName());
        bind(fileService, FileService.class, null);
        // FileDownloader's services make themselves the receiver of its in-process messages when
        // created, so they are created once a JVM, as in one process of a device.
        if (downloadServices.isEmpty()) {
            downloadServices.put(FileDownloadService.SeparateProcessService.class, null);
            downloadServices.put(FileDownloadService.SharedMainProcessService.class, null);
        }
        for (Class<? extends Service> cls : downloadServices.keySet()) {
            // A stored binder is reused, so onBind is not called again. It is still registered
            // anew because each test gets a fresh Application.
            downloadServices.put(cls, bind(new Intent(app, cls), cls, downloadServices.get(cls)));
        }
        // setup() drives the launcher through create, start and resume, as a device launch would.
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static final Map<Class<? extends Service>, IBinder> downloadServices = new HashMap<>();

    /**
     * A null binder means create the service and take its onBind result; otherwise only the
     * registration is made.
     */
    private static IBinder bind(Intent intent, Class<? extends Service> cls, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        if (binder == null) {
            binder = Robolectric.setupService(cls).onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        return binder;
    }

    /** Dart calls goToEditingPhoto; returns the album screen that the app starts. */
    public Activity openAlbum(String templateId, String id) {
        Map<String, Object> args = new HashMap<>();
        args.put("token", "test-token");
        args.put("templateId", templateId);
        args.put("id", id);
        launcher.getDartSide().call(CeduoduoPlugin.channelName, "goToEditingPhoto", args);
        return next(launcher);
    }

    /** Creates the activity that from started last, as Android would. */
    public static Activity next(Activity from) {
        // Consumes the recorded intent, so one start yields one built activity. With no start it
        // is null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent names its component only by class name, so the class is loaded
            // reflectively.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the list holds count rows, then lays it out so that its rows exist. */
    public static RecyclerView rows(final RecyclerView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly count rows, not at least count.
                return list.getAdapter().getItemCount() == count;
            }
        });
        // Without a measure and layout pass, RecyclerView creates no view holders. Rows beyond
        // 2000 px of height still have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // Returns a holder only for positions laid out by rows(); any other position throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // A wall-clock limit of 15 s, independent of the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // FileDownloader posts its callbacks 10 ms ahead: the main clock moves with the wait
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Real sleep gives network threads time to deliver their replies.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A timeout's AssertionError is not an Exception, so it passes this catch unchanged;
            // checked exceptions are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }
}
