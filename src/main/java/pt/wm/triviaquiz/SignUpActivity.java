/*
 * Runs the sign-up screen: it checks the three fields locally, then starts SignUpTask on the
 * thread pool and waits for onSyncFinished. The inherited navEnabled flag is cleared on the
 * sign-up tap and set back on every path that keeps the screen open: no network, a failed field
 * check or a failed sign-up. Layout rebuilds rerun onInit and the language strings, because a new
 * content view has none of the listeners and texts set on the old one.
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
import pt.wm.triviaquiz.tasks.SignUpTask;
import pt.wm.triviaquiz.tasks.SyncTask;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.NetworkUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;

/**
 * Creates an account from a name, an email and a password. Opened from LoginActivity, which closes
 * too once the sign-up succeeds.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, SyncTask.SyncListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onInit() {
        // The content view must be set first, so the findViewById calls in refreshListeners and
        // below find the views of this layout.
        setContentView(getLayoutId());
        refreshListeners();

        final View content = findViewById(R.id.activity_main);
        // A root/content height gap of 100 px or less is taken as no soft keyboard, so the system
        // UI is hidden again.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a root of 1920 px and content of 1200 px the gap is 720, so nothing
                // happens; with 1920 and 1850 it is 70, and the system UI is hidden.
                int heightDiff = content.getRootView().getHeight() - content.getHeight();

                // The listener runs on every layout pass, so hideSystemUi can be called many times
                // while no keyboard is shown.
                if (heightDiff <= 100) {
                    hideSystemUi();
                }
            }
        });
    }

    /**
     * Must run after each setContentView, since a rebuilt layout brings new buttons with no click
     * listeners.
     */
    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.signupButton).setOnClickListener(this);
    }

    @Override
    public void onLanguageChanged() {
        // After the base handling, every visible string is reloaded from App.getLocalizedString,
        // and field errors are cleared because their text is in the old language.
        super.onLanguageChanged();

        ((TextView) findViewById(R.id.screenTitleTextView)).setText(App.getLocalizedString(R.string.signup));
        ((TextView) findViewById(R.id.signupButton)).setText(App.getLocalizedString(R.string.signup));
        ((EditText) findViewById(R.id.nameTextField)).setHint(App.getLocalizedString(R.string.name));
        ((EditText) findViewById(R.id.emailTextField)).setHint(App.getLocalizedString(R.string.email));
        ((EditText) findViewById(R.id.passwordTextField)).setHint(App.getLocalizedString(R.string.password));
        ((EditText) findViewById(R.id.nameTextField)).setError(null);
        ((EditText) findViewById(R.id.emailTextField)).setError(null);
        ((EditText) findViewById(R.id.passwordTextField)).setError(null);

        // The content description is updated too, so a screen reader announces the back button in
        // the new language.
        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }

    @Override
    public void onClick(View v) {
        // navEnabled blocks every button while a sign-up runs or the no-network dialog is open.
        if(v!= null && navEnabled) {
            switch (v.getId()) {
                case R.id.backButton:
                    goBack();
                    break;

                case R.id.signupButton:
                    attemptSignUp();
                    break;
            }
        }
    }

    /**
     * Paired with onResumeExtra in onLayoutRebuilt, so the pause and the resume bracket the
     * rebuild.
     */
    @Override
    protected void onLayoutChanged() {
        onPauseExtra();
    }

    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        // Order matters: onInit sets the new content view and listeners, then onLanguageChanged
        // fills texts into those new views.
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signup;
    }


    private void attemptSignUp() {
        SoundManager.playTouch();
        // Cleared before any check, so a second tap during validation or while the request runs is
        // ignored.
        navEnabled = false;

        // The keyboard is hidden before the dialog or the field errors appear.
        CommonUtils.hideKeyboard(this);

        // Without a network no request is made, and the dialog's OK button is the only thing on
        // this path that sets navEnabled back to true.
        if(!NetworkUtils.isNetworkConnected()) {
            ModalDialogManager.show(this);
            ModalDialogManager.setMessage(App.getLocalizedString(R.string.errorNoInternet));
            ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalDialogManager.cancel();
                    SoundManager.playTouch();
                    navEnabled = true;
                }
            }, 1);

            // Returns with navEnabled still false; it stays false until OK is tapped.
            return;
        }

        final EditText nameText = (EditText) findViewById(R.id.nameTextField);
        final EditText emailText = (EditText) findViewById(R.id.emailTextField);
        final EditText passwordText = (EditText) findViewById(R.id.passwordTextField);

        // The values are read once; the task gets these same strings, in the order name, email,
        // password.
        final String nameString = nameText.getText().toString();
        final String emailString = emailText.getText().toString();
        final String passwordString = passwordText.getText().toString();

        // Errors from the last attempt are cleared first, so a field fixed since then shows no
        // error.
        nameText.setError(null);
        emailText.setError(null);
        passwordText.setError(null);

        boolean cancel = false;

        // Every field is checked before returning, so all errors show at once.
        if (CommonUtils.isBlank(nameString)) {
            cancel = true;
            nameText.setError(App.getLocalizedString(R.string.fillAllFields));
        }

        // A blank email gets the fill-all-fields message and skips the pattern check; "abc@" is
        // not blank, fails EMAIL_ADDRESS and gets invalidEmail.
        if (CommonUtils.isBlank(emailString)) {
            cancel = true;
            emailText.setError(App.getLocalizedString(R.string.fillAllFields));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            cancel = true;
            emailText.setError(App.getLocalizedString(R.string.invalidEmail));
        }

        // The password is checked only for blankness; no length or content rule applies here.
        if (CommonUtils.isBlank(passwordString)) {
            cancel = true;
            passwordText.setError(App.getLocalizedString(R.string.fillAllFields));
        }

        // On any error the buttons work again at once; otherwise they stay blocked until
        // onSyncFinished.
        if (cancel) {
            navEnabled = true;
        } else {
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
            // behind them on the default serial executor.
            new SignUpTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    nameString,
                    emailString,
                    passwordString);
        }
    }

    /**
     * Both SyncListener accessors hand the task this activity, as Activity and as Context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSyncFinished(boolean success, SyncObject result) {
        // Success closes this screen and, on its resume, the login screen below it.
        if(success) {
            LoginActivity.finishOnResume = true;
            finish();
        } else {
            // On failure only the buttons are re-enabled; the fields keep their text for another
            // attempt.
            navEnabled = true;
        }
    }
}
