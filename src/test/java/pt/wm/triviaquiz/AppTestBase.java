/*
 * Base class for the app tests. Before each test it resets the app's static state by reflection
 * and starts a new GameServer for the API to use; after each test it stops that server. The
 * helpers drive the app the way a user does and keep the main looper in step. Every start, tap and
 * dialog answer idles the looper afterwards, and waitFor keeps idling while background tasks
 * finish on other threads.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import pt.wm.triviaquiz.api.API;
import standin.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app started from its launcher as Android would, the game server's stand-in on loopback,
 * and the few steps a user takes (tap, read a text, answer a dialog). Robolectric keeps the app's static fields from
 * one test to the next in the same class loader, so each test starts from the values a fresh process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameServer server;

    /**
     * Each field is set to the value its class starts with, so state left by an earlier test (a
     * running flag, an open dialog, a cached database or profile) cannot leak into this one.
     */
    @Before
    public void freshProcess() throws Exception {
        set("pt.wm.triviaquiz.supers.App", "firstCreate", true);
        set("pt.wm.triviaquiz.supers.App", "adsInitialized", false);
        set("pt.wm.triviaquiz.supers.App", "questionDatabase", null);
        set("pt.wm.triviaquiz.supers.App", "localizedResources", null);
        set("pt.wm.triviaquiz.stats.GameState", "loaded", false);
        set("pt.wm.triviaquiz.ui.SoundManager", "soundPool", null);
        set("pt.wm.triviaquiz.ui.SoundManager", "music", null);
        set("pt.wm.triviaquiz.views.dialog.ModalDialogManager", "dialog", null);
        set("pt.wm.triviaquiz.views.dialog.ModalDialogManager", "locked", false);
        set("pt.wm.triviaquiz.update.QuestionLoadTask", "running", false);
        set("pt.wm.triviaquiz.update.UpdateChecker", "checkRunning", false);
        set("pt.wm.triviaquiz.update.UpdateChecker", "updateRunning", false);
        set("pt.wm.triviaquiz.tasks.SyncTask", "running", false);
        set("pt.wm.triviaquiz.LoginActivity", "finishOnResume", false);
        set("pt.wm.triviaquiz.ProfileActivity", "isOwnProfile", true);
        set("pt.wm.triviaquiz.ProfileActivity", "displayedUser", null);
        set("com.synotor.wmads.WMAdManager", "isPremium", false);
        // The ad network lists are emptied in place rather than replaced.
        com.synotor.wmads.WMAdManager.fullScreenNetworks.clear();
        com.synotor.wmads.WMAdManager.rewardVideosNetworks.clear();
        API.isOnMaintenance = false;
        // A new server for every test, so accounts, scores and maintenance start from scratch.
        server = new GameServer(0);
        server.start();
        API.baseUrl = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Works on static fields only, private ones included; a renamed or removed field makes every
     * test fail in setup with NoSuchFieldException.
     */
    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    protected MainActivity launch() {
        return (MainActivity) start(new Intent(Intent.ACTION_MAIN).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected Activity start(Intent intent) {
        try {
            // setup takes the activity through create, start and resume until it is visible, and
            // the idle then runs whatever it posted.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that `from` started last, brought up as Android would; fails when it started none. */
    protected Activity next(Activity from) {
        // The shadow hands out each started intent only once, so a second call needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started by " + from.getClass().getSimpleName());
        return start(intent);
    }

    protected void idle() {
        // Runs the main looper's tasks that are due now without moving the clock; idleFor also
        // advances the clock, so delayed posts such as animations run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the resource name of a missing id rather than a null pointer error.
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        // performClick runs the listener synchronously, and the idle then runs anything it posted.
        view.performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The modal dialog on screen, or null. */
    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is seen, and only while it shows, so a dismissed one counts as
        // none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected String dialogMessage() {
        // Expects a showing dialog that has a message view.
        return ((TextView) dialog().findViewById(R.id.popupMessage)).getText().toString();
    }

    /** Taps the dialog's confirm (yes/ok) or cancel (no/not now) button and lets its fade-out finish. */
    protected void answerDialog(boolean confirm) {
        dialog().findViewById(confirm ? R.id.popupConfirmButton : R.id.popupCancelButton).performClick();
        // One second covers the dialog's fade-out, after which its dismissal has run.
        idleFor(1000);
    }

    protected String string(int resId) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Idles the main Looper until the condition holds, as background tasks post their results late; fails after 10 s. */
    protected void waitFor(java.util.function.BooleanSupplier condition) {
        // The limit is wall-clock time, since the requests run on real threads.
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited 10 s in vain");
            try {
                // Sleeping between idles gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
