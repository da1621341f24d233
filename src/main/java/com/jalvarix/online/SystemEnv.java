/*
 * Gives static access to the app's private SharedPreferences file "system_env". It holds the saved
 * user, the remembered login name and password, the first-run and finish flags, the status bar
 * height, a city list and the goods filter. Objects go through one shared Gson: read returns null
 * for a missing key and otherwise parses the stored JSON into the requested type, and write stores
 * the JSON text. Every change uses apply, so it reaches disk asynchronously but is visible to
 * later reads at once. Every call needs App.getInstance, so it only works after App.onCreate has
 * run.
 */
package com.jalvarix.online;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvarix.entity.City;
import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.entity.User;

import java.util.HashMap;
import java.util.List;

/**
 * What the app keeps between runs, in its SharedPreferences; objects are kept as JSON.
 */
public class SystemEnv {

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("system_env", Context.MODE_PRIVATE);
    }

    private static <T> T read(String key, java.lang.reflect.Type type) {
        String json = prefs().getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    private static void write(String key, Object value) {
        // Storing a null string is treated by SharedPreferences as removing the key, so read then
        // returns null.
        prefs().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public static User getUser() {
        return read("user", User.class);
    }

    public static void saveUser(User user) {
        write("user", user);
    }

    public static void deleteUser() {
        prefs().edit().remove("user").apply();
    }

    public static void rememberUserNameAndPassword(String name, String password) {
        prefs().edit().putString("userName", name).putString("password", password).apply();
    }

    public static String getRememberUserName() {
        return prefs().getString("userName", null);
    }

    public static boolean isFirstRun() {
        // Defaults to true when the flag was never stored.
        return prefs().getBoolean("firstRun", true);
    }

    public static void setFirstRun(boolean firstRun) {
        prefs().edit().putBoolean("firstRun", firstRun).apply();
    }

    public static void setFinish(boolean finish) {
        prefs().edit().putBoolean("finish", finish).apply();
    }

    public static void setStatusBarHeight(int height) {
        prefs().edit().putInt("statusBarHeight", height).apply();
    }

    public static List<City> getAddress() {
        // The anonymous TypeToken keeps the generic List<City> type, so Gson builds City objects
        // instead of maps.
        return read("address", new TypeToken<List<City>>() {}.getType());
    }

    public static void saveAddress(List<City> cities) {
        write("address", cities);
    }

    public static HashMap<String, GoodsSpec> getGoodsFilter() {
        return read("goodsFilter", new TypeToken<HashMap<String, GoodsSpec>>() {}.getType());
    }

    public static void saveGoodsFilter(HashMap<String, GoodsSpec> filter) {
        write("goodsFilter", filter);
    }

    public static void systemOut() {
        AppManager.getAppManager().AppExit();
    }
}
