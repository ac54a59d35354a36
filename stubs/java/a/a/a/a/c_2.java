// Stand-in for the hidden-name crash-log SDK's starter (a.a.a.a.c_2): a(Context, kit) starts the kit.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {

    public static void a(Context context, com.a.a.a_2 kit) {
        Log.i("CrashLog", "Started " + kit.getClass().getName() + " for " + context.getPackageName());
    }
}
