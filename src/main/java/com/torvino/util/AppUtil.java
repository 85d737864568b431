package com.torvino.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The installed package's versionName, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dot-separated numeric versions part by part; a missing or empty part counts as 0,
     * so "1.2" equals "1.2.0". Negative when a is older than b, e.g. "1.9" against "1.10".
     */
    public static int compareVersion(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        int length = Math.max(aParts.length, bParts.length);
        for (int i = 0; i < length; i++) {
            int aValue = parsePart(aParts, i);
            int bValue = parsePart(bParts, i);
            if (aValue != bValue) {
                return aValue < bValue ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String part = parts[index].trim();
        return part.isEmpty() ? 0 : Integer.parseInt(part);
    }
}
