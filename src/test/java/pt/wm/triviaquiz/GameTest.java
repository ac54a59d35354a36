/*
 * Plays whole games through the real activities and checks scores, lives, the question plan, saved
 * statistics and the results screen. play() or reveal() wait two seconds for the first question,
 * and button() picks an answer by asking the current question whether its text is correct.
 * answer() taps that answer and waits three seconds for what follows, while elapse() rewrites the
 * stored start time so the countdown sees time pass. Most tests set the number-of-questions choice
 * to 0, giving six-question games; left unset, a game has twelve questions and two lives.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synotor.wmads.WMAdManager;
import com.synotor.wmads.networks.WMSuperAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import pt.wm.triviaquiz.model.Question;
import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.extended.LevelProgressView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games played as a user plays them: from the main menu or a category, through the questions, to the results. The
 * countdown reads the wall clock, so a test lets time pass by moving the question's stored start time back.
 */
public class GameTest extends AppTestBase {

    private static final int[] ANSWERS = {R.id.answerAButton, R.id.answerBButton, R.id.answerCButton};

    /** Play on the main menu, then the first question comes in. */
    private GameActivity play() {
        MainActivity main = launch();
        tap(main, R.id.playButton);
        return reveal(next(main));
    }

    private GameActivity reveal(Activity game) {
        idleFor(2000);
        return (GameActivity) game;
    }

    /** The button with the right answer, or with a wrong one still on offer. */
    private View button(GameActivity game, boolean right) {
        for (int id : ANSWERS) {
            View b = game.findViewById(id);
            // A wrong answer already tried is disabled, so the isEnabled check makes button(game,
            // false) return a wrong answer that can still be tapped.
            if (game.currentQuestion.isCorrect(text(game, id)) == right && b.isEnabled()) return b;
        }
        throw new AssertionError("no such answer");
    }

    /** Taps an answer and lets the check, and then the next question or the second try, run. */
    private void answer(GameActivity game, boolean right) {
        tap(game, button(game, right).getId());
        idleFor(3000);
    }

    /** Puts the countdown at that much gone, as if the question had come in that long ago. */
    private void elapse(long millis) {
        // Moving the stored start time back is enough, because the countdown works out the time
        // left from this value and the wall clock; 20 ms of idling lets it redraw.
        UserPrefs.putLongPref("pref_game_start_time", System.currentTimeMillis() - millis);
        idleFor(20);
    }

    private int color(View view) {
        // Only works while the background is a plain ColorDrawable, as the answer buttons'
        // coloured backgrounds are.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Touches the middle of a view through the window, as a finger does: what lies on top gets it first. */
    private void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates, so the decor view routes the touch to
        // whatever is on top at that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart make a tap, dispatched from the decor view so that
        // overlapping views take part as they would for a finger.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void playOnTheMainMenuGoesThroughSixQuestionsOfAllCategoriesToTheResults() {
        UserPrefs.setNumberOfQuestions(0);
        GameActivity game = play();
        long points = 0;
        ArrayList<Integer> categories = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            assertEquals(i + "/6", text(game, R.id.progresQuestionsTextView));
            categories.add(game.currentQuestion.categoryId);
            // The fourth question is left to time out: the clock is set 45 s back and three
            // seconds let the game move on, so it scores nothing and counts as wrong.
            if (i == 4) {
                elapse(45000);
                idleFor(3000);
            } else {
                answer(game, true);
                // Each right answer's points are read from the animated figure with its thousands
                // separators stripped, and summed to check the results total.
                points += Long.parseLong(text(game, R.id.animatedPointsTextView).replace(",", ""));
            }
        }
        Collections.sort(categories);
        // A six-question game from the menu asks one question of each of the six categories, in
        // any order.
        assertEquals("[1, 2, 3, 4, 5, 6]", categories.toString());

