/*
 * Stand-in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV): not the real library,
 * whose native library does not load on the JVM. Each MMKV id is kept in the app's
 * SharedPreferences named "mmkv_" + id. The mode is accepted and not used: the app and its V2Ray
 * service share one process.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Must run before the first mmkvWithID, as with the real library (the Application does it).
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    /**
     * Null when the key holds nothing.
     */
    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }
}
