/*
 * Lets the app supply the context, play count, app name and activity binding that the
 * cross-promotion code uses.
 */
package com.synotor.wmcrosspromotion.utils;

import android.app.Activity;
import android.content.Context;

public interface CrossPromotionHost {
    public Context getContext();
    public long getPlayCount();
    public void bindActivity(Activity activity);
    public String getAppName();
}
