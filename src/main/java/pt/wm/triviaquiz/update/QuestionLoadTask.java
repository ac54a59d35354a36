/*
 * Checks in the background whether the server reports an app version code higher than the
 * installed one, then passes the answer to a callback on the main thread. shouldRun allows this
 * once a day through a stored timestamp and the static running flag, which onPostExecute and
 * onCancelled clear. A cancelled task never calls the callback.
 */
package pt.wm.triviaquiz.update;

import android.os.AsyncTask;

import java.util.Calendar;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.version.VersionData;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;

/**
 * Asks the server whether a newer app version than the installed one exists, and reports the
 * answer to its callback. Runs first at start; the question update check follows in the callback.
 */
public class QuestionLoadTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Set by the starter before the task runs, cleared by the task when it ends.
	 */
	public static boolean running = false;

	private final LoadTaskCallback callback;

	/**
	 * Due once a day. Like UpdateChecker.isUpdateDue, a true result uses up the slot: the next
	 * true comes a day later.
	 */
	public static boolean shouldRun() {
		final long nextCheck = UserPrefs.getPref("user_prefs_next_app_version_check", 0L);
		final long now = Calendar.getInstance().getTimeInMillis();

		// A stored 0 means no check was ever recorded. The comparison is strict: a check at 09:00
		// stores 09:00 of the next day, and a call at exactly that time still returns false.
		if (!running && (nextCheck == 0 || now > nextCheck)) {
			final Calendar next = Calendar.getInstance();
			next.add(Calendar.DATE, 1);
			UserPrefs.putPref("user_prefs_next_app_version_check", next.getTimeInMillis());

			return true;
		}

		return false;
	}

	public QuestionLoadTask(LoadTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		try {
			final int installed = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionCode;
			// The installed versionCode is sent along and compared with the answer, e.g. installed
			// 12 with server 13 gives true, and server 12 gives false.
			final VersionData vd = API.appVersion(installed);
			// A null answer or any exception counts as no update.
			return vd != null && vd.getVersion() > installed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean update) {
		// Cleared before the callback, so code in the callback already sees the task as ended.
		running = false;
		callback.onUpdateCheck(update);
	}

	@Override
	protected void onCancelled() {
		running = false;
	}

	public interface LoadTaskCallback {
		void onUpdateCheck(boolean update);
	}
}
