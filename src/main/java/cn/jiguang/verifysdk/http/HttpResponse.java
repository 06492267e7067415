/*
 * Pairs the HTTP status code with the body text that HttpClient.send read; body is "" when the
 * server sent none.
 */
package cn.jiguang.verifysdk.http;

public class HttpResponse {
    private int code;
    private String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
