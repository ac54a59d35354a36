/*
 * Clears the stored user session on a background thread while an indeterminate progress dialog
 * covers the screen. The constructor builds the dialog, onPreExecute shows it on the UI thread,
 * the background step calls UserPrefs.logOut, and both onPostExecute and onCancelled dismiss it.
 * The result string handed to onLogOutResult is always null.
 */
package pt.wm.triviaquiz.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.WindowManager;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.stats.UserPrefs;

public class LogOutTask extends AsyncTask<String, Void, String> {

    /**
     * Kept only until the dialog has been shown; onPreExecute then sets it to null so the running
     * task holds no reference to the activity.
     */
    private Activity activity;
    private final ProgressDialog progressDialog;

    public LogOutTask(Activity activity){
        this.activity=activity;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(progressDialog!=null){
            try{
                // The window stays non-focusable while it is shown and takes the activity's system
                // UI visibility flags, and focus is allowed only afterwards, so the dialog adopts
                // the activity's bar state before it can take focus.
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                progressDialog.show();
                progressDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.simple_progressdialog);

            }catch(Exception e){
                e.printStackTrace();
            }
            // Cleared even when showing the dialog threw, because this line is outside the try.
            activity=null;
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return logOut(strings);
    }

    /**
     * Always returns null after logging out, so onPostExecute forwards null.
     */
    protected String logOut(String... strings){
        UserPrefs.logOut();
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        onLogOutResult(s);
    }

    @Override
    protected void onCancelled() {
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss, for example after the window is gone, is printed and swallowed.
     */
    protected void onLogOutResult(String s){
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
