package com.sd.huoli20250208ent.utils.permission.rom;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor system the phone runs, from its system properties and manufacturer.
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean checkIsVivoRom() {
        return Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    public static boolean checkIsOppoRom() {
        return Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    /** The EMUI version, e.g. "EmotionUI_9.1.0" minus its prefix, or "" off Huawei. */
    public static String getEmuiVersionString() {
        String version = getSystemProperty("ro.build.version.emui");
        return version.substring(version.indexOf('_') + 1);
    }

    /** The value of a system property, or "" when it is not set or cannot be read. */
    static String getSystemProperty(String name) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
