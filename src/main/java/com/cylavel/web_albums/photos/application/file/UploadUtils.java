/*
 * Binds to the app's FileService and forwards download, upload, listener and template calls to it.
 * Calls that need no answer go through call(), which runs them at once when the service is
 * connected or adds them to pending. onServiceConnected takes that queue under the lock and runs
 * it in order. upload and getDatas must answer at once, so before the connection they return null
 * or an empty list instead of waiting.
 */
package com.cylavel.web_albums.photos.application.file;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' way to FileService: one per process, bound by the service's action. Calls made
 * before the service connects wait and run once it does; the listener hears on the main thread.
 */
public class UploadUtils {

    /**
     * One shared instance per process, created with the application context so the binding does
     * not depend on any screen.
     */
    private static UploadUtils instance;
    /**
     * Guarded by this object's monitor; it is null until the service connects and becomes null
     * again after a disconnect.
     */
    private FileService service;
    private final List<Runnable> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadUtils(Context context) {
        // The service is found by this action, and setPackage limits the match to this app's own
        // package.
        Intent intent = new Intent("com.zijing.imageeditor.FileService");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static synchronized UploadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UploadUtils(context.getApplicationContext());
        }
        return instance;
    }

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Runnable> calls;
            synchronized (UploadUtils.this) {
                // The cast requires the service to return FileService.LocalBinder.
                service = ((FileService.LocalBinder) binder).getService();
                // The queue is copied and cleared under the lock, then run outside it. A call made
                // meanwhile finds service already set and runs directly. For example,
                // setFileListener followed by down before the connection runs as listener first,
                // then download.
                calls = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable call : calls) {
                call.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (UploadUtils.this) {
                // After a disconnect, new call() requests queue again until the service
                // reconnects, and upload returns null.
                service = null;
            }
        }
    };

    /**
     * Synchronized so that the null check and the add cannot interleave with onServiceConnected.
     * Otherwise a runnable could be added after the queue was copied and then never run.
     */
    private synchronized void call(Runnable runnable) {
        if (service == null) {
            pending.add(runnable);
        } else {
            // Once connected, the runnable runs on the caller's thread while this object's lock is
            // held.
            runnable.run();
        }
    }

    public void down(final List<String> paths, final String templateId) {
        call(new Runnable() {
            @Override
            public void run() {
                service.download(paths, templateId);
            }
        });
    }

    public void down(final String path, final String templateId) {
        call(new Runnable() {
            @Override
            public void run() {
                service.download(path, templateId);
            }
        });
    }

    /**
     * Needs the connected service, since the caller uses the record at once; null before that.
     */
    public synchronized FileUploadBean upload(String path, String templateId) {
        return service == null ? null : service.upload(path, templateId);
    }

    public void setFileListener(final FileListener fileListener) {
        // Each callback is posted to the main looper, so the service may report from any thread
        // and the caller's listener can still update views.
        final FileListener onMain = new FileListener() {
            @Override
            public void finish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileListener.finish();
                    }
                });
            }

            @Override
            public void error() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileListener.error();
                    }
                });
            }
        };
        call(new Runnable() {
            @Override
            public void run() {
                // The service receives the main-thread wrapper, not the caller's listener.
                service.setFileListener(onMain);
            }
        });
    }

    public synchronized List<FileUploadBean> getDatas(String templateId) {
        // Returns a new empty list while the service is not connected, so the result is empty both
        // then and when no records match.
        return service == null ? new ArrayList<FileUploadBean>() : service.fileUploadBeans(templateId);
    }

    public void resetTemplateId(final String oldTemplateId, final String newTemplateId) {
        call(new Runnable() {
            @Override
            public void run() {
                service.resetTemplateId(oldTemplateId, newTemplateId);
            }
        });
    }
}
