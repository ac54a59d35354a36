/*
 * Gathers static UI helpers used across screens: keyboard hiding, tablet-layout checks,
 * locale-aware number formatting, letter avatars, horizontal text fitting and a few device checks.
 * Most reach the application context through App instead of taking one as a parameter, so App must
 * be set up before they are called. The avatar and fit helpers write straight into the view they
 * are given.
 */
package pt.wm.triviaquiz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.text.NumberFormat;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.api.ranking.RankingUser;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.views.extended.LetterImageView;

public class CommonUtils {

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True when a tablet in landscape would inflate a landscape variant of the layout, e.g.
     * res/layout-sw600dp-land/activity_main.xml, rather than the default file.
     */
    public static boolean hasTabletLandLayout(int layoutRes) {
        // Works on a copy, so the app's own configuration is unchanged, then forces landscape, a
        // smallest width of 600 dp and the large screen size.
        Configuration config = new Configuration(App.getAppResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.smallestScreenWidthDp = 600;
        config.screenLayout = (config.screenLayout & ~Configuration.SCREENLAYOUT_SIZE_MASK) | Configuration.SCREENLAYOUT_SIZE_LARGE;
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.string holds the file path of the layout the forced
        // configuration would pick; a path without "-land" means a default or portrait file would
        // be used.
        App.getAppContext().createConfigurationContext(config).getResources().getValue(layoutRes, value, true);
        return value.string != null && value.string.toString().contains("-land");
    }

    public static boolean isTabletLayout(int orientation) {
        // Needs both the isTablet resource flag and landscape; a tablet in portrait gets false.
        return App.getAppResources().getBoolean(R.bool.isTablet) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Digits grouped for the device locale, e.g. 1234567 gives "1,234,567" in English.
     */
    public static String formatNumber(long value) {
        // A new formatter on each call, so the current default locale is always used.
        return NumberFormat.getIntegerInstance().format(value);
    }

    /**
     * formatPoints, formatScore and formatThousands all give formatNumber's output, so they format
     * identically.
     */
    public static String formatPoints(long points) {
        return formatNumber(points);
    }

    public static String formatScore(long score) {
        return formatNumber(score);
    }

    public static String formatThousands(long value) {
        return formatNumber(value);
    }

    /**
     * Uses the saved name and user id, so the local player's colour matches any ranking row that
     * has the same id.
     */
    public static void bindLocalAvatar(LetterImageView view, int sizePx, boolean oval) {
        bindLetter(view, UserPrefs.getUserName(), UserPrefs.getUserId(), oval);
    }

    public static void bindAvatar(LetterImageView view, RankingUser user, int sizePx, boolean oval) {
        bindLetter(view, user.getName(), user.getID(), oval);
    }

    public static void bindAvatar(LetterImageView view, RankingSimpleUser user, int sizePx, boolean oval) {
        bindLetter(view, user.getName(), user.getID(), oval);
    }

    /**
     * Shows the name's initial in a circle coloured by the user id. The app ships no avatar
     * images, so every avatar is the letter.
     */
    private static void bindLetter(LetterImageView view, String name, long userId, boolean oval) {
        view.setOval(oval);
        // Takes the first character after trimming, so "  xy" gives "x", and a null or blank name
        // gives ""; the long id is cast to int for the colour, so ids outside int range wrap.
        view.setLetter(isBlank(name) ? "" : name.trim().substring(0, 1), (int) userId);
    }

    /**
     * Sets the text, then, once the view has its width, squeezes it horizontally to fit.
     */
    public static void setFittedText(final TextView view, String text) {
        view.setText(text);
        // post waits until after layout, when getWidth is the real width; before layout it would
        // be 0, and fitText treats 0 as no limit.
        view.post(new Runnable() {
            @Override
            public void run() {
                fitText(view, view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
            }
        });
    }

    /**
     * Fits at once against the given width, for callers that already know it.
     */
    public static void setFittedText(TextView view, String text, int maxWidthPx) {
        view.setText(text);
        fitText(view, maxWidthPx);
    }

    /**
     * Scales the text horizontally so that it is at most maxWidthPx wide. Shorter text gets its
     * normal width back, e.g. a 400 px name in 300 px is drawn at 75% width.
     */
    private static void fitText(TextView view, int maxWidthPx) {
        // Measured on a copy with the scale reset to 1, so an earlier squeeze doesn't shrink the
        // measurement and hide that the text now fits.
        Paint paint = new Paint(view.getPaint());
        paint.setTextScaleX(1f);
        float width = paint.measureText(view.getText().toString());
        // A width of 0 or less leaves the text at normal width.
        view.setTextScaleX(maxWidthPx > 0 && width > maxWidthPx ? maxWidthPx / width : 1f);
    }

    /**
     * True while a screen reader drives the device by touch (e.g. TalkBack).
     */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) App.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isEnabled alone is true for any accessibility service; requiring touch exploration
        // narrows the check to screen readers.
        return manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, so "   " is blank.
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when an su binary is in one of the usual places.
     */
    public static boolean isRooted() {
        // The check only tests that a file exists at each path, not that it can run.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
