/*
 * Drives the crash screen from start to finish with the process ending made observable. A security
 * manager turns System.exit into an Exit exception, and a recorder stands in as the default
 * uncaught-exception handler. Creating the manifest's content providers lets the crash library
 * install its own handler over that recorder. crash() posts a throw to the main looper and hands
 * the escaped exception to whatever default handler is installed, and endsProcess() reports
 * whether the code reached System.exit. The After method removes both the handler and the security
 * manager.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashScreenTest extends AppTestBase {

    /**
     * Set only by the recorder; null at the end means the crash library handled every crash itself
     * and passed none on.
     */
    private Throwable systemHandled;

    /** What the crash library's System.exit throws here: the JVM refuses to exit, and the test sees the process end. */
    private static class Exit extends SecurityException { }

    /**
     * A fresh process: the runtime's own handler (here a recorder) is the default one, and the manifest's content
     * providers are created, as Android does (Robolectric does not); the crash library's CaocInitProvider installs it.
     * While the library is installed, no thread may end the test JVM.
     */
    @Before
    public void startProviders() throws Exception {
        // checkPermission is overridden empty, so this manager refuses nothing except exiting.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) { throw new Exit(); }
        });
        // Installed before the providers are created, so the crash library finds the recorder
        // already in place as the handler it can pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> systemHandled = e);
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
    }

    @After
    public void dropHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.setSecurityManager(null);
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashScreenWhoseCloseRestartsTheApp() {
        MainActivity main = launch();
        // The first crash finishes the menu, kills the process and asks to exit, and the activity
        // the menu started just before is the crash screen.
        assertTrue(endsProcess(() -> crash(main)));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Activity crash = next(main);
        assertEquals(CrashActivity.class, crash.getClass());
        assertEquals("Something went wrong. Please try again.", text(crash, R.id.crashMessageTextView));
        assertEquals("Close", text(crash, R.id.closeButton));

        assertTrue(endsProcess(() -> tap(crash, R.id.closeButton)));
        assertTrue(crash.isFinishing());
        MainActivity restarted = (MainActivity) next(crash);
        assertEquals("Play", text(restarted, R.id.playButton));
        assertNull(systemHandled);
    }

    @Test
    public void aSecondCrashWithinTwoSecondsGoesToTheSystemRatherThanLooping() {
        MainActivity main = launch();
        endsProcess(() -> crash(main));
        Activity crash = next(main);

        // This crash follows the first within the library's two-second window, so it starts no
        // second crash screen and goes on to the recorder instead.
        crash(crash);
        assertTrue(systemHandled instanceof IllegalStateException);
        assertNull(shadowOf(crash).getNextStartedActivity());
    }

    /** An exception thrown on the activity's main thread leaves its loop, and the runtime hands it to the default handler. */
    private void crash(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> { throw new IllegalStateException("in " + activity); });
        try {
            idle();
        } catch (IllegalStateException e) {
            // idle() rethrows the posted exception on the test's own thread, so it is handed to
            // the default handler by hand, named as the main looper's thread, as the runtime does
            // for a real main thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
            return;
        }
        throw new AssertionError("nothing was thrown");
    }

    /** Runs code that may end the process (System.exit); true when it asked for the end. */
    private static boolean endsProcess(Runnable code) {
        try {
            code.run();
            return false;
        } catch (Exit e) {
            return true;
        }
    }
}
