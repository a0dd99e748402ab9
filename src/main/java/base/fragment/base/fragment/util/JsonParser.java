/*
 * Holds one shared Gson instance behind a singleton for JSON parsing.
 */
package base.fragment.base.fragment.util;

import com.google.gson.Gson;

/**
 * Gson 封装
 */
public class JsonParser {

    private static final JsonParser INSTANCE = new JsonParser();

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty JSON yields null; malformed JSON throws JsonSyntaxException.
        return gson.fromJson(json, clazz);
    }
}
