/*
 * Singleton that passes JSON parsing to util.JsonParser, so both share one Gson.
 */
package base.fragment.base.fragment.utils;

import base.fragment.base.fragment.util.JsonParser;

/**
 * Gson 封装，交给 util.JsonParser
 */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return JsonParser.getInstance().fromJson(json, clazz);
    }
}
