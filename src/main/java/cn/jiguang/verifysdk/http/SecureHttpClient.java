/*
 * Sends POST requests whose body is AES-encrypted under a fresh random 16-character key, while
 * that key is RSA-encrypted with a fixed public key and carried in a Basic Authorization header
 * next to the app key. The constructor sets up one request. httpPost adds the headers, sends
 * through HttpClient while passing its start and finish events to the listener, then reads code
 * and content from a JSON reply. When asked, it decrypts the content with the same per-call key.
 */
package cn.jiguang.verifysdk.http;

import android.util.Base64;
import android.util.Pair;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

import cn.jiguang.verifysdk.core.task.TaskListener;
import cn.jiguang.verifysdk.test.DebugReporter;

public class SecureHttpClient {
    /**
     * Parsed once when the class loads and shared by every instance; any Throwable from parsing is
     * swallowed by the empty catch.
     */
    private static RSAPublicKey publicKey;
    private HttpRequest request;

    static {
        try {
            publicKey = RsaUtils.parsePublicKey(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/e+IPocL+At/SjZUIYuvRdERu32+ndVnGnLdsah/7rdX3ylxj0/+174BaihwVVO7Q3RpDGQN9RK+4L0nKb7G5LZWZv5VjkzhM82DQm3zJH8wEWdzBq3CsF5VvNCzMecNBkBSDrVHxurUZtuP5AJeGzPcDNHZl6m5KOLf93buxLwIDAQAB");
        } catch (Throwable ignored) {
        }
    }

    public SecureHttpClient(String url) {
        request = new HttpRequest(url);
        // httpPost raises the connect timeout to 30 seconds before each send, so this 15-second
        // value is replaced on every post.
        request.setConnectTimeout(15 * 1000);
        request.setUserAgent("Android-Verify-Code-V1");
        request.setHeader("Accept", "application/json");
    }

    /**
     * Each character is one of 36 lowercase letters or digits; for example, count 16 gives a
     * 16-character key, and count 0 gives an empty string.
     */
    public static String randomString(int count) {
        SecureRandom random = new SecureRandom();
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(base.charAt(random.nextInt(base.length())));
        }
        return builder.toString();
    }

    public Pair<Integer, String> httpPost(final String body, final String appKey, boolean parseContent, final TaskListener listener) {
        try {
            DebugReporter.report(5002, "\u83b7\u53d6\u914d\u7f6ebody", body);
            Logger.d("HttpSecure", "httpPost body:" + body + " ,appKey:" + appKey);
            // A new key is made for each call and kept locally because the same key must decrypt
            // this call's reply further down.
            String tokenKey = randomString(16);
            final String encryptKey = RsaUtils.encrypt(tokenKey, publicKey);
            // The body is prefixed with the current time in base 32 before encryption
            String encryptBody = AesUtils.encrypt(
                    Long.toString(System.currentTimeMillis(), 32) + body,
                    appKey, tokenKey
            );
            // The token is "appKey:encryptedKey", Base64-encoded with NO_WRAP so the header value
            // has no line breaks.
            String token = appKey + ":" + encryptKey;
            request.setHeader("Authorization", "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP));
            // The length is taken from the default-charset bytes of the encrypted body that is
            // actually sent.
            request.setHeader("Content-Length", String.valueOf(encryptBody.getBytes().length));
            request.setConnectTimeout(30 * 1000);
            request.setReadTimeout(30 * 1000);

            HttpResponse response = HttpClient.send(request, encryptBody, new HttpClient.HttpCallback() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });

            int code = response.getCode();
            String content = response.getBody();
            Logger.d("HttpSecure", "httpPost response code:" + code + " ,content:" + content);
            String ret;
            try {
                JSONObject json = new JSONObject(content);
                // The JSON "code" replaces the HTTP status; a body that is not JSON or has no
                // integer "code" returns the HTTP status and raw body instead.
                code = json.getInt("code");
                ret = json.optString("content");
            } catch (Throwable e) {
                return new Pair<>(code, content);
            }
            if (parseContent) {
                String data = AesUtils.decrypt(ret, appKey, tokenKey);
                // When decryption yields null, the still-encrypted content is returned unchanged.
                if (data != null) {
                    ret = data;
                }
            }
            return new Pair<>(code, ret);
        } catch (Exception e) {
            // Any Exception during building, sending or decrypting becomes code -1 with the
            // exception text.
            return new Pair<>(-1, e.toString());
        }
    }
}
