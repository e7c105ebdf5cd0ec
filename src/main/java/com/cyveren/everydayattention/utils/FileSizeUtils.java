/*
 * Measures a file, or a directory by summing its contents recursively, and formats a byte count
 * with a unit chosen by size; null or missing files count as 0 bytes.
 */
package com.cyveren.everydayattention.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Describe:文件大小
 */
public class FileSizeUtils {

    /**
     * 文件大小（字节），文件不存在时为0
     */
    public static long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * 文件或文件夹（递归）的大小，自动选择单位B/KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(File file) {
        return formatFileSize(getSize(file));
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and that directory then adds
        // nothing to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // Each larger unit divides by 1024 once more: 1536 bytes gives 1536 / 1024 = 1.5,
            // shown as 1.50KB by the #.00 pattern.
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }
}
