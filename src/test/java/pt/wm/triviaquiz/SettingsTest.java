/*
 * Robolectric tests that launch the app's main menu, open Settings by tapping as a user would, and
 * check each control's effect. Effects are checked in the saved UserPrefs, in the shadows of the
 * SoundPool, MediaPlayer and Vibrator that SoundManager keeps in static fields, in the intents the
 * screen starts, and in the next game played. Every test starts with the inherited launch(), and
 * openSettings(main) must follow it, because it taps the menu's settings button and takes the
 * activity that tap started. The helpers press, tapLanguage, answerRight, assetQuestion and field
 * supply the touch input, language choice, answering, reading of shipped question files and
 * reflective access that the tests share.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import pt.wm.triviaquiz.model.Question;
import pt.wm.triviaquiz.model.QuizCategory;
import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.SoundManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the main menu as a user does. */
public class SettingsTest extends AppTestBase {

    @Test
    public void choosingTwelveQuestionsGivesATwelveQuestionGameAndBackReturns() {
        MainActivity main = launch();
        Activity settings = openSettings(main);
        // The three question-count boxes are labelled in ascending order, so each later check
        // lists the boxes as six, twelve, eighteen.
        assertEquals("6 12 18", text(settings, R.id.checkbox6QuestionsLabel) + " " + text(settings, R.id.checkbox12QuestionsLabel)
                + " " + text(settings, R.id.checkbox18QuestionsLabel));
        // Tapping 18 and then 12 must leave only 12 checked, which shows that a tap moves the
        // single check instead of adding a second one.
        tap(settings, R.id.checkbox18QuestionsButton);
        tap(settings, R.id.checkbox12QuestionsButton);
        assertChecked(settings, false, true, false);
        tap(settings, R.id.backButton);
        // Back finishes Settings instead of starting a new main menu, so the later taps go to the
        // same main activity.
        assertTrue(settings.isFinishing());

        tap(main, R.id.playButton);
        Activity game = next(main);
        // The cap of 20 turns a game that never ends into a failed count instead of an endless
        // loop, and each pass waits 2000 ms for the next question to come up.
        int asked = 0;
        while (!game.isFinishing() && asked < 20) {
            answerRight(game);
            asked++;
            idleFor(2000);
        }
        // A game of 12 questions finishes right after the twelfth right answer, so the loop stops
        // with asked at exactly 12.
        assertEquals(12, asked);
        // The activity that the finished game starts is the result screen, whose total shows the
        // chosen count.
        assertEquals("/12", text(next(game), R.id.totalAnswersTextview));
    }

    @Test
    public void exactlyOneQuestionsBoxStaysCheckedAndTheChoiceIsKept() {
        MainActivity main = launch();
        Activity settings = openSettings(main);
        // The default is twelve questions.
        assertChecked(settings, false, true, false);
        // Tapping the only checked box does not uncheck it, so one count is always chosen.
        tap(settings, R.id.checkbox12QuestionsButton);
        assertChecked(settings, false, true, false);
        tap(settings, R.id.checkbox6QuestionsButton);
        assertChecked(settings, true, false, false);
        tap(settings, R.id.backButton);
        // Reopening Settings still shows 6 checked, so the choice was saved and not only shown.
        assertChecked(openSettings(main), true, false, false);
    }

    @Test
    public void switchingSoundsOffIsSavedAndSilencesTheTaps() throws Exception {
        MainActivity main = launch();
        // soundPool is a static field of SoundManager; field() reads it with a null receiver, so
        // it only works for static fields.
        SoundPool sounds = (SoundPool) field(SoundManager.class, "soundPool");
        Activity settings = openSettings(main);
        // The tap on the menu's settings button has already played the click sound, so clicks are
        // on by default.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        // The sound toggle is driven by press(), because it reacts to touch events and not to
        // performClick.
        press(settings.findViewById(R.id.soundsImageButton));
        assertFalse(UserPrefs.isSoundEnabled());
        // Clearing the played record leaves only the sounds made after switching off for the check
        // below.
        shadowOf(sounds).clearPlayed();
        tap(settings, R.id.backButton);
        tap(main, R.id.categoriesButton);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        // The reopened screen draws the sound icon with alpha 0x66, that is 102 of 255, instead of
        // fully opaque.
        assertEquals(0x66, ((ImageView) openSettings(main).findViewById(R.id.soundsImageButton)).getDrawable().getAlpha());
    }

