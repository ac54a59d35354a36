// Stand-in for the Fabric SDK's starter: with(Context, kits) starts each kit, here by logging it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("CrashLog", "Started " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
