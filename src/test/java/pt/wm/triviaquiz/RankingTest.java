package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.views.extended.LetterImageView;
import pt.wm.triviaquiz.views.lists.ranking.RankingListItem;
import pt.wm.triviaquiz.views.lists.ranking.podium.PodiumListItem;
import standin.GameServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking screen against the server stand-in holding twelve players: Ana (pt), Bob (us), Cid (es) and Dee (fr),
 * plus F1..F8 (it) with 10..80 points this week. This week Bob 900, Ana 500, Cid 300; last week Dee 2000, Bob 100,
 * Ana 50; two weeks ago Ana 70. A row reads "position name points flag [medal] [* when highlighted]".
 */
public class RankingTest extends AppTestBase {

    /**
     * Positions 0-9 are the top ten, 10 is the separator row that rows() writes as "--", and 11 is
     * F1. The medal words are the podium drawable names with their prefix removed.
     */
    private static final List<String> TOP_OF_THE_WEEK = asList("1 Bob 900 us first", "2 Ana 500 pt second",
            "3 Cid 300 es third", "4 F8 80 it", "5 F7 70 it", "6 F6 60 it", "7 F5 50 it", "8 F4 40 it", "9 F3 30 it",
            "10 F2 20 it", "--", "11 F1 10 it");

    @Test
    public void openingTheRankingSyncsThenShowsTheWeekTopAndThePlayersAroundThisOne() {
        seed();
        MainActivity main = launch();
        logIn(main, "dee@x.pt");
        // The third argument is the points and the last is how many weeks ago, as seed()'s data
        // matches the class comment.
        server.addScore("dee@x.pt", 1, 5, 0);   // known to the app only once it syncs

        RankingActivity ranking = openRanking(main);

        List<String> expected = new ArrayList<>(TOP_OF_THE_WEEK);
        // After the separator and F1 this is list position 12, the one inflated below.
        expected.add("12 Dee 5 us *");   // the local name, week score and flag
        assertEquals(expected, rows(ranking));
        View own = list(ranking).getAdapter().getView(12, null, list(ranking));
        assertEquals("D", ((LetterImageView) own.findViewById(R.id.userImageView)).getLetter());
    }

    @Test
    public void theAlwaysTabRanksTheTotalScores() {
        seed();
        MainActivity main = launch();
        logIn(main, "dee@x.pt");
        RankingActivity ranking = openRanking(main);

        tab(ranking, R.id.alwaysButton);

        // Totals: Dee 2000, Bob 900+100 = 1000, Ana 500+50+70 = 620. The list stops at ten rows
        // with no separator, as the player is among them.
        assertEquals(asList("1 Dee 2,000 us *", "2 Bob 1,000 us", "3 Ana 620 pt", "4 Cid 300 es", "5 F8 80 it",
                "6 F7 70 it", "7 F6 60 it", "8 F5 50 it", "9 F4 40 it", "10 F3 30 it"), rows(ranking));
    }

    @Test
    public void thePodiumTabShowsTheFirstThreeOfEachWeek() {
        seed();
        RankingActivity ranking = openRanking(launch());

        tab(ranking, R.id.podiumButton);

        assertEquals(asList("This week: Bob 900 us, Ana 500 pt, Cid 300 es",
                "Last week: Dee 2,000 fr, Bob 100 us, Ana 50 pt",
                "Week " + LocalDate.now().minusWeeks(2).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + ": Ana 70 pt, Bob 0 us, Cid 0 es"),
                rows(ranking));
    }

