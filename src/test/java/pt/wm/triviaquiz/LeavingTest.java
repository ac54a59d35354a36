/*
 * Checks the back button. At the task root it opens a leave confirmation, and only a yes finishes
 * the activity. Presses repeated before the looper runs still show one dialog. An activity that is
 * not the task root finishes without asking.
 */
package pt.wm.triviaquiz;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeavingTest extends AppTestBase {

    @Test
    public void backAtTheMainMenuAsksBeforeLeaving() {
        MainActivity main = launch();
        main.onBackPressed();
        idle();
        assertEquals("Are you sure you want to leave?", dialogMessage());
        // A no answer closes the dialog and keeps the main menu open.
        answerDialog(false);
        assertNull(dialog());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        answerDialog(true);
        assertNull(dialog());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksOnlyOnceAtATimeAndOnlyAtTheTaskRoot() {
        MainActivity main = launch();
        main.onBackPressed();
        // The second press comes before idle(), while the first dialog is not yet shown; the count
        // below proves it opened no second one.
        main.onBackPressed();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answerDialog(false);

        tap(main, R.id.settingsButton);
        SettingsActivity settings = (SettingsActivity) next(main);
        // Robolectric reports every activity as the task root, so this matches settings opened
        // from the main menu.
        shadowOf(settings).setIsTaskRoot(false);
        settings.onBackPressed();
        idle();
        // Still only the earlier dialog, so settings closed without asking.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(settings.isFinishing());
    }
}
