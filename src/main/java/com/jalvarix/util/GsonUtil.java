package com.jalvarix.util;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Reads a server reply into its class; null when the reply is empty or not that JSON.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T deser(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            Log.e("GsonUtil", "cannot read " + cls.getSimpleName() + ": " + json, e);
            return null;
        }
    }

    public static <T> T deserBequiet(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
