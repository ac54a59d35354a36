/*
 * Checks that the backup agent named in the manifest, once made and attached as the system would,
 * registers exactly one shared-preferences helper. It also checks that this helper covers a single
 * preferences file, and that a launched app writes its state into that file.
 */
package pt.wm.triviaquiz;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackupTest extends AppTestBase {

    @Test
    public void theManifestsBackupAgentBacksUpTheFileThePreferencesAreIn() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // As Android's backup does: the agent named in the manifest is made, attached and created.
        BackupAgentHelper agent = (BackupAgentHelper) Class.forName(app.getApplicationInfo().backupAgentName).newInstance();
        agent.attach(app);
        agent.onCreate();

        // The helper map and its file list are private fields of the framework's backup classes,
        // so they are read by name through reflection.
        Map<String, Object> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertEquals(1, helpers.size());
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("wm_trivia_quiz_user_prefs_backup");
        String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
        assertArrayEquals(new String[]{"wm_trivia_quiz_user_prefs"}, files);
        assertTrue(app.getSharedPreferences(files[0], Context.MODE_PRIVATE).getAll().containsKey("preferences_app_state"));
    }
}
