/*
 * Fetches one user's record by id on a background thread behind a non-cancellable progress dialog
 * and hands the result to a UserFetchListener. onPreExecute shows the dialog, the background step
 * calls API.getUser, and both completion and cancellation go through finish, which dismisses the
 * dialog and notifies the listener once before clearing it.
 */
package pt.wm.triviaquiz.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.WindowManager;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.sync.SyncObject;

public class UserFetchTask extends AsyncTask<Void, Void, SyncObject> {

    /**
     * Cleared after its first onUserReady call, so the listener hears at most once.
     */
    UserFetchListener listener;
    final long userId;
    private ProgressDialog progressDialog;

    public UserFetchTask(UserFetchListener l, long userId){
        this.userId=userId;
        this.listener=l;
    }
    private void showProgress(){
        dismissProgress();

        try{
            if(progressDialog==null){
                // Built from the listener's activity, which therefore has to be available when the
                // task starts.
                progressDialog = new ProgressDialog(listener.getActivity());
                progressDialog.setIndeterminate(true);
                // Not cancellable, so users cannot dismiss it; it stays until finish runs.
                progressDialog.setCancelable(false);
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
        // Nulled so a later showProgress builds a new dialog.
        progressDialog=null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    protected SyncObject doInBackground(Void... voids) {
        return fetchUser(voids);
    }
    /**
     * Uses the id given to the constructor; whatever API.getUser returns, including null, is
     * passed on unchanged.
     */
    protected SyncObject fetchUser(Void... voids){
        return API.getUser(userId);
    }

    @Override
    protected void onPostExecute(SyncObject result) {
        onUserLoaded(result);
    }

    @Override
    protected void onCancelled() {
        // Cancellation reports null data through the same path as completion.
        finish(null);
    }

    protected void onUserLoaded(SyncObject result){
        finish(result);
    }

    /**
     * Listener exceptions are printed and swallowed; the dialog is dismissed even when no listener
     * remains.
     */
    private void finish(SyncObject result){
        dismissProgress();
        if(this.listener!=null){

            try{
                this.listener.onUserReady(result);
            }catch(Exception e){
                e.printStackTrace();
            }
            this.listener=null;
        }
    }

    public interface UserFetchListener{
        void onUserReady(SyncObject data);
        Activity getActivity();
    }
}
