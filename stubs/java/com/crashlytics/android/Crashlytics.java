// Stand-in for the Crashlytics kit: log(String) leaves a breadcrumb in the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /**
     * Here the message only goes to logcat under the tag CrashLog; the Crashlytics SDK keeps it
     * for the next crash report and does not print it.
     */
    public static void log(String message) {
        Log.i("CrashLog", message);
    }
}
