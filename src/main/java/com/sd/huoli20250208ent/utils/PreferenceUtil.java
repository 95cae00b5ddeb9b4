/*
 * Keeps the signed-in user, the user info, the config, a location and a few settings in one
 * private SharedPreferences file. Beans and the comment list go through one shared Gson instance
 * as JSON strings, while the flags and the tab index are stored as plain booleans and an int.
 * Every write uses apply(), so a later read in the same process sees the new value at once, and
 * the disk write happens in the background.
 */
package com.sd.huoli20250208ent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences persistence of the user, the config and the small settings; beans are kept as
 * JSON.
 */
public class PreferenceUtil {

    private static final String NAME = "huoli_prefs";
    private static final Gson GSON = new Gson();

    /**
     * The file is opened through the application context, so every caller gets the same file
     * whatever Context it passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void putBean(Context context, String key, Object bean) {
        // A null bean is stored as a null string, which SharedPreferences treats as removing the
        // key, so the matching getter then returns null.
        prefs(context).edit().putString(key, bean == null ? null : GSON.toJson(bean)).apply();
    }

    private static <T> T getBean(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // A missing key gives null. Otherwise each call parses a fresh object, so changes to a
        // returned bean are kept only after it is passed back to the setter.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static UserBean getUserBean(Context context) {
        return getBean(context, "user", UserBean.class);
    }

    public static void setUserBean(Context context, UserBean user) {
        putBean(context, "user", user);
    }

    public static UserInfoBean getUserInfoBean(Context context) {
        return getBean(context, "user_info", UserInfoBean.class);
    }

    public static void setUserInfoBean(Context context, UserInfoBean userInfo) {
        putBean(context, "user_info", userInfo);
    }

    public static ConfigBean getConfig(Context context) {
        return getBean(context, "config", ConfigBean.class);
    }

    public static void setConfig(Context context, ConfigBean config) {
        putBean(context, "config", config);
    }

    /**
     * province, city, district, lng, lat; null when no location was saved.
     */
    public static String[] getLocation(Context context) {
        String json = prefs(context).getString("location", null);
        // Stored as a JSON array of strings; the values come back in the order they were written.
        return json == null ? null : GSON.fromJson(json, String[].class);
    }

    public static boolean getFirstInstall(Context context) {
        // Defaults to true, so it reads true until setFirstInstall(false) is called.
        return prefs(context).getBoolean("first_install", true);
    }

    public static void setFirstInstall(Context context, boolean firstInstall) {
        prefs(context).edit().putBoolean("first_install", firstInstall).apply();
    }

    public static boolean getDontDisturb(Context context) {
        return prefs(context).getBoolean("dont_disturb", false);
    }

    public static void setDontDisturb(Context context, boolean dontDisturb) {
        prefs(context).edit().putBoolean("dont_disturb", dontDisturb).apply();
    }

    public static boolean getAttentionNotify(Context context) {
        // Defaults to true, while dont_disturb defaults to false.
        return prefs(context).getBoolean("attention_notify", true);
    }

    public static void setAttentionNotify(Context context, boolean notify) {
        prefs(context).edit().putBoolean("attention_notify", notify).apply();
    }

    public static int getTabIndex(Context context) {
        return prefs(context).getInt("tab_index", 0);
    }

    public static void setTabIndex(Context context, int index) {
        prefs(context).edit().putInt("tab_index", index).apply();
    }

    public static List<String> getUserComments(Context context) {
        String json = prefs(context).getString("user_comments", null);
        if (json == null) {
            // When nothing is stored, a new empty list is returned rather than null.
            return new ArrayList<>();
        }
        return GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public static void setUserComments(Context context, List<String> comments) {
        // The list is copied into an ArrayList first, so Gson writes a plain JSON array. A null
        // list throws a NullPointerException here.
        prefs(context).edit().putString("user_comments", GSON.toJson(new ArrayList<>(comments))).apply();
    }
}
