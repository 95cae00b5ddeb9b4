package com.sd.huoli20250208ent.utils;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        return FvcsocdixwZhblnnsttJzhurg.getMD5(text, false);
    }
}
