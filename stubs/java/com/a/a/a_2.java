// Stand-in for the hidden-name crash-log SDK's kit (com.a.a.a_2): a(String) leaves a breadcrumb in the log.
package com.a.a;

import android.util.Log;

public class a_2 {

    public static void a(String message) {
        Log.i("CrashLog", message);
    }
}
