/*
 * Robolectric tests of the two update checks: the app-version offer and the question download. The
 * inherited server field is told which app version, question version, question file and
 * maintenance state to report, and then the app is launched or Settings' update button is tapped.
 * Each step shows a popup dialog that waitForDialog polls for by message and the inherited
 * answerDialog answers. The due times kept in UserPrefs decide whether a check runs at launch;
 * checkedToday pushes both an hour ahead so that only the Settings button starts one.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import pt.wm.triviaquiz.crypto.XorCipher;
import pt.wm.triviaquiz.database.QuestionDatabase;
import pt.wm.triviaquiz.model.Question;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.update.QuestionLoadTask;
import pt.wm.triviaquiz.update.UpdateChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-version offer and the question update, at start and from Settings, against the game server's stand-in.
 * The English questions that ship with the app are version 124.
 */
public class UpdateTest extends AppTestBase {

    private static final String NEW_QUESTION = "Which question came with the update?";

    /** Serves the app's English questions with Geography replaced by one new question, as the given version. */
    private void serveNewQuestions(int version) throws Exception {
        // Works on a temp copy of the shipped English file, deleted when the JVM exits, so the
        // asset itself stays unchanged.
        File file = File.createTempFile("questions", ".sqlite");
        file.deleteOnExit();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("extra-en.sqlite")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The new question's fields go under the file's own JSON keys, with NEW_QUESTION under
        // orange.
        String json = new JSONObject().put("orange", NEW_QUESTION).put("apple", "This one")
                .put("kiwi", "An old one").put("lemon", "None").put("grapes", "All of them").toString();
        // The column value is built in layers: Base64 of the JSON's UTF-8 bytes, then
        // XorCipher.encryptDefault, then Base64 again, all without line wraps.
        String orange = Base64.encodeToString(XorCipher.encryptDefault(
                Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)).getBytes("UTF-8"), Base64.NO_WRAP);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Every row with berry 1 is removed and one new row with berry 1 and banana 9001 takes
        // their place, so a game on that category can only draw the new question.
        db.execSQL("DELETE FROM food WHERE berry = 1");
        db.execSQL("INSERT INTO food (banana, orange, peach, berry) VALUES (9001, ?, 1, 1)", new Object[]{orange});
        db.close();
        // The version is given before the file, and both apply to English only.
        server.setQuestionVersion("en", version);
        server.setQuestionFile("en", file);
    }

    private void waitForDialog(int message) {
        // Checking that popupMessage exists before reading it skips dialogs without that view,
        // such as the progress dialog, and the wait ends only when the exact message is up.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.popupMessage) != null && dialogMessage().equals(string(message)));
    }

    private String button(boolean confirm) {
        // true reads the confirm button's text, false the cancel button's.
        return ((TextView) dialog().findViewById(confirm ? R.id.popupConfirmButton : R.id.popupCancelButton)).getText().toString();
    }

    /** The first question of a Geography game started from the main menu. */
    private String firstGeographyQuestion(Activity main) {
        tap(main, R.id.categoriesButton);
        Activity list = next(main);
        ((RecyclerView) list.findViewById(R.id.categoriesContainer)).getChildAt(0).performClick();
        idle();
        Activity game = next(list);
        // The 2000 ms wait lets the first question appear before its text is read.
        idleFor(2000);
        return text(game, R.id.questionTextView);
    }

    /**
     * As after this day's start checks: neither the app check nor the question check is due at launch, so none is
     * still running, or answering on the main menu, when Settings asks.
     */
    private void checkedToday() {
        // One hour ahead, 3,600,000 ms, keeps both checks from being due during the test.
        long later = System.currentTimeMillis() + 3600000;
        UserPrefs.putPref("user_prefs_next_app_version_check", later);
        // The question-check due time is stored per language, and this key is English's.
        UserPrefs.putPref("user_prefs_next_update_en", later);
    }

    private Activity settings() {
        MainActivity main = launch();
        tap(main, R.id.settingsButton);
        return next(main);
    }

    private long count(String table) {
        // Opens the app's WM_Trivia database read-only for each count, so the count sees whatever
        // the app has written so far.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("WM_Trivia").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    @Test
    public void atStartANewerAppIsOfferedAndUpdateOpensTheStore() {
        // The server reports version 2, above the installed version code 1, so launching offers
        // the app update first.
        server.setAppVersion(2);
        MainActivity main = launch();
        waitForDialog(R.string.appUpdateAvailable);
        assertEquals("Update", button(true));
        assertEquals("Not now", button(false));
        answerDialog(true);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens the Play link from the app's own string resource.
        assertEquals(string(R.string.googlePlayLink), store.getDataString());
    }

    @Test
    public void notNowMovesOnToTheQuestionCheckAndBothWaitTheirTimeBeforeAskingAgain() throws Exception {
        server.setAppVersion(2);
        serveNewQuestions(125);
        launch();
        waitForDialog(R.string.appUpdateAvailable);
        answerDialog(false);
        waitForDialog(R.string.downloadNewQuestions);
        assertEquals("Yes", button(true));
        assertEquals("No", button(false));

        // Once both questions have been asked, neither check reports itself due.
        assertFalse(QuestionLoadTask.shouldRun());
        assertFalse(UpdateChecker.isUpdateDue());
        // Moving only the app check's time into the past makes QuestionLoadTask due, while the
        // English question check, 4 days (345,600,000 ms) away, stays not due.
        UserPrefs.putPref("user_prefs_next_app_version_check", System.currentTimeMillis() - 1);
        UserPrefs.putPref("user_prefs_next_update_en", System.currentTimeMillis() + 4 * 86400000L);
        assertTrue(QuestionLoadTask.shouldRun());
        assertFalse(UpdateChecker.isUpdateDue());
        // Switching to Portuguese makes the question check due, since that language has no due
        // time of its own yet.
        UserPrefs.saveLanguage("pt");
        assertTrue(UpdateChecker.isUpdateDue());
    }

    @Test
    public void yesInstallsNewerQuestionsAndTheNextGameDrawsFromThem() throws Exception {
        serveNewQuestions(125);
        MainActivity main = launch();
        waitForDialog(R.string.downloadNewQuestions);
        answerDialog(true);
        waitForDialog(R.string.questionsSucess);
        // Yes downloads and installs version 125 before the success dialog appears.
        assertEquals(125, UserPrefs.getOnlineVersion());
        answerDialog(true);
        // Confirming the success message finishes the main menu, and next(main) is the fresh menu
        // it started.
        assertTrue(main.isFinishing());
        assertEquals(NEW_QUESTION, firstGeographyQuestion(next(main)));
    }

    @Test
    public void withTheInstalledAppVersionTheQuestionCheckFollowsAndNoKeepsTheOldQuestions() throws Exception {
        // The server's app version equals the installed one, so no app offer comes and the
        // question dialog is the first one.
        server.setAppVersion(1);
        serveNewQuestions(125);
        MainActivity main = launch();
        waitForDialog(R.string.downloadNewQuestions);
        answerDialog(false);
        // No keeps the shipped version 124 and its questions.
        assertEquals(124, UserPrefs.getOnlineVersion());
        assertNotEquals(NEW_QUESTION, firstGeographyQuestion(main));
    }

    @Test
    public void settingsSaysWhenNoNewQuestionsExistThenInstallsNewerOnesAndClearsTheSeenCounters() throws Exception {
        checkedToday();
        server.setQuestionVersion("en", 124);
        // One recorded correct answer gives the statistics something to keep across the update.
        Question seen = App.getQuestionDatabase().getRandomQuestion(1, 2, "All", new ArrayList<Long>());
        App.getQuestionDatabase().recordAnswer(seen, QuestionDatabase.AnswerResult.CORRECT);
        Activity settings = settings();
        tap(settings, R.id.updateQuestionsButton);
        waitForDialog(R.string.noNewQuestions);
        // A progress dialog was shown while Settings asked the server.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        answerDialog(true);

        serveNewQuestions(125);
        tap(settings, R.id.updateQuestionsButton);
        waitForDialog(R.string.downloadNewQuestions);
        answerDialog(true);
        waitForDialog(R.string.questionsSucess);
        // After the install the temp statistics table is empty and the main one still holds the
        // single recorded answer.
        assertEquals(0, count("estatisticas_temp"));
        assertEquals(1, count("estatisticas"));
        answerDialog(true);
        assertTrue(settings.isFinishing());
        // Confirming the success message closes Settings and starts a new main menu.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTellsOfMaintenanceAndOfAFailedDownloadWhichIsOfferedAgain() throws Exception {
        checkedToday();
        server.setMaintenance(true);
        Activity settings = settings();
        tap(settings, R.id.updateQuestionsButton);
        waitForDialog(R.string.underMaintainance);
        answerDialog(true);

        server.setMaintenance(false);
        // Version 125 is reported but no file is served, so the download fails with the general
        // error and the version stays 124.
        server.setQuestionVersion("en", 125);
        tap(settings, R.id.updateQuestionsButton);
        waitForDialog(R.string.downloadNewQuestions);
        answerDialog(true);
        waitForDialog(R.string.generalError);
        assertEquals(124, UserPrefs.getOnlineVersion());
        answerDialog(true);

        // The failed update is offered again; turning maintenance on between the offer and Yes
        // makes the download step report maintenance.
        tap(settings, R.id.updateQuestionsButton);
        waitForDialog(R.string.downloadNewQuestions);
        server.setMaintenance(true);
        answerDialog(true);
        waitForDialog(R.string.underMaintainance);
    }
}
