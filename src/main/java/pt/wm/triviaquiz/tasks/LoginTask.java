/*
 * Signs a user in with email and password off the UI thread, stores the returned profile, and
 * reports one result to a SyncListener. onPreExecute shows a cancellable progress dialog; login
 * calls API.login, copies the typed credentials onto the reply and passes it to
 * SyncTask.applyUserData; onLoginResult maps the reply to an error code, logs an analytics event
 * and either reports success or shows a modal message. Cancelling the dialog cancels the task, and
 * because notifyListener clears the listener after its first call, the listener hears at most one
 * outcome.
 */
package pt.wm.triviaquiz.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;

import com.synotor.wmanalytics.WMAnalyticsManager;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;

public class LoginTask extends AsyncTask<String, Void, SyncObject> {

    /**
     * Set to null after the first notification, which turns every later notifyListener call into a
     * no-op.
     */
    private SyncTask.SyncListener listener;
    private ProgressDialog progressDialog;

    public LoginTask(SyncTask.SyncListener l){
        this.listener=l;
    }
    /**
     * Any earlier dialog is dismissed and nulled first, so a new one is always built; failures are
     * printed and swallowed, and the login still runs without a dialog.
     */
    private void showProgress(){
        dismissProgress();

        try{
            if(progressDialog==null){
                progressDialog = new ProgressDialog(listener.getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                // Cancelling the dialog cancels the task and reports failure at once; the
                // notification from onCancelled that follows finds the listener already cleared.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        LoginTask.this.cancel(true);
                        LoginTask.this.notifyListener(false, null);
                    }
                });
            }

            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.show();
            progressDialog.getWindow().getDecorView().setSystemUiVisibility(listener.getActivity().getWindow().getDecorView().getSystemUiVisibility());
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.simple_progressdialog);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void dismissProgress(){
        if(progressDialog!=null){
            try{
                progressDialog.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Nulled so the next showProgress creates a fresh dialog rather than reusing a dismissed
        // one.
        progressDialog=null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    protected SyncObject doInBackground(String... strings) {
        return login(strings);
    }

    /**
     * Credentials are stamped onto the payload before applyUserData, which writes email and
     * password to UserPrefs only when they are non-null.
     */
    private SyncObject applyLoginResult(SyncObject data, String email, String password){
        if(data!=null&&data.getData()!=null){
            data.getData().setEmail(email);
            data.getData().setPassword(password);
        }
        SyncTask.applyUserData(data);
        return data;
    }

    protected SyncObject login(String... strings){
        // strings[0] is the email and strings[1] the password; fewer than two arguments throws on
        // the background thread.
        return applyLoginResult(API.login(strings[0], strings[1]), strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(SyncObject result) {
        onLoginResult(result);
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
        notifyListener(false, null);
    }

    protected void onLoginResult(SyncObject result){
        dismissProgress();
        API.ERROR_CODE code = API.ERROR_CODE.SUCCESS;
        // A null reply becomes GENERAL_ERROR, and a reply error code that getType cannot handle
        // (throws) also falls back to GENERAL_ERROR; only a reply with a null error code keeps
        // SUCCESS unchanged.
        if(result==null||result.getErrorCode()!=null){
            try{
                if(result==null){
                    code= API.ERROR_CODE.GENERAL_ERROR;
                }else{
                    code= API.ERROR_CODE.getType(result.getErrorCode());
                }
            }catch(Exception e){
                e.printStackTrace();
                code= API.ERROR_CODE.GENERAL_ERROR;
            }
        }

        // Logged before anything is shown, with success meaning the code resolved to SUCCESS.
        WMAnalyticsManager.logLogInWithMethod("Normal", code == API.ERROR_CODE.SUCCESS, null);

        String message=null;
        // Only SUCCESS notifies straight away; every other code shows a modal, and the listener
        // hears false only when its OK button is tapped.
        switch(code){
            case SUCCESS:
                notifyListener(true, result);
                return;
            case LOGIN_DATA_INVALID:
                message = App.getLocalizedString(R.string.loginInvalid);
                break;

            default:
                // Any other code gives the maintenance text while API.isOnMaintenance is set,
                // otherwise the generic error text.
                message = App.getLocalizedString(API.isOnMaintenance ? R.string.underMaintainance : R.string.generalError);
                break;
        }

        // Reads the activity from the listener, so the listener must still be set when a failure
        // arrives.
        ModalDialogManager.show(this.listener.getActivity());
        ModalDialogManager.setMessage(message);
        ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModalDialogManager.cancel();
                SoundManager.playTouch();
                LoginTask.this.notifyListener(false, null);
            }
        }, 1);
    }

    /**
     * Exceptions from the listener are printed and swallowed, and the listener is cleared either
     * way.
     */
    private void notifyListener(boolean result, SyncObject data){
        if(this.listener!=null){
            try{
                this.listener.onSyncFinished(result, data);
            }catch(Exception e){
                e.printStackTrace();
            }
            this.listener=null;
        }
    }
}
