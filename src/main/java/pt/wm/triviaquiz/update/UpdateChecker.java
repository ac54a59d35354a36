/*
 * Checks in the background whether a newer question database is published and, on request,
 * downloads it, reporting each step to an UpdateListener. startCheck runs VersionCheckTask, which
 * compares the server version from API.version with the stored online version and reports through
 * onUpdateAvailable; startUpdate runs DatabaseUpdateTask only after a positive check. A successful
 * download stores the new version, reopens the app's question database and prunes temporary
 * statistics before onUpdateFinished, and the checker then resets itself. checkRunning and
 * updateRunning are static, so every instance shares them.
 */
package pt.wm.triviaquiz.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import java.util.Calendar;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.version.VersionData;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;

public class UpdateChecker {

	private UpdateListener listener;

	/**
	 * Shared by all instances: once a check starts, startCheck on any checker does nothing until
	 * reset clears the flag, even after that check has finished.
	 */
	private static boolean checkRunning = false;
	private static boolean updateRunning = false;

	private boolean showProgress = false;
	private boolean updateAvailable = false;
	/**
	 * Version reported by the server, kept from the check so that a successful update can store
	 * it.
	 */
	private int latestVersion = 0;

	private AsyncTask<String, Void, Boolean>	task;
	private ProgressDialog					    progressDialog;

	/**
	 * Due when no date is stored for the current language or the stored date has passed; a due
	 * result also pushes the next date five days ahead. Example: a due call on day 1 stores day 6,
	 * so a call on day 3 returns false.
	 */
	public static boolean isUpdateDue() {
		final long lastUpdate = UserPrefs.getPref("user_prefs_next_update_" + UserPrefs.getLanguageCode(), 0L);
		final long now = Calendar.getInstance().getTimeInMillis();

		if (lastUpdate == 0 || now > lastUpdate) {
			final Calendar nextUpdate = Calendar.getInstance();
			nextUpdate.add(Calendar.DATE, 5);
			UserPrefs.putPref("user_prefs_next_update_" + UserPrefs.getLanguageCode(), nextUpdate.getTimeInMillis());

			return true;
		}

		return false;
	}

	public UpdateChecker(final UpdateListener listener, final boolean showProgress) {
		this.listener = listener;
		this.showProgress = showProgress;
	}

	public void startCheck() {
		if (listener != null && !checkRunning) {
			checkRunning = true;
			// Clears the results of any earlier check before the new task starts.
			updateRunning = false;
			updateAvailable = false;
			latestVersion = 0;

			// Cancels a task still held by this checker so that only one of its tasks runs at a
			// time.
			if (task != null) {
				try {
					task.cancel(true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			task = new VersionCheckTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void startUpdate() {
		// Runs only after a check found a newer version; updateRunning blocks a second download.
		if (updateAvailable && listener != null && !updateRunning) {
			updateRunning = true;

			if (task != null) {
				try {
					task.cancel(true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			task = new DatabaseUpdateTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Detaches the listener, so later startCheck and startUpdate calls on this checker do nothing,
	 * and clears the shared flags so other checkers can start.
	 */
	public void reset() {
		listener = null;
		dismissProgressDialog();
		if (task != null) {
			try {
				task.cancel(true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		checkRunning = false;
		updateRunning = false;
		updateAvailable = false;
		latestVersion = 0;
	}

	private void showProgressDialog() {
		// Drops any earlier dialog first so that this checker holds at most one.
		dismissProgressDialog();
		if (listener != null) {
			progressDialog = new ProgressDialog(listener.getContext());
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            // Cancelling the dialog also cancels the task, whose onCancelled dismisses again;
            // dismiss failures are caught and logged.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissProgressDialog();
                    if (task != null) {
                        try {
                            task.cancel(true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private class VersionCheckTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				showProgressDialog();
				if (progressDialog != null) {
	                try {
	                    progressDialog.show();
		                // The dialog is shown first, then its window made transparent and its
		                // content replaced by the simple_progressdialog layout; a failure here is
		                // only logged and the task goes on.
		                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		                progressDialog.setContentView(R.layout.simple_progressdialog);
	                } catch (Exception e) {
		                e.printStackTrace();
	                }
				}
			}
		}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgressDialog();
        }

        @Override
		protected Boolean doInBackground(String...strings) {
			if (!isCancelled()) {
				try {
					// An update is reported only when the server version is strictly greater than
					// the stored one; a null reply or any exception counts as no update.
					final int onlineVersion = UserPrefs.getOnlineVersion();
					final VersionData vd = API.version();
					if (vd != null) {
						latestVersion = vd.getVersion();
						return latestVersion > onlineVersion;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			// Stored so that startUpdate can proceed only after a positive check.
			updateAvailable = result;
			if (listener != null) {
				listener.onUpdateAvailable(updateAvailable, showProgress);
			}
		}
	}

	private class DatabaseUpdateTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			if (progressDialog != null) {
                try {
				    progressDialog.show();
				    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					progressDialog.setContentView(R.layout.simple_progressdialog);
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgressDialog();
        }

        @Override
		protected Boolean doInBackground(String...strings) {
			// Downloads into the database path named for the current language code and passes the
			// task itself along; startUpdate ensures the listener was set when the task began.
			return API.updateDatabase(listener.getContext().getDatabasePath("wm_food_trivia" + UserPrefs.getLanguageCode()), this);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if (listener != null) {
				// Only on success is the new version recorded, the open question database reopened
				// and temporary statistics pruned; the listener hears the result either way.
				if (result) {
					UserPrefs.setOnlineVersion(latestVersion);
					App.reopenQuestionDatabase();
					App.getQuestionDatabase().pruneTempStatistics();
				}
				try {
					listener.onUpdateFinished(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the update succeeded, clearing the listener and the shared
			// flags.
			reset();
		}
	}

	public interface UpdateListener {

		Context getContext();

		void onUpdateAvailable(boolean available, boolean showProgress);

		void onUpdateFinished(boolean success);
	}
}
