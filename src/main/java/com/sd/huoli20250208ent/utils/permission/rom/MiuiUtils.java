package com.sd.huoli20250208ent.utils.permission.rom;

/**
 * The MIUI version of the phone.
 */
public class MiuiUtils {

    /** The major MIUI version ("V11" gives 11), or -1 when the phone does not run MIUI. */
    public static int getMiuiVersion() {
        try {
            return Integer.parseInt(RomUtils.getSystemProperty("ro.miui.ui.version.name").substring(1));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
