/*
 * Static JSON conversion through one shared Gson instance, which is thread-safe and so serves all
 * callers. Gson's failures are wrapped into HttpException, so callers handle bad JSON like a
 * failed request.
 */
package cn.rongcloud.im.server.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.rongcloud.im.server.network.http.HttpException;

/**
 * JSON <-> bean conversion (Gson) for server replies and message extras.
 */
public class JsonMananger {

    private static final Gson GSON = new Gson();

    /**
     * A null json gives null back from Gson rather than an exception.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new HttpException("bad JSON for " + cls.getSimpleName(), e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return GSON.toJson(obj);
        } catch (RuntimeException e) {
            throw new HttpException("cannot write JSON", e);
        }
    }
}