    @Test
    public void aTapOnAnotherPlayersRowOrPodiumPlaceOpensTheirProfile() {
        seed();
        RankingActivity ranking = openRanking(launch());

        // Row 0 of the week tab is Bob.
        Activity profile = tapRow(ranking, 0);   // Bob

        assertEquals("1,000", text(profile, R.id.pointsTextview));
        // Bob's level and level bar, not the local player's, who has none.
        assertEquals("1", text(profile, R.id.levelTextView));
        // Bob's 1000 points are all progress, since level 1 starts at 0.
        assertEquals(1000, ((ProgressBar) profile.findViewById(R.id.levelProgressBar)).getProgress());
        // The login controls are hidden on another player's profile.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.loginButtonContainer).getVisibility());

        tab(ranking, R.id.podiumButton);
        // Podium row 1 is last week, whose first place is Dee.
        row(ranking, 1).findViewById(R.id.firstPlaceContainer).performClick();   // Dee, last week
        profile = opened(ranking);

        assertEquals("2,000", text(profile, R.id.pointsTextview));
        assertFalse(ProfileActivity.isOwnProfile);
    }

    @Test
    public void aTapOnTheOwnRowOpensTheOwnProfile() {
        seed();
        MainActivity main = launch();
        logIn(main, "dee@x.pt");
        RankingActivity ranking = openRanking(main);
        tab(ranking, R.id.alwaysButton);

        // In the always tab Dee, the logged-in player, holds row 0.
        Activity profile = tapRow(ranking, 0);

        assertTrue(ProfileActivity.isOwnProfile);
        assertNull(ProfileActivity.displayedUser);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.loginButtonContainer).getVisibility());
        assertEquals("2,000", text(profile, R.id.pointsTextview));
    }

    @Test
    public void withoutAConnectionTheScreenOffersTryAgainAndClose() {
        seed();
        MainActivity main = launch();
        // With no active network, opening the screen shows the no-connection dialog.
        noConnection();

        RankingActivity ranking = openRanking(main);

        assertEquals(string(R.string.errorNoInternet), dialogMessage());
        assertEquals("Try again", ((TextView) dialog().findViewById(R.id.popupConfirmButton)).getText().toString());
        answerDialog(true);
        // Try again while still offline gives the same dialog; no then closes the screen.
        assertEquals(string(R.string.errorNoInternet), dialogMessage());
        answerDialog(false);
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void inMaintenanceTheScreenSaysSoAndOkClosesIt() {
        seed();
        server.setMaintenance(true);

        RankingActivity ranking = openRanking(launch());

        assertEquals(string(R.string.underMaintainance), dialogMessage());
        // The maintenance dialog has no cancel button, only OK.
        assertEquals(View.GONE, dialog().findViewById(R.id.popupCancelButton).getVisibility());
        answerDialog(true);
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void anotherErrorOffersTryAgainWhichLoadsTheTab() {
        seed();
        String url = API.baseUrl;
        // Port 1 on the loopback address refuses the connection, giving the general error.
        API.baseUrl = "http://127.0.0.1:1/";   // nothing listens there
        RankingActivity ranking = openRanking(launch());

        assertEquals(string(R.string.generalError), dialogMessage());
        API.baseUrl = url;
        answerDialog(true);
        waitFor(() -> list(ranking).getAdapter() != null);

        assertEquals(TOP_OF_THE_WEEK, rows(ranking).subList(0, 12));
    }

    // ---- rules ----

    @Test
    public void withoutAnAccountTheServerRanksThePlayerAsYouWithTheLocalScore() {
        seed();
        RankingActivity ranking = openRanking(launch());

        // Indices 11-13: F1, then the local player as "You" with 0 points and the local flag, then
        // Dee with no week score and her account's fr flag.
        assertEquals(asList("11 F1 10 it", "12 You 0 us *", "13 Dee 0 fr"), rows(ranking).subList(11, 14));
    }

    @Test
    public void aNewWeekStartsTheWeekScoresOfEveryCategoryAtZero() {
        seed();
        // The week number as Calendar counts it in Locale.FRANCE; storing week - 1 makes the two
        // scores already added belong to last week.
        int week = Calendar.getInstance(Locale.FRANCE).get(Calendar.WEEK_OF_YEAR);
        UserStats.addWeekScore(30, 1);   // last week's games in two categories
        UserStats.addWeekScore(20, 2);
        UserPrefs.putPref("user_prefs_user_score_week_number", week - 1);
        // Added after the stored week number changed, so the earlier 30 and 20 are dropped and
        // only 15 counts.
        UserStats.addWeekScore(15, 3);   // this week's first game
        RankingActivity ranking = openRanking(launch());

        assertEquals(15, UserStats.getWeekScore());
        // 15 lies between F2's 20 and F1's 10. Bob, Ana, Cid and F8-F2 fill positions 1-10, so the
        // player is 11. The row list is the failure message.
        assertTrue(rows(ranking).toString(), rows(ranking).contains("11 You 15 us *"));
    }

    @Test
    public void aFailedSyncSaysSoAndTryAgainSyncsAndLoads() {
        seed();
        MainActivity main = launch();
        logIn(main, "dee@x.pt");
        String url = API.baseUrl;
        // The sync on opening fails against the refused port.
        API.baseUrl = "http://127.0.0.1:1/";

        RankingActivity ranking = openRanking(main);

        assertEquals(string(R.string.generalError), dialogMessage());
        API.baseUrl = url;
        // Added only after the failure, so a shown 5 proves that try again synced again.
        server.addScore("dee@x.pt", 1, 5, 0);
        answerDialog(true);
        waitFor(() -> list(ranking).getAdapter() != null);
        assertEquals("12 Dee 5 us *", rows(ranking).get(12));
    }

    @Test
    public void aPlayerTheServerNoLongerKnowsOpensNoProfile() throws Exception {
        seed();
        RankingActivity ranking = openRanking(launch());
        GameServer other = new GameServer(0);
        other.start();
        API.baseUrl = other.getBaseUrl();
        try {
            row(ranking, 0).performClick();
            waitFor(() -> dialog() == null);
            assertNull(shadowOf(ranking).getNextStartedActivity());
        } finally {
            // Stopped in finally, so the second server does not outlive a failed assertion.
            other.stop();
        }
    }

    @Test
    public void loadedTabsAndTheLastProfileAreShownAgainWithoutAsking() {
        seed();
        RankingActivity ranking = openRanking(launch());
        tab(ranking, R.id.alwaysButton);
        // Bob is row 1 in the always tab. His profile is closed again, leaving the last fetched
        // profile behind.
        tapRow(ranking, 1).finish();   // Bob, 1,000 in total as in his row
        // From here any request would end in a maintenance dialog, so rows shown and no dialog
        // prove nothing was asked again.
        server.setMaintenance(true);

        tab(ranking, R.id.weekButton);
        assertEquals(TOP_OF_THE_WEEK, rows(ranking).subList(0, 12));
        tab(ranking, R.id.alwaysButton);
        assertEquals("1,000", text(tapRow(ranking, 1), R.id.pointsTextview));
        assertNull(dialog());
    }

    @Test
    public void aLateAnswerForATabLeftBehindDoesNotReplaceTheShownOne() {
        seed();
        RankingActivity ranking = openRanking(launch());
        tab(ranking, R.id.podiumButton);
        synchronized (server) {   // holds the stand-in's answer back until the podium is shown again
            tap(ranking, R.id.alwaysButton);
            tap(ranking, R.id.podiumButton);
        }
        // alwaysRanking becomes non-null once the late answer has been handled; only then is the
        // podium checked.
        waitFor(() -> ranking.alwaysRanking != null);

        assertEquals("This week: Bob 900 us, Ana 500 pt, Cid 300 es", rows(ranking).get(0));
    }

    // ---- steps ----

    private void seed() {
        for (String p : new String[]{"Ana pt_PT", "Bob en_US", "Cid es_ES", "Dee fr_FR"}) {
            // Each entry is a name and a locale, such as "Ana" and "pt_PT"; the email is the
            // lower-case name at x.pt.
            String[] nameCountry = p.split(" ");
            server.addAccount(nameCountry[0], nameCountry[0].toLowerCase() + "@x.pt", "secret", nameCountry[1]);
        }
        server.addScore("ana@x.pt", 1, 500, 0);
        server.addScore("ana@x.pt", 2, 50, 1);
        server.addScore("ana@x.pt", 3, 70, 2);
        server.addScore("bob@x.pt", 1, 900, 0);
        server.addScore("bob@x.pt", 2, 100, 1);
        server.addScore("cid@x.pt", 1, 300, 0);
        server.addScore("dee@x.pt", 2, 2000, 1);
        for (int i = 1; i <= 8; i++) {
            server.addAccount("F" + i, "f" + i + "@x.pt", "secret", "it_IT");
            // F1..F8 score 10..80 this week, all below Cid's 300, so they fill positions 4-11.
            server.addScore("f" + i + "@x.pt", 4, 10 * i, 0);
        }
    }

    /** Profile, its log-in button, then the log-in form, as a player does. */
    private void logIn(MainActivity main, String email) {
        tap(main, R.id.userInfoContainer);
        Activity profile = next(main);
        tap(profile, R.id.loginLogoutButton);
        Activity login = next(profile);
        ((EditText) login.findViewById(R.id.emailTextField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordTextField)).setText("secret");
        tap(login, R.id.loginButton);
        // The login screen finishes once the log-in has gone through.
        waitFor(login::isFinishing);
    }

    private RankingActivity openRanking(MainActivity main) {
        tap(main, R.id.rankingButton);
        RankingActivity ranking = (RankingActivity) next(main);
        // Whichever comes first: the list is loaded, or an error dialog is shown.
        waitFor(() -> list(ranking).getAdapter() != null || dialog() != null);
        return ranking;
    }

    private void tab(RankingActivity ranking, int button) {
        tap(ranking, button);
        waitFor(() -> list(ranking).getAdapter() != null || dialog() != null);
    }

    private ListView list(Activity ranking) {
        return ranking.findViewById(R.id.rankingListView);
    }

    /** The row on screen at that list position, scrolled to as a player would. */
    private View row(RankingActivity ranking, int position) {
        ListView list = list(ranking);
        // setSelection scrolls the position into view, and idle() lets the list lay it out. The
        // child index is then the position minus the first visible position.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Activity tapRow(RankingActivity ranking, int position) {
        row(ranking, position).performClick();
        return opened(ranking);
    }

    /** The profile that the ranking opens, once a fetch of the player (if any) is done. */
    private Activity opened(RankingActivity ranking) {
        // peek leaves the intent in place for next() to take. Waiting is needed because the
        // profile opens only after the player's data is fetched.
        waitFor(() -> shadowOf(ranking).peekNextStartedActivity() != null);
        return next(ranking);
    }

    private List<String> rows(Activity ranking) {
        ListView list = list(ranking);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every item, including those scrolled off
            // the screen.
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof RankingListItem) {
                ImageView medal = v.findViewById(R.id.podiumMedalImageView);
                // The logged-in player's row is recognised by its background colour matching
                // rankingUserPosition.
                boolean highlighted = ((ColorDrawable) v.getBackground()).getColor() == ranking.getColor(R.color.rankingUserPosition);
                rows.add(text(v, R.id.rankingPositionTextView) + " " + text(v, R.id.nameTextView) + " " + text(v, R.id.pointsTextView)
                        + " " + image(v, R.id.userFlagImageView).replace("world_flag_", "")
                        + (medal.getVisibility() == View.VISIBLE ? " " + image(v, R.id.podiumMedalImageView).replace("icn_podium_medal_", "") : "")
                        + (highlighted ? " *" : ""));
            } else if (v instanceof PodiumListItem) {
                rows.add(text(v, R.id.weekHeaderTextView) + ": " + place(v, "First") + ", " + place(v, "Second") + ", " + place(v, "Third"));
            } else {
                rows.add("--");
            }
        }
        return rows;
    }

    private String place(View v, String place) {
        return text(v, id("name" + place + "PlaceTextView")) + " " + text(v, id("points" + place + "PlaceTextView"))
                + " " + image(v, id("user" + place + "PlaceFlagImageView")).replace("world_flag_", "");
    }

    private static int id(String name) {
        // Looks up ids by name, for example nameFirstPlaceTextView, so one method serves all three
        // podium places.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "pt.wm.triviaquiz");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String image(View v, int id) {
        return v.getResources().getResourceEntryName(shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private void noConnection() {
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }
}
