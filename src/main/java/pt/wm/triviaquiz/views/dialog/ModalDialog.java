/*
 * A full-screen modal dialog that shows a message with a confirm button and an optional cancel
 * button, fading in on start and fading out before it closes. Text and listeners are kept in
 * fields, written straight into the views when they exist, and copied in again by bindContent when
 * onCreate inflates the layout. showOn displays the dialog over an activity and, for a
 * BaseActivity host, registers it as a listener; cancel and dismiss unregister it. cancel only
 * starts the fade-out, and the real Dialog cancel runs when that fade ends.
 */
package pt.wm.triviaquiz.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import android.view.animation.AnimationUtils;
import pt.wm.triviaquiz.ui.CommonUtils;

public class ModalDialog extends Dialog implements
		DialogLifecycle {

	/**
	 * 1 shows only the confirm button. setButton with any id other than 1 raises this to 2, which
	 * bindContent reads to show the cancel button.
	 */
	private int buttonMode = 0;
	private int messageResId = R.string.missingString;
	private String message = null;
	private int titleResId = R.string.missingString;
	private String title = null;
	private int confirmResId = R.string.missingString;
	private int cancelResId = R.string.missingString;
	private String confirmText = null;
	private String cancelText = null;
	private View.OnClickListener confirmListener = null;
	private View.OnClickListener cancelListener = null;
	private View.OnClickListener neutralListener = null;

	private AnimationSet fadeInAnimation;
	private AnimationSet fadeOutAnimation;
	View contentView;

	private BaseActivity host;

	public ModalDialog(Context context, int dialogMode, int messageResId) {
		super(context, R.style.modalDialogStyleMatchParent);
		// Window features must be requested before any content is set, so this runs here, ahead of
		// onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		buttonMode = 1;
		setMessageResId(messageResId);

		// The back key and touches outside do not close the dialog; it closes only through cancel
		// or dismiss.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		loadAnimations(context);
	}
	
	@Override
	public void prepareView() {
		inflateContent();
	}
	
	public int getLayoutResId() {
		return R.layout.popup_generic;
	}
	
	public void showOn(Activity activity) {
		// The window is shown while it cannot take focus and copies the activity's system UI
		// visibility, so it takes on the activity's fullscreen state. The flag is cleared
		// afterwards so the buttons can receive focus and input.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		super.show();

		getWindow().getDecorView().setSystemUiVisibility( activity.getWindow().getDecorView().getSystemUiVisibility() );

		// Clear the not focusable flag from the window
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		if (activity != null && activity instanceof BaseActivity) {
			host = (BaseActivity) activity;
			host.addListener(this);
		}
	}

	public ModalDialog(Context context, int dialogMode) {
		this(context, dialogMode, 0);
	}

	public ModalDialog setButton(String buttonText, View.OnClickListener listener, int id) {
		// Before inflation these lookups return null, so only the fields below change and
		// bindContent applies them later. Id 1 targets the confirm button; any other id targets
		// the cancel button.
		if (findViewById(R.id.popupConfirmButton) != null && id == 1) {
			((TextView) findViewById(R.id.popupConfirmButton)).setText(buttonText);
			findViewById(R.id.popupConfirmButton).setOnClickListener(listener);
			findViewById(R.id.popupConfirmButton).setVisibility(View.VISIBLE);
		} else if(findViewById(R.id.popupCancelButton) != null) {
			((TextView) findViewById(R.id.popupCancelButton)).setText(buttonText);
			findViewById(R.id.popupCancelButton).setOnClickListener(listener);
			findViewById(R.id.popupCancelButton).setVisibility(View.VISIBLE);
		}

		if (id == 1) {
			confirmText = buttonText;
			confirmListener = listener;
		} else {
			cancelText = buttonText;
			cancelListener = listener;
			buttonMode = 2;
		}
		return this;
	}

	public ModalDialog setNeutralListener(View.OnClickListener listener) {
		neutralListener = listener;
		return this;
	}

	public ModalDialog setMessageResId(int res) {
		messageResId = res;
		// Resource 0 stores an empty string, so bindContent shows no text instead of looking up a
		// resource.
		setMessage(res == 0 ? "" : App.getLocalizedString(res));
		return this;
	}

	public ModalDialog setMessage(String message) {
		this.message = message;
		// Before inflation only the field changes; a null message leaves the text on screen
		// untouched.
		if (contentView != null && contentView.findViewById(R.id.popupMessage) != null && this.message != null) {
			((TextView) contentView.findViewById(R.id.popupMessage)).setText(this.message );
		}
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation happens here, after the constructor has stored the text and requested window
		// features, so bindContent sees every value set so far.
		prepareView();
	}

	private void inflateContent() {
		setContentView(getLayoutResId());
		// Applied after setContentView, this makes the window fill the screen whatever size the
		// layout asks for.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		contentView = getWindow().getDecorView().findViewById(android.R.id.content);

		bindContent();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (contentView != null)
			contentView.startAnimation(fadeInAnimation);
	}

	private void loadAnimations(Context context) {
		fadeInAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.dialog_modal_fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (contentView != null)
					contentView.post(new Runnable() {

						@Override
						public void run() {
							try {
								// Move accessibility focus to the message once the dialog is visible
								if (CommonUtils.isAccessibilityEnabled()) {
									contentView.findViewById(R.id.popupMessage).requestFocus();
									contentView.findViewById(R.id.popupMessage)
											.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
									contentView.findViewById(R.id.popupMessage)
											.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
									contentView.findViewById(R.id.popupMessage)
											.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
									contentView.findViewById(R.id.popupMessage)
											.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
									contentView.findViewById(R.id.popupMessage)
											.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
									contentView.findViewById(R.id.popupMessage).sendAccessibilityEvent(
											AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
								}
							} catch (Exception e) {
								// A missing message view or a failing event is logged instead of
								// being thrown on the UI thread.
								e.printStackTrace();
							}

						}
					});
			}
		});

		fadeOutAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.dialog_modal_fade_out);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (contentView != null)
					contentView.post(new Runnable() {

						@Override
						public void run() {
							try {
								// cancel in this class is overridden to animate, so the superclass
								// version is called directly to close the dialog; calling cancel
								// here would start the fade-out again.
								ModalDialog.super.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			}
		});

	}

	private void bindContent() {
		((TextView) findViewById(R.id.popupMessage)).setText(message == null ? App.getLocalizedString(messageResId) : message);
		((TextView) findViewById(R.id.popupConfirmButton)).setText(confirmText == null ? App.getLocalizedString(confirmResId) : confirmText);
		// The cancel button appears once setButton has registered a cancel action; otherwise GONE
		// removes it from the layout.
		if (buttonMode > 1 || (cancelText != null && cancelResId != R.string.missingString)) {
			((TextView) findViewById(R.id.popupCancelButton)).setText(cancelText == null ? App
					.getLocalizedString(cancelResId) : cancelText);
			findViewById(R.id.popupCancelButton).setOnClickListener(cancelListener);
			findViewById(R.id.popupCancelButton).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.popupCancelButton).setVisibility(View.GONE);
		}

		findViewById(R.id.popupConfirmButton).setOnClickListener(confirmListener);

	}

	@Override
	public void cancel() {
		// The window stays up until the fade-out ends and its listener calls the superclass
		// cancel.
		if (contentView != null)
			contentView.startAnimation(fadeOutAnimation);
		if (host != null)
			host.removeListener(this);
	}

	@Override
	public void dismiss() {
		// Closes at once, without the fade-out.
		super.dismiss();
		if (host != null)
			host.removeListener(this);
	}
}
