/*
 * Exercises the debug screen, whose buttons preview each popup, play the level-up animation and
 * force the cross-promotion popup. The first test walks POPUPS, clicks each button and checks the
 * dialog's texts, then answers it so the next one starts from no dialog. button() finds a view by
 * its exact text, and levelPopups() collects the level views laid directly on the window's decor
 * view. That decor view is where the animation is shown and where its removal is checked.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pt.wm.triviaquiz.views.extended.LevelProgressView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DebugScreenTest extends AppTestBase {

    /**
     * Each row holds the button title, the message, the confirm text and the cancel text, which is
     * empty when the cancel button is not visible.
     */
    private static final String[][] POPUPS = {
            {"maintenance", "The server is under maintenance. Please try again later.", "OK", ""},
            {"error", "Something went wrong. Please try again.", "OK", ""},
            {"errorRetry", "Something went wrong. Please try again.", "Try again", "Close"},
            {"noInternet", "No internet connection. Please check your connection and try again.", "OK", ""},
            {"noInternetRetry", "No internet connection. Please check your connection and try again.", "Try again", "Close"},
            {"dbUpdateAvailable", "New questions are available. Download them now?", "Yes", "No"},
            {"dbUpdateNotAvailable", "You already have the latest questions.", "OK", ""},
            {"dbUpdateSuccess", "The new questions were installed.", "OK", ""},
            {"appUpdateAvailable", "A new version of the app is available. Update now?", "Update", "Not now"},
            {"confirmLeave", "Are you sure you want to leave?", "Yes", "No"},
            {"confirmLogout", "Do you really want to log out?", "Yes", "No"},
            {"watchVideo", "Watch a short video to get an extra life?", "Yes", "Not now"},
            {"noVideo", "No video is available right now. Please try again later.", "OK", ""},
    };

    @Test
    public void eachButtonPreviewsItsDialogLevelUpPlaysAndCrossPromotionIsForced() {
        Activity debug = start(new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class));
        for (String[] popup : POPUPS) {
            button(debug, popup[0]).performClick();
            idle();
            assertEquals(popup[0], popup[1], dialogMessage());
            assertEquals(popup[0], popup[2], ((TextView) dialog().findViewById(R.id.popupConfirmButton)).getText());
            View cancel = dialog().findViewById(R.id.popupCancelButton);
            assertEquals(popup[0], popup[3], cancel.getVisibility() == View.VISIBLE ? ((TextView) cancel).getText() : "");
            // A dialog with no cancel button is confirmed, and one with a cancel button is
            // dismissed through it; either way no dialog may remain.
            answerDialog(popup[3].isEmpty());
            assertEquals(popup[0], null, dialog());
        }

        button(debug, "Level Up").performClick();
        LevelProgressView level = levelPopups(debug).get(0);
        // Five seconds covers the whole run, by the end of which the view has left the window but
        // still holds its last texts.
        idleFor(5000);
        assertEquals("Level", ((TextView) level.findViewById(R.id.screenTitle)).getText());
        assertEquals("1", ((TextView) level.findViewById(R.id.levelTextView)).getText());
        assertEquals("5100/10108", ((TextView) level.findViewById(R.id.pointsTextview)).getText());
        assertEquals("faded out and removed", 0, levelPopups(debug).size());

        button(debug, "crossPromotion").performClick();
        idle();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.crossPromotionWebView);
        assertEquals("https://crosspromo.example/cp/?app=trivia-quiz&language=en", shadowOf(page).getLastLoadedUrl());

        // The view with the plain id 2, not a resource id, is the one that closes the screen.
        debug.findViewById(2).performClick();
        assertTrue(debug.isFinishing());
    }

    @Test
    public void levelUpPlaysOneRunAtATimeEachGoingOnFromTheLastEnd() {
        Activity debug = start(new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class));
        // A second tap while a run is playing adds no second view, so only one run is on screen at
        // a time.
        button(debug, "Level Up").performClick();
        button(debug, "Level Up").performClick();
        assertEquals(1, levelPopups(debug).size());
        idleFor(5000);

        button(debug, "Level Up").performClick();
        LevelProgressView second = levelPopups(debug).get(0);
        // The second run is given six seconds and ends at level 2 with 10200/20444, going on from
        // where the first run ended rather than from zero.
        idleFor(6000);
        assertEquals("2", ((TextView) second.findViewById(R.id.levelTextView)).getText());
        assertEquals("10200/20444", ((TextView) second.findViewById(R.id.pointsTextview)).getText());
        assertEquals("faded out and removed", 0, levelPopups(debug).size());
    }

    private static View button(Activity debug, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so the loop keeps only a view
        // whose text equals the title exactly; "error" would otherwise also match "errorRetry".
        debug.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(title)) return view;
        }
        throw new AssertionError("no button " + title);
    }

    private static List<LevelProgressView> levelPopups(Activity debug) {
        ViewGroup decor = (ViewGroup) debug.getWindow().getDecorView();
        List<LevelProgressView> popups = new ArrayList<>();
        // Only direct children of the decor view are searched, so a level view nested deeper would
        // not be counted.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof LevelProgressView) popups.add((LevelProgressView) decor.getChildAt(i));
        }
        return popups;
    }
}
