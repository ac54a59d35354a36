package pt.wm.triviaquiz;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.views.extended.LetterImageView;
import pt.wm.triviaquiz.views.extended.charts.DualPieChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Plays the game on screen to its end: the first `right` questions answered right, the others wrong while a
     * wrong answer is left (the two lives give second tries; the video offer is declined), else right. The game's
     * clock runs on real time, so no question is left to time out. Returns the points the game shows at the end.
     */
    private long play(GameActivity game, int right) {
        // At most 2000 rounds of 100 ms, so a game that never finishes fails the assertion below
        // instead of hanging.
        for (int step = 0; step < 2000 && !game.isFinishing(); step++) {
            idleFor(100);
            // Any open dialog is answered no before an answer is picked.
            if (dialog() != null) answerDialog(false);
            TextView pick = null;
            for (int id : new int[]{R.id.answerAButton, R.id.answerBButton, R.id.answerCButton}) {
                TextView answer = (TextView) game.findViewById(id);
                boolean isRight = answer.getText().toString().equalsIgnoreCase(game.currentQuestion.correctAnswer);
                // Reads as isRight == (questionIndex < right), since < binds tighter than ==. The
                // first enabled answer is always taken. A later enabled answer replaces it only if
                // it is of the wanted kind. So pick ends on the last enabled answer of the wanted
                // kind, or on the first enabled answer when none is.
                if (answer.isEnabled() && (pick == null || isRight == GameState.questionIndex < right)) pick = answer;
            }
            // When no answer is enabled, nothing is tapped and the loop just waits another round.
            if (pick != null) pick.performClick();
        }
        assertTrue(game.isFinishing());
        // Grouping commas are removed so that a shown "1,234" parses as 1234.
        return Long.parseLong(text(game, R.id.pointsTextView).replace(",", ""));
    }

    private ProfileActivity openProfile(MainActivity main) {
        tap(main, R.id.userInfoContainer);
        ProfileActivity profile = (ProfileActivity) next(main);
        // Opened from the main menu, so it is not the task root (Robolectric takes every activity for one).
        shadowOf(profile).setIsTaskRoot(false);
        return profile;
    }

    private String drawableName(ImageView view) {
        // Robolectric's shadow remembers which resource id the drawable was built from; its entry
        // name, such as icn_login, is returned.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void afterTwoGamesTheProfileShowsTheirStatsChartAndCategories() {
        MainActivity main = launch();
        tap(main, R.id.playButton);
        // Twelve right answers, and the accuracy of 100 below shows the first game had twelve
        // questions.
        long first = play((GameActivity) next(main), 12);
        ProfileActivity profile = openProfile(main);
        assertEquals("100", text(profile, R.id.accuracyTextview));
        // With no wrong answers there is no wrong slice, so its indicator is hidden.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.incorrectQuestionsImageView).getVisibility());
        tap(profile, R.id.backButton);
        assertTrue(profile.isFinishing());

        tap(main, R.id.categoriesButton);
        Activity categories = next(main);
        View geography = ((RecyclerView) categories.findViewById(R.id.categoriesContainer)).getChildAt(0);
        assertEquals("Geography", ((TextView) geography.findViewById(R.id.categoryNameTextView)).getText().toString());
        geography.performClick();
        idle();
        // Five asked right, then wrong answers while the lives allow; with the first game this
        // makes 24 questions and 18 right.
        long second = play((GameActivity) next(categories), 5);

        profile = openProfile(main);
        long points = first + second;
        // Expected in the profile's %,d format, for example 10,500.
        assertEquals(String.format("%,d", points), text(profile, R.id.pointsTextview));
        assertEquals("2", text(profile, R.id.gamesValueTextView));
        assertEquals("1", text(profile, R.id.perfectGamesValueTextView));
        assertEquals("2", text(profile, R.id.levelTextView));
        assertEquals("75", text(profile, R.id.accuracyTextview));
        assertEquals("Total: 24", text(profile, R.id.correctQuestionsPercentageTextView));
        assertEquals("Level", text(profile, R.id.screenTitle));
        // Points plus 100 a game put the player in level 2, which spans 10108 to 20444.
        ProgressBar bar = (ProgressBar) profile.findViewById(R.id.levelProgressBar);
        assertEquals(20444 - 10108, bar.getMax());
        // Example: with 10,000 game points the progress would be 10000 + 200 - 10108 = 92.
        assertEquals(points + 200 - 10108, bar.getProgress());

        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.statsCategoriesGridView);
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++)
            counts.append(((TextView) grid.getChildAt(i).findViewById(R.id.categoryNameTextView)).getText()).append(' ');
        // Each cell shows right/asked. The first game gave 2/2 in each of six categories (12
        // questions). Geography adds the second game's 12 questions with 6 right, making 8/14.
        assertEquals("8/14 2/2 2/2 2/2 2/2 2/2 ", counts.toString());
        assertEquals("icn_category_geography", drawableName((ImageView) grid.getChildAt(0).findViewById(R.id.categoryImageView)));

        // 18 of 24 right: the right slice runs clockwise from the top over 270 degrees, so its middle lies at the
        // lower right and the wrong slice's at the upper left; each indicator sits under its slice's middle.
        DualPieChart chart = (DualPieChart) profile.findViewById(R.id.accuracyChart);
        assertEquals(0.75f, chart.getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        assertEquals(0.25f, chart.getData().getDataSet().getEntryForIndex(1).getValue(), 0f);
        // A slice middle 45 degrees off the vertical lies r*sin(45) = r*sqrt(0.5) to the side of
        // the centre. The right slice's middle at 135 degrees gives x = r + offset; the wrong
        // slice's at 315 degrees gives x = r - offset.
        float radius = chart.getWidth() / 2f, offset = radius * (float) Math.sqrt(0.5);
        View correct = profile.findViewById(R.id.correctQuestionsImageView);
        View incorrect = profile.findViewById(R.id.incorrectQuestionsImageView);
        assertEquals(View.VISIBLE, incorrect.getVisibility());
        // Compares each indicator's horizontal centre, to within 0.01 px.
        assertEquals(radius + offset, correct.getX() + correct.getWidth() / 2f, 0.01f);
        assertEquals(radius - offset, incorrect.getX() + incorrect.getWidth() / 2f, 0.01f);
    }

    @Test
    public void theAvatarAndTheLoginButtonFollowTheAccount() throws Exception {
        server.addAccount("maria", "maria@mail.example", "secret1", "pt");
        MainActivity main = launch();
        ProfileActivity profile = openProfile(main);
        LetterImageView avatar = (LetterImageView) profile.findViewById(R.id.userImageView);
        ImageView loginIcon = (ImageView) profile.findViewById(R.id.loginLogoutImageView);
        assertEquals("Y", avatar.getLetter());
        assertEquals("icn_login", drawableName(loginIcon));

        tap(profile, R.id.loginLogoutButton);
        Activity login = next(profile);
        assertEquals(LoginActivity.class, login.getClass());
        ((TextView) login.findViewById(R.id.emailTextField)).setText("maria@mail.example");
        ((TextView) login.findViewById(R.id.passwordTextField)).setText("secret1");
        tap(login, R.id.loginButton);
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(login.isFinishing());

        // The avatar and icon views fetched before logging in now show the account's first letter
        // and the logout icon.
        assertEquals("M", avatar.getLetter());
        assertEquals("icn_logout", drawableName(loginIcon));
        tap(profile, R.id.loginLogoutButton);
        assertEquals("Do you really want to log out?", dialogMessage());
        answerDialog(false);
        // Declining the log-out question leaves the account logged in.
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void aNewPlayersProfileIsEmptyAtTheStartOfLevelOne() {
        ProfileActivity profile = openProfile(launch());
        assertEquals("0", text(profile, R.id.pointsTextview));
        assertEquals("1", text(profile, R.id.levelTextView));
        assertEquals("0", text(profile, R.id.accuracyTextview));
        ProgressBar bar = (ProgressBar) profile.findViewById(R.id.levelProgressBar);
        // Level 1 runs from 0 points, so the bar's maximum is the whole span up to 10108.
        assertEquals(10108, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertEquals("0/0", ((TextView) ((RecyclerView) profile.findViewById(R.id.statsCategoriesGridView))
                .getChildAt(0).findViewById(R.id.categoryNameTextView)).getText().toString());
        // With 0 of 0 questions the right indicator is hidden and the wrong one still shows.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.correctQuestionsImageView).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.incorrectQuestionsImageView).getVisibility());
    }
}
