/*
 * Resolves the app's launcher activity through the package manager, as a home screen would, and
 * starts it. It then checks that this is the main menu, with English labels and a fresh user's 0
 * points and the name You.
 */
package pt.wm.triviaquiz;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void theLauncherShowsTheMainMenu() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Starting the resolved component, and not MainActivity directly, proves the manifest
        // makes the main menu the launcher entry.
        MainActivity main = (MainActivity) start(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));

        assertEquals("Play", text(main, R.id.playButton));
        assertEquals("Categories", text(main, R.id.categoriesButton));
        assertEquals("0", text(main, R.id.userPointsTextView));
        assertEquals("You", text(main, R.id.userNameTextView));
    }
}
