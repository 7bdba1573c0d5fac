/*
 * Reports storage locations read from process environment variables and the free space on each, in
 * megabytes. Each path getter returns null when its variable is absent. calculateSizeInMB turns a
 * path into a size through StatFs and falls back to 0 when no StatFs can be created.
 */
package com.garbenor.dianxuntong;

import android.os.StatFs;

import java.util.Map;

public class DXTSDCardHlep {
	public static final String KEY_ROM = "ANDROID_DATA";
    public static final String KEY_SD_INTERNAL = "EXTERNAL_STORAGE";
    public static final String KEY_SD_EXTERNAL = "SECONDARY_STORAGE";

    public static String getRomPath() {
        Map<String, String> map = System.getenv();
        String path = null;
        if (map.containsKey(KEY_ROM)) {
            path = map.get(KEY_ROM);
        }
        return path;
    }

    public static String getInternalSDcardPath() {
        Map<String, String> map = System.getenv();
        String path = null;
        if (map.containsKey(KEY_SD_INTERNAL)) {
            path = map.get(KEY_SD_INTERNAL);
        }
        return path;
    }

    public static String getExternalSDcardPath() {
        Map<String, String> map = System.getenv();
        String path = null;
        if (map.containsKey(KEY_SD_EXTERNAL)) {
            path = map.get(KEY_SD_EXTERNAL);
        }
        return path;
    }

    public static float getAvailableRomSize() {
        return calculateSizeInMB(getRomPath());
    }

    public static float getAvailableInternalSDcardSize() {
        return calculateSizeInMB(getInternalSDcardPath());
    }

    public static float getAvailableExternalSDcardSize() {
        return calculateSizeInMB(getExternalSDcardPath());
    }

    @SuppressWarnings("deprecation")
	public static StatFs getStatFs(String path) {
        // Returns null instead of throwing when StatFs construction fails.
        StatFs statFs = null;
        try {
            statFs = new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statFs;
    }

    @SuppressWarnings("deprecation")
	public static float calculateSizeInMB(String path) {
        // Available blocks times block size in MB, rounded to two decimals: 1000 blocks of 4096
        // bytes give 1000 × 0.00390625 = 3.90625, ×100 = 390.625, rounded to 391, so 3.91.
        StatFs statFs = getStatFs(path);
        if (statFs != null) {
            long blocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            float m = 1024 * 1024f;
            float sizeInMB = blockSize / m;
            return Math.round(blocks * sizeInMB * 100) / 100f;
        } else {
            return 0;
        }
    }
}
