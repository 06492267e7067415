package com.cylavel.web_albums.photos.application.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

    /**
     * Numbers read into Object keep their text (5 stays 5, not 5.0), so data converted again
     * later gives the same ids and counts.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create();

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // JSON.
        return gson.fromJson(json, typeToken.getType());
    }

    public static String toJson(Object object) {
        // A null object gives the text "null".
        return gson.toJson(object);
    }
}
