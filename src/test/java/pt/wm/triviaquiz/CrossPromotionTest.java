/*
 * Tests the cross-promotion popup over the main menu and the more-games screen. The popup tests
 * keep one MainActivity controller in menu, created by openMenu(). finishGame() takes it through
 * stop, a started and submitted game, and resume, and the resume is when a popup due is shown. The
 * more-games tests feed the page's WebViewClient by hand: loading() and visited() play the start
 * and end of a page load, and link() builds the request a tapped link passes. This lets the
 * progress bar, history and link routing be checked without a real page load.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrossPromotionTest extends AppTestBase {

    /**
     * The page the popup loads for an English-language user of this app.
     */
    private static final String POPUP_PAGE = "https://crosspromo.example/cp/?app=trivia-quiz&language=en";

    private ActivityController<MainActivity> menu;

    @Test
    public void theTenthGameBringsThePopupOverTheMenuAndCloseFadesItOut() {
        openMenu();
        // Games one to nine must bring no popup; only the tenth does.
        for (int game = 1; game < 10; game++) {
            finishGame();
            assertNull("after game " + game, dialog());
        }
        finishGame();
        Dialog popup = dialog();
        assertEquals(POPUP_PAGE, shadowOf((WebView) popup.findViewById(R.id.crossPromotionWebView)).getLastLoadedUrl());

        popup.findViewById(R.id.closeButton).performClick();
        // Close starts a fade, so the dialog stays showing until a second has passed.
        assertTrue(popup.isShowing());
        idleFor(1000);
        assertFalse(popup.isShowing());
    }

    @Test
    public void thePopupIsDueOnlyAtTheTenthAndEveryTwentyFifthGameAndAMoreGamesLinkOpensMoreGamesOnce() {
        openMenu();
        // Nineteen games are added straight to the stats, so the next finished game is the
        // twentieth, which brings no popup; four more make the game after that the twenty-fifth.
        UserStats.addTotalGames(19, -1);
        finishGame();
        assertNull(dialog());
        UserStats.addTotalGames(4, -1);
        finishGame();
        assertEquals(25, UserStats.getTotalGames());
        Dialog popup = dialog();
        WebView page = popup.findViewById(R.id.crossPromotionWebView);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A link to another game page stays inside the popup: the client returns false so the
        // WebView loads it, nothing is started and the popup stays open.
        assertFalse(client.shouldOverrideUrlLoading(page, link("https://crosspromo.example/cp/game-2")));
        assertNull(shadowOf(menu.get()).getNextStartedActivity());
        idleFor(1000);
        assertTrue(popup.isShowing());
        assertFalse(client.shouldOverrideUrlLoading(page, link("https://promo.example/more-games/")));
        // The more-games link is passed twice, yet only one activity is started, and the popup
        // closes after its fade.
        assertFalse(client.shouldOverrideUrlLoading(page, link("https://promo.example/more-games/")));
        idleFor(1000);
        assertFalse(popup.isShowing());
        assertEquals(CrossPromotionActivity.class, next(menu.get()).getClass());
        assertNull(shadowOf(menu.get()).getNextStartedActivity());

        // Pausing and resuming the menu shows no new dialog, since the latest one is still the
        // closed popup, and the twenty-sixth game brings none.
        menu.pause().resume();
        idle();
        assertEquals(popup, ShadowDialog.getLatestDialog());
        finishGame();
        assertNull(dialog());
    }

    @Test
    public void moreGamesLoadsThePageForTheLanguageAndColourAndGoesBackThroughItsHistory() {
        MainActivity main = launch();
        tap(main, R.id.moreGamesButton);
        Activity more = next(main);
        // Marked as not the task root, as it sits above the menu in a real task.
        shadowOf(more).setIsTaskRoot(false);
        assertEquals("More games", text(more, R.id.screenTitleTextView));
        WebView page = more.findViewById(R.id.crosspromotionWebView);
        String first = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://promo.example/more-games/?language=en&color=1E2A4A", first);

        WebViewClient client = shadowOf(page).getWebViewClient();
        View progress = more.findViewById(R.id.progressBar);
        loading(page, first);
        assertEquals(View.VISIBLE, progress.getVisibility());
        visited(page, first);
        assertEquals(View.GONE, progress.getVisibility());

        // A store link is taken over by the client, which returns true and starts a VIEW intent
        // carrying the same link.
        assertTrue(client.shouldOverrideUrlLoading(page, link("market://details?id=com.example.game")));
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // An ordinary link returns false so the WebView loads it. Once it is in the history, the
        // first back press goes back inside the page and only the second finishes the screen.
        assertFalse(client.shouldOverrideUrlLoading(page, link("https://promo.example/game-2")));
        loading(page, "https://promo.example/game-2");
        visited(page, "https://promo.example/game-2");
        more.onBackPressed();
        assertFalse(more.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        more.onBackPressed();
        assertTrue(more.isFinishing());
        assertNull(dialog());
    }

    @Test
    public void settingsOpensMoreGamesTooInTheChosenLanguageAndWithoutAStoreAppMarketLinksOpenInThePage() {
        UserPrefs.saveLanguage("br");
        MainActivity main = launch();
        tap(main, R.id.settingsButton);
        Activity settings = next(main);
        tap(settings, R.id.moreGamesContainer);
        Activity more = next(settings);
        WebView page = more.findViewById(R.id.crosspromotionWebView);
        assertEquals("https://promo.example/more-games/?language=br&color=1E2A4A", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        loading(page, shadowOf(page).getLastLoadedUrl());
        visited(page, shadowOf(page).getLastLoadedUrl());
        loading(page, "https://promo.example/game-2");
        // A later page starting after the first has finished does not bring the progress bar back.
        assertEquals(View.GONE, more.findViewById(R.id.progressBar).getVisibility());

        // With activity checks on, no app resolves the store intent, so the client rewrites each
        // market link into the web store address and loads it in the page, through both the string
        // and the request overloads.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game", shadowOf(page).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(page, link("market://details?id=com.example.other")));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other", shadowOf(page).getLastLoadedUrl());
    }

    private void openMenu() {
        menu = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
    }

    /** One finished game: the menu goes to the background, the game starts, ends (submitStats) and the menu comes back. */
    private void finishGame() {
        menu.pause().stop();
        // Starting a game from the stopped menu must launch GameActivity; submitStats then ends
        // that game without running the activity, and the menu's resume shows any popup that is
        // due.
        GameState.startGame(menu.get(), -1);
        assertEquals(GameActivity.class.getName(), shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
        GameState.submitStats();
        menu.restart().start().resume();
        idle();
    }

    private static void loading(WebView page, String url) {
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
    }

    /** What the WebView does when a page has loaded: it enters its history and the client hears of it. */
    private static void visited(WebView page, String url) {
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    /** A tapped link, as the WebView of Android 7 and later passes it to its client. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
