/*
 * Screen that takes an email address and starts a password-recovery background task for it. The
 * BaseActivity lifecycle calls onInit to inflate the layout and wire the back and recover buttons
 * to onClick. It then calls onLanguageChanged to fill in the localized texts, and onLayoutRebuilt
 * runs both again. The navEnabled flag is the shared gate on clicks. startRecovery clears it so
 * repeated taps are ignored. It is set again when validation fails, when the no-internet dialog is
 * dismissed, or when onSyncFinished is called. getActivity and getContext hand this screen to the
 * task through the SyncListener interface.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.tasks.RecoverPasswordTask;
import pt.wm.triviaquiz.tasks.SyncTask;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.NetworkUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;

/**
 * Declare Recover Password Activity
 */

public class RecoverPasswordActivity extends BaseActivity implements View.OnClickListener,
        SyncTask.SyncListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // region Setup Methods

    /**
     * Setup the page
     */
    @Override
    protected void onInit() {
        setContentView(getLayoutId());
        refreshListeners();

        final View activityRootView = findViewById(R.id.activity_main);
        // Runs after every layout pass. heightDiff is how much taller the window's root view is
        // than this layout. For example, 1920 against 1880 pixels gives 40, so hideSystemUi runs,
        // while 1920 against 1100 gives 820 and leaves the system bars as they are.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff <= 100) {
                    hideSystemUi();
                }
            }
        });
    }

    /**
     * Setup interaction event receivers
     */
    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.recoverPasswordButton).setOnClickListener(this);
    }

    // endregion

    // region Load Requested Data

    /**
     * Reflect the labels and hints on the user interface in the user language
     */
    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        this.<TextView>findViewById(R.id.screenTitleTextView).setText(App.getLocalizedString(R.string.recoverPassword));

        this.<TextView>findViewById(R.id.recoverPasswordButton).setText(App.getLocalizedString(R.string.recoverPassword));

        this.<EditText>findViewById(R.id.emailTextField).setHint(App.getLocalizedString(R.string.email));

        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }

    /**
     * Called when a view has been clicked.
     *
     * @param viewClicked The view that was clicked.
     */
    @Override
    public void onClick(View viewClicked) {
        // While navEnabled is false, as during a running recovery, taps on both buttons are
        // dropped.
        if (null != viewClicked && this.navEnabled) {
            switch (viewClicked.getId()) {
                case R.id.backButton: {
                    goBack();
                    break;
                }
                case R.id.recoverPasswordButton: {
                    startRecovery();
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayoutChanged() {
        // Pauses the extra work before the layout is swapped; onLayoutRebuilt resumes it after
        // onInit and onLanguageChanged have rebuilt the views.
        onPauseExtra();
    }

    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        // reCreate the activity
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_password;
    }

    /**
     * Validate the email provided and start the password recovery task for it
     */
    private void startRecovery() {
        SoundManager.playTouch();
        // Cleared before any checks so a second tap cannot start another task. Every exit path
        // below has to set it back.
        this.navEnabled = false;

        CommonUtils.hideKeyboard(this);

        // check for internet operation
        boolean hasInternet = NetworkUtils.isNetworkConnected();

        // there's no internet for the app to work
        if (!hasInternet) {
            // With no connection the field is never read. Navigation is re-enabled only when the
            // dialog's button is tapped, and the return keeps the task from starting.
            ModalDialogManager.show(this);
            ModalDialogManager.setMessage(App.getLocalizedString(R.string.errorNoInternet));
            ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModalDialogManager.cancel();
                    SoundManager.playTouch();
                    RecoverPasswordActivity.this.navEnabled = true;
                }
            }, 1);
            return;
        }

        EditText emailET = this.<EditText>findViewById(R.id.emailTextField);
        String email = emailET.getText().toString();
        boolean hasError = false;

        // remember to reset the errors
        emailET.setError(null);

        if (CommonUtils.isBlank(email)) {
            emailET.setError(App.getLocalizedString(R.string.fillAllFields));
            hasError = true;
        }
        // validate the email format
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailET.setError(App.getLocalizedString(R.string.invalidEmail));
            hasError = true;
        }

        if (hasError) {
            this.navEnabled = true;
        } else {
            // The task runs on the shared thread pool with the email as its only argument.
            // navEnabled stays false until onSyncFinished is called.
            new RecoverPasswordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);
        }
    }

    // endregion

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSyncFinished(boolean success, SyncObject destinationDataHolder) {
        // Re-enables navigation whatever the outcome; success and the returned data are not used
        // here.
        this.navEnabled = true;
    }
}
