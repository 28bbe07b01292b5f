// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON helpers: single values as text, entities and lists through Gson.
 */
public class JsonUtil {

    /**
     * The value of key as text (objects and arrays as JSON text); "" when the key is missing,
     * null, or the input is not a JSON object.
     */
    public static String getKeyFindJsonStr(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? "" : object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** null when json is empty or cannot be parsed. */
    public static <T> T toEntity(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** null when json is empty or cannot be parsed. */
    public static <T> List<T> toArrayList(String json, TypeToken<List<T>> token) {
        try {
            return new Gson().fromJson(json, token.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