        Activity results = next(game);
        assertTrue(game.isFinishing());
        assertEquals(String.format("%,d", points), text(results, R.id.pointsTextView));
        assertEquals("5", text(results, R.id.answersCorrectTextview));
        assertEquals("/6", text(results, R.id.totalAnswersTextview));
        // Five of six right is 83.3 percent, shown as a whole number.
        assertEquals("83", text(results, R.id.accuracyTextview));
        assertEquals(string(R.string.newRecord), text(results, R.id.bestTextview));
        RecyclerView cells = results.findViewById(R.id.answersSummaryGridView);
        assertEquals(6, cells.getChildCount());
        // The fourth cell, the timed-out question, shows the wrong icon; the last shows the
        // correct one.
        assertEquals(R.drawable.icn_wrong, resource((ImageView) cells.getChildAt(3).findViewById(R.id.answerImageView)));
        assertEquals(R.drawable.icn_correct, resource((ImageView) cells.getChildAt(5).findViewById(R.id.answerImageView)));
        assertEquals(1, UserStats.getTotalGames());
    }

    @Test
    public void aCategoryPlaysOnlyItsQuestionsAndPlayAgainStartsItOnceMore() {
        UserPrefs.setNumberOfQuestions(0);
        MainActivity main = launch();
        tap(main, R.id.categoriesButton);
        Activity list = next(main);
        RecyclerView items = list.findViewById(R.id.categoriesContainer);
        String[] titles = {"Geography", "History", "Science & Nature", "Entertainment", "Art & Literature", "Sports"};
        int[] icons = {R.drawable.icn_category_geography, R.drawable.icn_category_history, R.drawable.icn_category_science,
                R.drawable.icn_category_entertainment, R.drawable.icn_category_art, R.drawable.icn_category_sports};
        assertEquals(6, items.getChildCount());
        for (int i = 0; i < 6; i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.categoryNameTextView);
            assertEquals(titles[i], title.getText().toString());
            // The line settings follow the title shown: a title of several words gets 1, one word 2.
            assertEquals(titles[i], titles[i].contains(" ") ? 1 : 2, title.getMaxLines());
            assertEquals(icons[i], resource((ImageView) items.getChildAt(i).findViewById(R.id.categoryImageView)));
        }

        // The second item, History, is tapped, and its questions carry category id 3, so list
        // position and category id differ.
        items.getChildAt(1).performClick();
        idle();
        assertTrue(list.isFinishing());
        GameActivity game = reveal(next(list));
        for (int i = 0; i < 6; i++) {
            assertEquals(3, game.currentQuestion.categoryId);
            assertEquals(R.drawable.icn_category_history, resource((ImageView) game.findViewById(R.id.categoryImageView)));
            answer(game, true);
        }
        Activity results = next(game);
        assertEquals("6", text(results, R.id.answersCorrectTextview));
        assertEquals("100", text(results, R.id.accuracyTextview));
        assertEquals(R.drawable.icn_category_history, resource((ImageView) results.findViewById(R.id.categoryImageView)));

        // Play again on the results finishes them and starts a fresh game of the same category, at
        // question 1 with no points.
        tap(results, R.id.playButton);
        assertTrue(results.isFinishing());
        game = reveal(next(results));
        assertEquals("1/6", text(game, R.id.progresQuestionsTextView));
        assertEquals("0", text(game, R.id.pointsTextView));
        assertEquals(3, game.currentQuestion.categoryId);
    }

    @Test
    public void aRightAnswerScoresTheTimeLeftAndTheCountdownRunningOutCountsAsWrong() {
        GameActivity game = play();
        elapse(9000);
        assertEquals("35", text(game, R.id.timerTextView));
        tap(game, button(game, true).getId());
        idleFor(1000);
        // 36 of 45 s left: 800 points, less the few milliseconds the test itself takes
        long points = Long.parseLong(text(game, R.id.animatedPointsTextView));
        assertTrue(points + " points", points > 780 && points <= 800);
        idleFor(2000);
        assertEquals(String.valueOf(points), text(game, R.id.pointsTextView));
        // A game left at the default has twelve questions, so after the first one the counter
        // reads 2/12.
        assertEquals("2/12", text(game, R.id.progresQuestionsTextView));

        View right = button(game, true);
        // Letting all 45 s pass times the question out: the timer shows 0 and the right answer is
        // coloured as correct without any tap.
        elapse(45000);
        assertEquals("0", text(game, R.id.timerTextView));
        assertEquals(game.getColor(R.color.answersBackgroundColorCorrect), color(right));
        idleFor(3000);
        assertEquals("3/12", text(game, R.id.progresQuestionsTextView));
        assertEquals(String.valueOf(points), text(game, R.id.pointsTextView));
        assertEquals("a timeout spends no life", 2, GameState.getLives());

        // The timeout is recorded like a wrong answer: two questions seen and one right, both in
        // the user's stats and in the database.
        assertEquals(2, UserStats.getTotalQuestions());
        assertEquals(1, UserStats.getTotalQuestionsCorrect());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("WM_Trivia").getPath(), null, 0);
        // The statistics table gains one row per question asked, holding its appearance and
        // correct counts, so two questions give 2 rows, 2 appearances and 1 correct.
        Cursor c = db.rawQuery("SELECT COUNT(*), SUM(numeroApareceu), SUM(numeroAcertou) FROM estatisticas", null);
        c.moveToFirst();
        assertEquals("2 2 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
        c.close();
        db.close();
    }

    @Test
    public void aWrongAnswerWithALifeFlipsAwayAndTheSameQuestionGoesOnWithTheTimeLeft() {
        GameActivity game = play();
        String question = game.currentQuestion.questionText;
        elapse(10000);
        // Taken before answering because, once tried, it is disabled and button() would no longer
        // find it.
        View wrong = button(game, false);
        answer(game, false);
        assertEquals(1, GameState.getLives());
        // The spent life's image fades to 0 while the other stays at full.
        assertEquals(0, game.findViewById(R.id.lifelineImageView2).getAlpha(), 0);
        assertEquals(1, game.findViewById(R.id.lifelineImageView1).getAlpha(), 0);
        assertFalse(wrong.isEnabled());
        assertEquals(0.3f, wrong.getAlpha(), 0);
        assertEquals(question, game.currentQuestion.questionText);
        assertEquals("1/12", text(game, R.id.progresQuestionsTextView));
        int left = Integer.parseInt(text(game, R.id.timerTextView));
        // Ten seconds were gone before the wrong try, and answer() then waits three more, so the
        // range of 30 to 34 allows for that wait and the test's own time.
        assertTrue(left + " s left", left > 30 && left <= 34);
        assertEquals("nothing recorded before the question's outcome", 0, UserStats.getTotalQuestions());

        answer(game, true);
        assertEquals("2/12", text(game, R.id.progresQuestionsTextView));
        assertEquals(1, UserStats.getTotalQuestionsCorrect());
    }

    @Test
    public void withNoLifeLeftAVideoIsOfferedAndGivesALife() {
        UserPrefs.setNumberOfQuestions(0);
        GameActivity game = play();
        // A six-question game starts with one life: the first wrong try spends it, and the second,
        // with none left, brings the video offer.
        answer(game, false);
        answer(game, false);
        assertEquals(string(R.string.watchVideoTitle), dialogMessage());

        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the offer's Yes leads to a no-internet message, and confirming
        // that brings the offer back.
        shadowOf(manager).setActiveNetworkInfo(null);
        answerDialog(true);
        assertEquals(string(R.string.errorNoInternet), dialogMessage());
        answerDialog(true);
        assertEquals(string(R.string.watchVideoTitle), dialogMessage());

        shadowOf(manager).setActiveNetworkInfo(network);
        ArrayList<WMSuperAd> videos = new ArrayList<>(WMAdManager.rewardVideosNetworks);
        // Emptying the reward video list leaves no video to show; a copy is kept and restored
        // below so the next Yes can show one.
        WMAdManager.rewardVideosNetworks.clear();
        answerDialog(true);
        assertEquals(string(R.string.videoNotAvailable), dialogMessage());
        answerDialog(true);

        WMAdManager.rewardVideosNetworks.addAll(videos);
        answerDialog(true);
        idleFor(3000);
        assertNull(dialog());
        assertEquals("the video's life was spent on a third try", 0, GameState.getLives());
        assertEquals("1/6", text(game, R.id.progresQuestionsTextView));
        answer(game, true);
        assertEquals("2/6", text(game, R.id.progresQuestionsTextView));

        // A further wrong answer with no life left offers no second video and simply moves on to
        // question 3.
        answer(game, false);
        assertNull("one video a game", dialog());
        assertEquals("3/6", text(game, R.id.progresQuestionsTextView));
    }

    @Test
    public void notNowShowsTheRightAnswerAndMovesOn() {
        UserPrefs.setNumberOfQuestions(0);
        GameActivity game = play();
        answer(game, false);
        // Found between the two wrong tries so its colour can be checked once Not now has been
        // chosen.
        View right = button(game, true);
        answer(game, false);
        dialog().findViewById(R.id.popupCancelButton).performClick();
        idle();
        assertEquals(game.getColor(R.color.answersBackgroundColorCorrect), color(right));
        idleFor(3000);
        assertEquals("2/6", text(game, R.id.progresQuestionsTextView));
        assertEquals(1, UserStats.getTotalQuestions());
        assertEquals(0, UserStats.getTotalQuestionsCorrect());
    }

    @Test
    public void quitAsksFirstAndYesLeavesTheGame() {
        GameActivity game = play();
        tap(game, R.id.quitButton);
        assertEquals(string(R.string.leaveGameConfirmation), dialogMessage());
        // No keeps the game going: the dialog closes and the same question can still be answered.
        answerDialog(false);
        assertNull(dialog());
        answer(game, true);
        assertEquals("2/12", text(game, R.id.progresQuestionsTextView));

        game.onBackPressed();
        idle();
        assertEquals(string(R.string.leaveGameConfirmation), dialogMessage());
        answerDialog(true);
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("a game left is not counted", 0, UserStats.getTotalGames());
    }

    @Test
    public void passingALevelPlaysTheLevelPopupAndCloseThenLeadsBackToTheMainMenu() throws Exception {
        UserPrefs.setNumberOfQuestions(0);
        // Adds 8000 points before the game, so six right answers carry the total past 10108, the
        // figure after the slash at level 1.
        UserStats.addTotalScore(8000, 1);
        GameActivity game = play();
        for (int i = 0; i < 6; i++) answer(game, true);
        Activity results = next(game);
        // After 900 ms the level popup has been added as the last child of the results window's
        // decor view.
        idleFor(900);
        ViewGroup window = (ViewGroup) results.getWindow().getDecorView();
        LevelProgressView popup = (LevelProgressView) window.getChildAt(window.getChildCount() - 1);
        assertEquals("1", text(results, R.id.levelTextView));
        assertEquals("8000/10108", text(results, R.id.pointsTextview));
        final ArrayList<View> burst = new ArrayList<>();
        // Every child added to the popup during the animation is recorded, which is how the
        // particle burst is counted.
        popup.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                burst.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        idleFor(6000);
        assertNull("faded out and removed", popup.getParent());
        assertEquals("2", ((TextView) popup.findViewById(R.id.levelTextView)).getText().toString());
        // The sound pool is a private static field of SoundManager, read through reflection so its
        // shadow can be asked whether the level-up sound played.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.level_up));
        assertEquals("the particle burst", 18, burst.size());
        assertEquals(R.drawable.spark, resource((ImageView) burst.get(17)));
        assertEquals("the particles are gone", 1, popup.getChildCount());
        long total = UserStats.getScoreWithGames();
        assertEquals(total + "/20444", ((TextView) popup.findViewById(R.id.pointsTextview)).getText().toString());
        // The bar is (int) (10336 * percent) with a float percent, which for some totals truncates one point lower.
        int bar = ((ProgressBar) popup.findViewById(R.id.levelProgressBar)).getProgress();
        // Past 10108, the bar holds the points gained within level 2: a total of 10240 gives 132,
        // or 131 when the float product truncates.
        assertTrue(bar + " for " + total, bar == total - 10108 || bar == total - 10108 - 1);
        assertFalse("the level is shown once", GameState.hasScoreToReach());

        shadowOf(results).setIsTaskRoot(false); // the main menu is below it
        // Touched through the window, so the tap reaches the close button only if nothing lies
        // over it.
        touch(results, R.id.closeButton);
        assertTrue(results.isFinishing());
    }

    @Test
    public void aGameInProgressSurvivesTheProcessBeingRecreated() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.playButton);
        // The game's intent is taken from the menu and the activity is built by hand, so that its
        // controller can save its state and destroy it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = reveal(screen.get());
        answer(game, true);
        answer(game, false);
        String question = game.currentQuestion.questionText;
        String points = text(game, R.id.pointsTextView);

        Bundle state = new Bundle();
        // Only the saved bundle and what was persisted outlive this, since the activity is
        // destroyed, the server stopped and the process replaced.
        screen.pause().saveInstanceState(state).stop().destroy();
        stopServer();
        freshProcess();
        // Restored from the same intent and bundle, the game is at question 2 of 12, after one
        // right answer and a wrong try that spent a life.
        game = reveal(Robolectric.buildActivity(GameActivity.class, intent).setup(state).get());
        assertEquals("2/12", text(game, R.id.progresQuestionsTextView));
        assertEquals(points, text(game, R.id.pointsTextView));
        assertEquals(question, game.currentQuestion.questionText);
        assertEquals(1, GameState.getLives());
        assertEquals(1, game.findViewById(R.id.lifelineImageView1).getAlpha(), 0);
        // After restoring, the spent life's image is drawn at 0.4 rather than the 0 seen during
        // play, and the third lifeline is hidden, since a twelve-question game has two lives.
        assertEquals(0.4f, game.findViewById(R.id.lifelineImageView2).getAlpha(), 0);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.lifelineImageView3).getVisibility());
    }

    // The rules the game rests on

    @Test
    public void thePlanSpreadsTheGameOverTheCategoriesAndTheDifficulties() throws Exception {
        MainActivity main = launch();
        for (int choice = 0; choice < 3; choice++) {
            // Choices 0, 1 and 2 give 6, 12 and 18 questions and 1, 2 and 3 lives.
            UserPrefs.setNumberOfQuestions(choice);
            int n = 6 * (choice + 1);
            for (int category : new int[]{-1, 4}) {
                GameState.startGame(main, category);
                int[] perCategory = new int[7], perDifficulty = new int[5];
                // Category ids run from 1 to 6, so index 0 of perCategory stays empty;
                // difficulties run from 1 to 3, so index 4 must stay 0.
                for (int c : GameState.getCategories()) perCategory[c]++;
                // The difficulties of the plan are read from the saved progress JSON that
                // startGame writes to the preferences.
                JSONArray difficulties = new JSONObject((String) UserPrefs.getPref("game_user_prefs_saved_progress", "{}"))
                        .getJSONArray("difficulties");
                for (int i = 0; i < difficulties.length(); i++) perDifficulty[difficulties.getInt(i)]++;
                int each = n / 6;
                // An all-categories game spreads n evenly, so 12 questions give 2 per category,
                // while category 4 gets all n; either way each of the three difficulties gets n/3,
                // which is 4 of 12.
                String expected = category == -1 ? "[0, " + each + ", " + each + ", " + each + ", " + each + ", " + each + ", " + each + "]"
                        : "[0, 0, 0, 0, " + n + ", 0, 0]";
                assertEquals(expected, Arrays.toString(perCategory));
                assertEquals("[0, " + n / 3 + ", " + n / 3 + ", " + n / 3 + ", 0]", Arrays.toString(perDifficulty));
                assertEquals(choice + 1, GameState.getLives());
            }
        }
    }

    @Test
    public void whenADifficultyRunsOutTheNextLowerOneIsAsked() {
        launch();
        ArrayList<Long> used = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Difficulty 3 of category 2 holds six questions here, and each one is passed back as
            // used so it is not asked again.
            Question q = App.getQuestionDatabase().getRandomQuestion(3, 2, "All", used);
            assertEquals(3, q.difficulty);
            used.add(q.id);
        }
        // With all six used, a request for difficulty 3 falls back to difficulty 2 of the same
        // category.
        Question q = App.getQuestionDatabase().getRandomQuestion(3, 2, "All", used);
        assertEquals(2, q.difficulty);
        assertEquals(2, q.categoryId);
        // Using up difficulties 1 and 2 as well, six each, leaves nothing at or below 3, so the
        // lookup returns null.
        for (int d = 1; d <= 2; d++)
            for (int i = 0; i < 6; i++) used.add(App.getQuestionDatabase().getRandomQuestion(d, 2, "All", used).id);
        assertNull(App.getQuestionDatabase().getRandomQuestion(3, 2, "All", used));
    }

    @Test
    public void aLaterGameBelowTheBestShowsTheRecordAndAnEmptyGameScoresNothing() {
        UserPrefs.setNumberOfQuestions(0);
        GameActivity game = play();
        // The first game, all right, sets the best score that is read from its results.
        for (int i = 0; i < 6; i++) answer(game, true);
        Activity results = next(game);
        String best = text(results, R.id.pointsTextView);

        tap(results, R.id.playButton);
        game = reveal(next(results));
        for (int i = 0; i < 6; i++) {
            // Every question times out, so the second game scores 0 with 0 accuracy, and the
            // results show the first game's record instead of a new one.
            elapse(45000);
            idleFor(3000);
        }
        results = next(game);
        assertEquals("0", text(results, R.id.pointsTextView));
        assertEquals("0", text(results, R.id.accuracyTextview));
        assertEquals(string(R.string.record) + ": " + best, text(results, R.id.bestTextview));
        // The total score holds only the first game's points, as the empty game added none.
        assertEquals(Long.parseLong(best.replace(",", "")), UserStats.getTotalScore());
        assertEquals(2, UserStats.getTotalGames());
    }
}
