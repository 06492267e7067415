package com.cylavel.web_albums.photos.application.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's own server. host serves the API and uploaded files under attachment/; cdnHost is where
 * files named by a relative path are fetched from. Both are settings, so a run can point them
 * elsewhere.
 */
public class Http {

    /**
     * Read on every request, so a new token applies to calls made after it is set.
     */
    public static String token = "";
    /**
     * Must end with "/", since paths are appended without one: host + "api/font/list".
     */
    public static String host = "https://albums.example/";
    /**
     * Ends in attachment/, so a relative path such as a/b.jpg becomes the file's URL by plain
     * concatenation.
     */
    public static String cdnHost = "https://albums-cdn.example/attachment/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Fonts for text stickers: List of FontsDto. */
    public static void findWithStatus(OkHttpUtils.NetCall netCall) {
        get(url("api/font/list"), netCall);
    }

    /** A template: ModelListDto with templateId, templateName, path, number, ismarked. */
    public static void modelDetail(String templateId, OkHttpUtils.NetCall netCall) {
        get(url("api/template/detail").addQueryParameter("id", templateId), netCall);
    }

    /** A saved album: ModelListDto with its albumPath and its template's path. */
    public static void workDetail(String id, OkHttpUtils.NetCall netCall) {
        get(url("api/album/detail").addQueryParameter("id", id), netCall);
    }

    /** isMark is the current state: false marks the template, true unmarks it. */
    public static void fav(String templateId, Boolean isMark, OkHttpUtils.NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("isMark", isMark);
        post(url("api/template/fav"), params, netCall);
    }

    /** Saves a new album (answers SaveDto) or, with update, the album whose id is in album.id. */
    public static void saveData(Map<String, Object> params, boolean update, OkHttpUtils.NetCall netCall) {
        post(url(update ? "api/album/update" : "api/album/save"), params, netCall);
    }

    /** Answers the stored file's path relative to attachment/. */
    public static void uploadFile(File file, OkHttpUtils.NetCall netCall) {
        // The part is named "file" and carries the local file name; OkHttp reads the file when the
        // request is written, so it must still exist then.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // Built through request() like the other calls, so it carries the token too.
        OkHttpUtils.enqueue(request(url("api/myAttachment/upload")).post(body).build(), netCall);
    }

    /** The user's own music; musicPath is relative to attachment/. */
    public static void loadUserMusic(OkHttpUtils.NetCall netCall) {
        get(url("api/music/mine"), netCall);
    }

    /** Online music, found by name or singer; musicPath is a full URL. */
    public static void loadMusic(Integer page, String keys, OkHttpUtils.NetCall netCall) {
        // A null page is sent as the text "null" instead of being left out.
        HttpUrl.Builder url = url("api/music/list").addQueryParameter("page", page + "");
        // Omitted only when null; an empty string still goes as "keys=".
        if (keys != null) {
            url.addQueryParameter("keys", keys);
        }
        get(url, netCall);
    }

    /** Adds an entry to the user's music: an uploaded file's path or an outside link. */
    public static void uploadMusic(String name, String link, OkHttpUtils.NetCall netCall) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("musicPath", link);
        post(url("api/music/upload"), params, netCall);
    }

    /** Texts of a category (empty or null = all) matching keywords, a page at a time. */
    public static void loadTextList(int page, String categoryId, String keywords, OkHttpUtils.NetCall netCall) {
        HttpUrl.Builder url = url("api/text/list").addQueryParameter("page", page + "");
        if (categoryId != null) {
            url.addQueryParameter("categoryId", categoryId);
        }
        if (keywords != null) {
            url.addQueryParameter("keywords", keywords);
        }
        get(url, netCall);
    }

    /** Text categories, as TextDto with id and name. */
    public static void loadText(OkHttpUtils.NetCall netCall) {
        get(url("api/text/categories"), netCall);
    }

    private static HttpUrl.Builder url(String path) {
        // HttpUrl.get throws IllegalArgumentException when host + path is not a valid http(s) URL,
        // so a bad host fails at the call, not in the callback.
        return HttpUrl.get(host + path).newBuilder();
    }

    private static Request.Builder request(HttpUrl.Builder url) {
        Request.Builder builder = new Request.Builder().url(url.build());
        // No token means no header: the server answers 401 rather than the call failing here.
        if (token != null) {
            builder.header("Access-Token", token);
        }
        return builder;
    }

    private static void get(HttpUrl.Builder url, OkHttpUtils.NetCall netCall) {
        OkHttpUtils.enqueue(request(url).build(), netCall);
    }

    private static void post(HttpUrl.Builder url, Map<String, Object> params, OkHttpUtils.NetCall netCall) {
        // The params map becomes one JSON object, sent as UTF-8.
        RequestBody body = RequestBody.create(JSON, JsonUtil.toJson(params));
        OkHttpUtils.enqueue(request(url).post(body).build(), netCall);
    }
}