    @Test
    public void theMusicSwitchStopsAndRestartsTheMusicAndTheVibrationSwitchMakesAnswersVibrate() throws Exception {
        // Every data source gets an empty MediaInfo, so Robolectric's MediaPlayer can prepare and
        // play the music whatever source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = launch();
        MediaPlayer music = (MediaPlayer) field(SoundManager.class, "music");
        // Music is on and playing right after launch.
        assertTrue(music.isPlaying());
        Activity settings = openSettings(main);
        View musicSwitch = settings.findViewById(R.id.backgroundMusicImageButton);
        press(musicSwitch);
        assertFalse(UserPrefs.isMusicEnabled());
        // One press turns the preference off and stops the same player, and the second press below
        // starts it again.
        assertFalse(music.isPlaying());
        press(musicSwitch);
        assertTrue(music.isPlaying());

        // Vibration starts off, and one press turns it on.
        assertFalse(UserPrefs.isVibrationEnabled());
        press(settings.findViewById(R.id.vibrationMusicImageButton));
        assertTrue(UserPrefs.isVibrationEnabled());
        tap(settings, R.id.backButton);
        tap(main, R.id.playButton);
        Activity game = next(main);
        answerRight(game);
        // The 1600 ms wait lets the answer's feedback run, after which the vibrator shadow records
        // a 500 ms vibration.
        idleFor(1600);
        assertEquals(500, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void switchingToGermanRelabelsTheOpenScreensAndTheNextGameAsksFromTheGermanQuestions() throws Exception {
        MainActivity main = launch();
        Activity settings = openSettings(main);
        tapLanguage(settings, "de");
        // The main menu, already open under Settings, changes its labels at once without being
        // restarted.
        assertEquals("Spielen Kategorien Einstellungen Rangliste Mehr Spiele", text(main, R.id.playButton) + " "
                + text(main, R.id.categoriesButton) + " " + text(main, R.id.settingsButton) + " "
                + text(main, R.id.rankingButton) + " " + text(main, R.id.moreGamesButton));
        assertEquals("Zurück Einstellungen Fragen pro Spiel Musik Töne Vibration Fragen aktualisieren Bewerten Feedback Mehr Spiele",
                text(settings, R.id.backButton) + " " + text(settings, R.id.screenTitleTextView) + " "
                + text(settings, R.id.questionsPerGameTextView) + " " + text(settings, R.id.musicTextView) + " "
                + text(settings, R.id.soundsTextView) + " " + text(settings, R.id.vibrationTextView) + " "
                + text(settings, R.id.updateQuestionsButton) + " " + text(settings, R.id.rateButton) + " "
                + text(settings, R.id.feedbackButton) + " " + text(settings, R.id.moreGamesTextView));

        tap(settings, R.id.backButton);
        tap(main, R.id.playButton);
        Activity game = next(main);
        // The 3000 ms wait gives the first question time to appear.
        idleFor(3000);
        // Reading the shipped German file from the current id onward and getting back that same id
        // proves the question on screen is a German-file question, and its text is what the game
        // shows.
        Question shown = assetQuestion("de", GameState.getCurrentQuestion().id);
        assertEquals(GameState.getCurrentQuestion().id, shown.id);
        assertEquals(shown.questionText, text(game, R.id.questionTextView));
    }

    /** Every language offered: the tap switches labels, the highlighted flag, the region and the question data. */
    @Test
    public void everyOfferedLanguageSwitchesToItsOwnStringsRegionAndQuestions() throws Exception {
        MainActivity main = launch();
        Activity settings = openSettings(main);
        RecyclerView grid = settings.findViewById(R.id.languageGridView);
        Set<String> labels = new HashSet<>();
        int offered = grid.getAdapter().getItemCount();
        // The grid offers 13 languages, and each one is tapped in turn on the same open screen.
        assertEquals(13, offered);
        for (int i = 0; i < offered; i++) {
            QuizCategory language = ((SettingsActivity.LanguageAdapter) grid.getAdapter()).languages.get(i);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            String code = language.languageCode;
            // Both the app's localized strings and the saved preference take the tapped entry's
            // languageCode.
            assertEquals(code, App.getLocalizedString(R.string.systemLanguage));
            assertEquals(code, UserPrefs.getLanguageCode());
            // The entry just chosen is disabled, so it cannot be chosen again.
            assertFalse(grid.findViewHolderForAdapterPosition(i).itemView.isEnabled());
            // The region follows originalCode for the two English entries and the code for
            // Spanish, e.g. originalCode en_UK gives EN-UK and es gives ES-AL, while every other
            // language gives All.
            assertEquals(language.originalCode.equals("en") ? "EN-US" : language.originalCode.equals("en_UK") ? "EN-UK"
                    : code.equals("es") ? "ES-AL" : "All", UserPrefs.getSavedRegion());
            // The first row of the language's shipped file must be found, with the same text, in
            // the app's question database, so the database switched along with the labels.
            Question first = assetQuestion(code, 0);
            assertEquals(first.questionText, App.getQuestionDatabase().getQuestionById(first.id).questionText);
            labels.add(text(main, R.id.playButton) + text(settings, R.id.screenTitleTextView) + text(settings, R.id.musicTextView));
        }
        // 13 entries but 12 distinct label sets means exactly two entries show the same three
        // labels.
        assertEquals(12, labels.size());
    }

    @Test
    public void rateOpensTheStorePage() {
        Activity settings = openSettings(launch());
        tap(settings, R.id.rateButton);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The first attempt opens the store app through a market link.
        assertEquals("market://details?id=pt.wm.triviaquiz", rate.getDataString());

        // With no app for market links, the store's web page opens in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pt.wm.triviaquiz"));
        // Only the https store page resolves, to a made-up browser entry, so a successful second
        // tap can only have started that page.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(page, browser);
        tap(settings, R.id.rateButton);
        assertEquals(page.getDataString(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackOffersAMailWithTheSubjectAndTheAppDetails() {
        Activity settings = openSettings(launch());
        tap(settings, R.id.feedbackButton);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail is wrapped as the chooser's EXTRA_INTENT, so the user picks the mail app.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Trivia Quiz - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with nine empty lines before the app details, and passing body as the
        // message prints it when the check fails.
        assertTrue(body, body.startsWith("\n\n\n\n\n\n\n\n\nApp Name: Trivia Quiz \n"));
        // The details give version name and code, the question database version 124, and dashes
        // for user id and name.
        assertTrue(body, body.contains("App Version: 1.0 (1) \nDB Version: 124 \nUser id: - \nUser name: -\n"));
    }

    @Test
    public void moreGamesOpensTheCrossPromotionScreen() {
        Activity settings = openSettings(launch());
        tap(settings, R.id.moreGamesContainer);
        Activity more = next(settings);
        assertTrue(more instanceof CrossPromotionActivity);
        // The promotion WebView loads a page whose first query parameter is language=en, with more
        // parameters after it.
        assertTrue(shadowOf((android.webkit.WebView) more.findViewById(R.id.crosspromotionWebView)).getLastLoadedUrl()
                .startsWith("https://promo.example/more-games/?language=en&"));
    }

    /**
     * Taps the menu's settings button and returns the activity it started, marked as not the task
     * root so it acts as a screen opened on top of the main menu.
     */
    private Activity openSettings(MainActivity main) {
        tap(main, R.id.settingsButton);
        Activity settings = next(main);
        shadowOf(settings).setIsTaskRoot(false);
        return settings;
    }

    /**
     * Checks all three boxes at once, in the order six, twelve, eighteen.
     */
    private void assertChecked(Activity settings, boolean six, boolean twelve, boolean eighteen) {
        assertEquals(six, ((CheckBox) settings.findViewById(R.id.checkbox6QuestionsButton)).isChecked());
        assertEquals(twelve, ((CheckBox) settings.findViewById(R.id.checkbox12QuestionsButton)).isChecked());
        assertEquals(eighteen, ((CheckBox) settings.findViewById(R.id.checkbox18QuestionsButton)).isChecked());
    }

    /** A finger's press: the toggle buttons switch on being pressed, not on click. */
    private void press(View view) {
        // Down and up share the down time and the point (1, 1), with the up event 50 ms later, so
        // the pair reads as one short tap, and idle() lets posted work run before the caller
        // checks.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Clicks every grid entry whose originalCode equals code, so a code that matches nothing
     * clicks nothing and only idles.
     */
    private void tapLanguage(Activity settings, String code) {
        RecyclerView grid = settings.findViewById(R.id.languageGridView);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            if (((SettingsActivity.LanguageAdapter) grid.getAdapter()).languages.get(i).originalCode.equals(code))
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    /** Waits for the question to be shown and taps its right answer. */
    private void answerRight(Activity game) {
        // The question appears after a delay, so 3000 ms pass before the buttons are read.
        idleFor(3000);
        // Only the button whose text equals the current question's correctAnswer is clicked; if
        // none match, nothing is clicked.
        for (int id : new int[]{R.id.answerAButton, R.id.answerBButton, R.id.answerCButton})
            if (text(game, id).equals(GameState.getCurrentQuestion().correctAnswer)) game.findViewById(id).performClick();
    }

    /** The first question from `id` on in the question file the app ships for a language, read as the app reads it. */
    private Question assetQuestion(String code, long id) throws Exception {
        // SQLiteDatabase opens only files on disk, so the asset is first copied to a temp file.
        File file = File.createTempFile("extra-" + code, ".sqlite");
        try (InputStream in = App.getAppContext().getAssets().open("extra-" + code + ".sqlite");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk is written
            // only up to the n bytes read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Sorting on banana with LIMIT 1 gives the row with the smallest banana not below id, e.g.
        // id 0 gives the file's first row.
        try (Cursor cursor = db.rawQuery("SELECT * FROM food WHERE banana >= ? ORDER BY banana LIMIT 1", new String[]{String.valueOf(id)})) {
            cursor.moveToFirst();
            return Question.fromCursor(cursor);
        } finally {
            // The cursor is closed by try-with-resources before this finally closes the database.
            db.close();
        }
    }

    /**
     * Reads a possibly private static field; the null receiver means it fails for instance fields.
     */
    private static Object field(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
