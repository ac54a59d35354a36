/*
 * Registers one SharedPreferencesBackupHelper under its own key, so Android's backup service saves
 * and restores the named shared preferences file.
 */
package pt.wm.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class WMBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper userPrefsHelper = new SharedPreferencesBackupHelper(this, "wm_trivia_quiz_user_prefs");
        addHelper("wm_trivia_quiz_user_prefs_backup", userPrefsHelper);
    }
}
