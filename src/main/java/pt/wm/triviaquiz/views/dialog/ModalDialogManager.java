/*
 * Keeps at most one ModalDialog in static state, replacing any earlier dialog on show and retrying
 * a failed show every two seconds. locked makes close and cancel do nothing until it is cleared.
 * showing records whether a dialog is meant to be on screen.
 */
package pt.wm.triviaquiz.views.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Modal dialog utility. No instancing necessary. Just call the
 * static methods. Only one dialog is kept at a time.
 */
public class ModalDialogManager {

	// Current dialog
	static ModalDialog dialog;
	static int mode = 2;
	static int retryCount = 0;

	static boolean locked = false;
    public static boolean showing = false;

	public static void show(final Activity activity) {
		if (dialog != null) {
			// Unlocking first lets the old dialog close even if it was locked.
			locked = false;
			cancel();
		}

		if (activity != null) {
					dialog = new ModalDialog(activity, mode);
                    showing = true;
					try {
						dialog.showOn(activity);
					} catch (Exception e) {
						e.printStackTrace();
						// Each failed show resets the count, which allows retries at 2, 4, 6 and 8
						// seconds; after the fourth retry fails, showing becomes false.
						retryCount = 0;
						scheduleShowRetry(activity);
					}
		}
	}

	private static void scheduleShowRetry(final Activity activity) {
		retryCount++;
		// A Handler built without a Looper uses the calling thread's looper, so this needs a
		// looper thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialog != null) {
						dialog.showOn(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (retryCount < 4) {
						scheduleShowRetry(activity);
					} else {
                        showing = false;
                    }
				}
			}
		}, 2000);
	}

	public static void setMessage(String text) {
		if (dialog != null)
			dialog.setMessage(text);
	}

	public static void setButton(String text, View.OnClickListener listener, int id) {
		if (dialog != null)
			dialog.setButton(text, listener, id);
	}

	public static void setLocked(boolean state) {
		locked = state;
	}

	public static void cancel() {
		close(false);
	}

	public static void close(boolean internal) {
		if (!locked) {
			if (dialog != null) {
				try {
						if (internal) {
							dialog.dismiss();
						} else {
							dialog.cancel();
						}
					// If closing throws, the reference is kept, so a later close can try again.
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            showing = false;
		}
	}

	public static void setNeutralListener(View.OnClickListener listener) {
		if (dialog != null)
			dialog.setNeutralListener(listener);
	}
}
