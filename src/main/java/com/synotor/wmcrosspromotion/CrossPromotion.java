/*
 * Decides when to show a cross-promotion popup and opens it. Two flags in shared preferences drive
 * this. recordGameSession sets the "did play game" flag, and on qualifying play counts it also
 * sets the "should popup" flag. show displays the dialog only when both flags are 1, or when
 * forced, and it clears the popup flag. init must run first, because it stores the host that the
 * other methods read and resets both flags to 0.
 */
package com.synotor.wmcrosspromotion;

import android.app.Activity;
import android.content.Context;

import com.synotor.wmcrosspromotion.dialog.CrossPromotionDialog;
import com.synotor.wmcrosspromotion.utils.CrossPromotionHost;
import com.synotor.wmcrosspromotion.utils.PrefsHelper;

public class CrossPromotion {

	private static CrossPromotionHost host;

	public static void init(CrossPromotionHost host) {
		CrossPromotion.host = host;

        PrefsHelper.putLong(host.getContext(), "cp_prefs_did_should_popup", 0);

        PrefsHelper.putLong(host.getContext(), "cp_prefs_did_play_game", 0);
    }



	private static boolean shouldShowPopup(Context c) {
		return didPlayGame(c) && PrefsHelper.getLong(c, "cp_prefs_did_should_popup", 0) == 1;
	}


	private static boolean didPlayGame(Context c) {
		return PrefsHelper.getLong(c, "cp_prefs_did_play_game", 0) == 1;
	}


	public static void recordGameSession() {
		// Counts come from the host. For example, 10, 25, 50 and 75 qualify, while 20 and 30 do
		// not.
		long playCount = getPlayCount();
		// Mark the popup as due on the 10th session and every 25th one after that
		if(playCount > 0 && (playCount == 10 || playCount % 25 == 0)) {
			PrefsHelper.putLong(host.getContext(), "cp_prefs_did_should_popup", 1);
		}
		// The played flag is set on every recorded session, whether or not the popup flag was set.
		PrefsHelper.putLong(host.getContext(), "cp_prefs_did_play_game", 1);
	}


	public static void show(final Activity activity, String language){
        show(activity, language, false);
    }

	public static void show(final Activity activity, String language, boolean force){

        if (force || shouldShowPopup(activity)) {
        	// The flag is cleared before showing, so the popup appears once per qualifying count
        	// until recordGameSession sets the flag again.
        	PrefsHelper.putLong(activity, "cp_prefs_did_should_popup", 0);
			// Both placeholders are replaced with the language and the host's app name before the
			// URL is handed to the dialog.
			new CrossPromotionDialog(activity, "https://crosspromo.example/cp/?app=#APP_NAME#&language=#LANGUAGE#".replace("#LANGUAGE#", language).replace("#APP_NAME#", host.getAppName()), host).showDialog();
        }
	}


	private static long getPlayCount()
	{
		return host.getPlayCount();
	}

}
