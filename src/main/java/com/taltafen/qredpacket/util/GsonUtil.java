/*
 * Shares one Gson instance for map-to-JSON, lenient single-object parsing and JsonArray-to-list
 * conversion.
 */
package com.taltafen.qredpacket.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    /**
     * One instance is reused for all calls; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    public static String mapToJson1(Map<String, ?> map) {
        return gson.toJson(map);
    }

    /**
     * null for a null/empty or unparsable string.
     */
    public static <T> T fromJsonToObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Any parse or type error is caught and turns into null, so callers see only null and
            // not the cause.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always an ArrayList (callers cast to it); empty for a null array.
     */
    public static <T> List<T> JSONArrayToList(JsonArray jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        if (jsonArray == null) {
            return list;
        }
        for (JsonElement element : jsonArray) {
            // Each element is converted separately, and an element that does not fit cls throws,
            // since this loop has no catch.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
