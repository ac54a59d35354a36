// Stand-in for the hidden-name event SDK's entry point (com.a.a.a.a_2): c() gives the instance whose
// a(event) logs each event built by the builders of this package.
package com.a.a.a;

import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 c() {
        return instance;
    }

    public void a(EventBuilder<?> event) {
        Log.i("Events", event.toString());
    }
}
