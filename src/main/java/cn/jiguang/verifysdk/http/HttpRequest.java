/*
 * Holds the URL, the connect and read timeouts in milliseconds, and the headers that
 * HttpClient.send copies onto the connection.
 */
package cn.jiguang.verifysdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private int connectTimeout;
    private int readTimeout;
    /**
     * LinkedHashMap keeps headers in the order they were first set, and send applies them in that
     * order.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    /**
     * Replaces any earlier value of the same header.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns the live map, so changes a caller makes here reach the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
