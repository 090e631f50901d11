/*
 * Static wrapper around one private SharedPreferences file, launcher_config. Its typed reads fall
 * back to defaults, and its single put picks the storage type at runtime.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储（SharedPreferences）
 */
public class SPUtil {

    private static final String FILE_NAME = "launcher_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回空字符串
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * 未保存时返回 0
     */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    /**
     * 保存 String 或 int 值
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Only Integer is stored as an int. Every other value, Long and Boolean included, is saved
        // in its string form and must be read with getString; a null value is stored as the text
        // "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads see the new value at once.
        editor.apply();
    }
}
