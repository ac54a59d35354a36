/*
 * Asks the API to start password recovery for one email address while a cancellable progress
 * dialog is shown, then reports a single boolean to a SyncListener with no sync data. onPreExecute
 * shows the dialog, the background step calls API.recoverPassword, and onPostExecute or
 * onCancelled dismiss the dialog and notify. notifyListener clears the listener after its first
 * call, so cancel paths that fire twice notify only once.
 */
package pt.wm.triviaquiz.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.WindowManager;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.API;

public class RecoverPasswordTask extends AsyncTask<String, Void, Boolean> {

    private SyncTask.SyncListener listener;
    private ProgressDialog progressDialog;

    public RecoverPasswordTask(SyncTask.SyncListener l){
        this.listener=l;
    }
    /**
     * Any earlier dialog is dismissed first so a fresh one is built; failures are printed and the
     * request still runs.
     */
    private void showProgress(){
        dismissProgress();

        try{
            if(progressDialog==null){
                progressDialog = new ProgressDialog(listener.getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                // Cancelling the dialog both cancels the task and reports false immediately;
                // onCancelled later finds the listener cleared.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        RecoverPasswordTask.this.cancel(true);
                        RecoverPasswordTask.this.notifyListener(false);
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
        // Nulled so a later showProgress never reuses a dismissed dialog.
        progressDialog=null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return recoverPassword(strings);
    }

    /**
     * strs[0] is the email address; the API's Boolean is passed on unchanged, including null.
     */
    protected Boolean recoverPassword(String... strs){
        return API.recoverPassword(strs[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRecoveryResult(result);
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
        notifyListener(false);
    }

    protected void onRecoveryResult(Boolean result){
        dismissProgress();
        // A null result counts as failure.
        notifyListener(result==null?false:result);
    }

    /**
     * Exceptions thrown by the listener are printed and swallowed, and the listener is dropped
     * either way.
     */
    private void notifyListener(boolean result){
        if(this.listener!=null){
            try{
                this.listener.onSyncFinished(result, null);
            }catch(Exception e){
                e.printStackTrace();
            }
            this.listener=null;
        }
    }
}
