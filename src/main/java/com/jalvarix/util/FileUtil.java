/*
 * Tells whether a path names an existing file; null gives false.
 */
package com.jalvarix.util;

import java.io.File;

public class FileUtil {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }
}
