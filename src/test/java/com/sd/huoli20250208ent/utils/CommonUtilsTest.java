package com.sd.huoli20250208ent.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The file name that downloads and file messages take from a URL. */
public class CommonUtilsTest {

    /** The name is the last path segment; a '/' in the query is no part of it. */
    @Test
    public void fileNameFromUrl() {
        assertEquals("app.apk", CommonUtils.getFileNameFromUrl("http://host/files/app.apk?from=a/b"));
    }
}
