/*
 * Declares a single hook through which a dialog builds its view content.
 */
package pt.wm.triviaquiz.views.dialog;

public interface DialogLifecycle {
	void prepareView();
}
