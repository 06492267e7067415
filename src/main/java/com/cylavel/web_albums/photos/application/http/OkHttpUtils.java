package com.cylavel.web_albums.photos.application.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared OkHttp client and the callback the screens implement. Answers are handed over on the
 * main thread, so callbacks may touch views.
 */
public class OkHttpUtils {

    public interface NetCall {
        void success(Call call, String response) throws IOException;

        void failed(Call call, IOException e);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Sends the request and hands the body to netCall whatever the HTTP status: the JSON code
     * inside decides. A success that throws is reported through failed.
     */
    public static void enqueue(Request request, final NetCall netCall) {
        // The handler targets the main looper because OkHttp calls back on its own worker threads.
        // Posting through it is what lets both callbacks touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCall.failed(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    // The body is read here, on the worker thread. string() does I/O, and the
                    // response is closed before the posted runnable runs.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported like a network failure, so it is also
                    // delivered on the main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection whether or not the read worked.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a String reaches the main thread; the closed Response never
                            // does.
                            netCall.success(call, body);
                        } catch (IOException e) {
                            netCall.failed(call, e);
                        }
                    }
                });
            }
        });
    }
}
