/*
 * Login screen that checks an email and a password and, when both pass and the network is up,
 * hands them to a LoginTask on the thread pool. navEnabled blocks every button from the moment a
 * login is attempted. It is turned back on by a failed check, by the no-internet dialog's OK
 * button, or by a failed onSyncFinished; a successful one closes the screen. Sign-up and password
 * recovery open their own activities. The static finishOnResume flag makes the screen close the
 * next time it resumes.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.tasks.LoginTask;
import pt.wm.triviaquiz.tasks.SyncTask;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.NetworkUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener, SyncTask.SyncListener {

    /**
     * Static, so it is shared by every instance and settable from any class; onResume clears it
     * before finishing, so one request closes the screen only once.
     */
    public static boolean finishOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onInit() {
        setContentView(getLayoutId());
        refreshListeners();

        final View content = findViewById(R.id.activity_main);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus content height. For example, root 1920 px and content 1900 px
                // give 20, so the system UI is hidden; content shrunk to 1100 px, as while the
                // soft keyboard takes space, gives 820 and leaves it shown.
                int heightDiff = content.getRootView().getHeight() - content.getHeight();

                if (heightDiff <= 100) {
                    hideSystemUi();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(finishOnResume){
            finishOnResume = false;
            finish();
        }
    }

    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.signupButton).setOnClickListener(this);
        findViewById(R.id.recoverPasswordButton).setOnClickListener(this);
    }

    @Override
    public void onLanguageChanged() {
        // Field errors are cleared because they were written in the previous language.
        super.onLanguageChanged();

        ((TextView) findViewById(R.id.screenTitleTextView)).setText(App.getLocalizedString(R.string.login));
        ((TextView) findViewById(R.id.loginButton)).setText(App.getLocalizedString(R.string.login));
        ((TextView) findViewById(R.id.signupButton)).setText(App.getLocalizedString(R.string.signup));
        ((TextView) findViewById(R.id.recoverPasswordButton)).setText(App.getLocalizedString(R.string.recoverPassword));
        ((EditText) findViewById(R.id.emailTextField)).setHint(App.getLocalizedString(R.string.email));
        ((EditText) findViewById(R.id.passwordTextField)).setHint(App.getLocalizedString(R.string.password));
        ((EditText) findViewById(R.id.emailTextField)).setError(null);
        ((EditText) findViewById(R.id.passwordTextField)).setError(null);

        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }

    @Override
    public void onClick(View v) {
        // While navEnabled is false every tap is dropped, back included, so a second login cannot
        // start while one is in progress.
        if(v!= null && navEnabled) {
            switch (v.getId()) {
                case R.id.backButton:
                    goBack();
                    break;

                case R.id.loginButton:
                    attemptLogin();
                    break;

                case R.id.signupButton:
                    openSignUp();
                    break;

                case R.id.recoverPasswordButton:
                    openRecoverPassword();
                    break;
            }
        }
    }

    @Override
    protected void onLayoutChanged() {
        onPauseExtra();
    }

    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    private void attemptLogin() {
        SoundManager.playTouch();
        // Cleared before any check; each way out of this method sets it back, or leaves that to
        // the dialog button or onSyncFinished.
        navEnabled = false;

        CommonUtils.hideKeyboard(this);

        // A login is attempted only when isNetworkConnected returns true. The dialog's OK button
        // re-enables navigation.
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

            return;
        }

        final EditText emailText = (EditText) findViewById(R.id.emailTextField);
        final EditText passwordText = (EditText) findViewById(R.id.passwordTextField);

        final String emailString = emailText.getText().toString();
        final String passwordString = passwordText.getText().toString();

        // Earlier errors are cleared first, so only problems with the current input stay on the
        // fields.
        emailText.setError(null);
        passwordText.setError(null);

        // Every check runs even after one fails, so both fields can show their errors at once.
        boolean cancel = false;

        if (CommonUtils.isBlank(emailString)) {
            cancel = true;
            emailText.setError(App.getLocalizedString(R.string.fillAllFields));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            cancel = true;
            emailText.setError(App.getLocalizedString(R.string.invalidEmail));
        }

        if (CommonUtils.isBlank(passwordString)) {
            cancel = true;
            passwordText.setError(App.getLocalizedString(R.string.fillAllFields));
        }

        if (cancel) {
            navEnabled = true;
        } else {
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            new LoginTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    emailString,
                    passwordString);
        }
    }

    private void openSignUp() {
        SoundManager.playTouch();
        // Cleared before leaving, so a request still set from earlier doesn't close this screen
        // when the user comes back from sign-up.
        LoginActivity.finishOnResume = false;

        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void openRecoverPassword() {
        SoundManager.playTouch();
        LoginActivity.finishOnResume = false;

        startActivity(new Intent(this, RecoverPasswordActivity.class));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Success closes the screen; failure only re-enables the buttons and leaves the typed email
     * and password in place.
     */
    @Override
    public void onSyncFinished(boolean success, SyncObject result) {
        if(success)
            finish();
        else
            navEnabled = true;
    }
}
