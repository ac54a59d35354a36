/*
 * Asks ConnectivityManager for the active network and reports whether it is connected; with no
 * active network the answer is false. Whether the server itself answers is not checked.
 */
package pt.wm.triviaquiz.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pt.wm.triviaquiz.supers.App;

public class NetworkUtils {

    /**
     * True for any connected active network (Wi-Fi, mobile, ethernet): callers use it as "has
     * internet" before talking to the server.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
