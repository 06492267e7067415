/*
 * Sends one blocking POST through HttpURLConnection, built from an HttpRequest's URL, timeouts and
 * headers, and wraps the status code and body text in an HttpResponse. The finally block
 * disconnects the connection before it calls onFinish. readText drains the response stream into
 * UTF-8 text.
 */
package cn.jiguang.verifysdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    public interface HttpCallback {
        void onStart();

        void onFinish();
    }

    /**
     * POSTs body (UTF-8) to the request's URL; an HTTP error status still returns its code and
     * body. onStart runs before the request and onFinish after it, also when it throws.
     */
    public static HttpResponse send(HttpRequest request, String body, HttpCallback callback) throws IOException {
        if (callback != null) {
            callback.onStart();
        }
        HttpURLConnection connection = null;
        try {
            byte[] data = body.getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            // An HttpRequest whose timeouts were never set passes 0 here, which HttpURLConnection
            // treats as no timeout.
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // HttpURLConnection sets Content-Length itself from the fixed length.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            int code = connection.getResponseCode();
            // A 4xx or 5xx reply puts its body on the error stream. getErrorStream can return null
            // when there is no body, and the next line turns that into "".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : readText(in));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Bytes are gathered in 1024-byte chunks and decoded only once at the end. A multi-byte
        // UTF-8 character split across two chunks therefore still decodes correctly.
        byte[] chunk = new byte[1024];
        int read;
        try {
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        } finally {
            in.close();
        }
        return buffer.toString("UTF-8");
    }
}
