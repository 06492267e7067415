package com.cylavel.web_albums.photos.application.http;

import com.google.gson.reflect.TypeToken;

/**
 * The server's answer {code, message, data}; 200 means done. data is kept as parsed and converted
 * to the caller's type on demand.
 */
public class JsonResult {

    public int code;
    public String message;
    public Object data;

    public static JsonResult fromString(String response) {
        return JsonUtil.fromJson(response, TypeToken.get(JsonResult.class));
    }

    public <T> T get(Class<T> clazz) {
        return get(TypeToken.get(clazz));
    }

    public <T> T get(TypeToken<T> typeToken) {
        // data is written back to JSON and read as the wanted type; numbers keep their text, so
        // 12345678901 stays exact.
        return JsonUtil.fromJson(JsonUtil.toJson(data), typeToken);
    }
}
