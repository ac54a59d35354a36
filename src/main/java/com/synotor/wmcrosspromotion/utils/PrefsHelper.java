/*
 * Reads and writes long values in the private "wm_cp_manager_def" preferences file, which holds
 * the cross-promotion flags.
 */
package com.synotor.wmcrosspromotion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	public static long getLong(Context c, String name, long defaultValue) {
		SharedPreferences prefs = c.getSharedPreferences("wm_cp_manager_def", Context.MODE_PRIVATE);
        long val = defaultValue;
        try {
            // A read failure, such as a non-long value stored under the key, is printed and the
            // default is returned.
            val = prefs.getLong(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
	}

    public static void putLong(Context c, String name, long value) {
        SharedPreferences prefs = c.getSharedPreferences("wm_cp_manager_def", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(name, value);
        // commit writes synchronously, so the value is saved before the method returns.
        e.commit();
    }
}
