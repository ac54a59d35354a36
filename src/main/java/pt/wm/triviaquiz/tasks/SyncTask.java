/*
 * Refreshes the signed-in user's profile and stats from the server and writes them into UserPrefs
 * and UserStats. runSync can be called directly or through execute; it skips the request when no
 * user id is stored and returns a pair of the boolean outcome and the SyncObject, which
 * onSyncResult unpacks for the optional listener. applyUserData is static and is also used by the
 * login and sign-up tasks to store their replies.
 */
package pt.wm.triviaquiz.tasks;

import android.app.Activity;
import android.content.Context;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;

public class SyncTask extends android.os.AsyncTask<String, Integer, Object[]> {

    private SyncListener listener=null;
    /**
     * Static, so it reflects a runSync in progress on any instance.
     */
    public static boolean running = false;

    public SyncTask(){};
    public SyncTask(SyncListener l){
        this.listener=l;
    }

    public Object[] runSync(){
        running=true;
        boolean result=false;
        SyncObject data=null;

        // -1000 means no user id is stored
        if(UserPrefs.getUserId()!=-1000L){
            data= API.sync();
            result = applyUserData(data);
        }

        running=false;
        // With no stored id this is false with null data.
        return new Object[]{result, data};
    }

    /**
     * Returns true only when the reply is non-null, its error code equals SUCCESS's value, it
     * carries a payload, every profile write succeeds and the payload has an id. Each field is
     * written only when non-null, so missing fields leave stored values untouched.
     */
    public static boolean applyUserData(SyncObject data){
        if(data!=null&&data.getErrorCode()==API.ERROR_CODE.SUCCESS.value()&&data.getData()!=null){
            boolean ok = true;
            try{
                if(data.getData().getName()!=null){
                    UserPrefs.setUserName(data.getData().getName());
                }
                if(data.getData().getIsPremium()!=null){
                    UserPrefs.setPremiumFromString(data.getData().getIsPremium());
                }
                if(data.getData().getAvatar()!=null){
                    UserPrefs.setUserPhoto(data.getData().getAvatar());
                }
                if(data.getData().getEmail()!=null) {
                    UserPrefs.setUserEmail(data.getData().getEmail());
                }
                if(data.getData().getPassword()!=null) {
                    UserPrefs.setUserPassword(data.getData().getPassword());
                }
            }catch(Exception e){
                e.printStackTrace();
                ok=false;
            }

            // Stats are applied and temporary values reset before the id is stored; a payload
            // without an id logs the user out and returns false.
            if(ok){
                try{
                    if(data.getData().getId()!=null){
                        UserStats.applySyncStats(data.getData().getStats());
                        UserStats.resetTempValues();
                        UserPrefs.setUserId(data.getData().getId());

                    }else{
                        ok=false;
                        UserPrefs.logOut();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }
            }

            return ok;
        }

        return false;
    }

    @Override
    protected Object[] doInBackground(String... scopes) {
        return syncInBackground(scopes);
    }

    protected Object[] syncInBackground(String... scopes){
        return runSync();
    }

    @Override
    protected void onPostExecute(Object[] result) {
        onSyncResult(result);
    }

    protected void onSyncResult(Object[] result){
        if(listener!=null){
            try{
                // Index 0 holds the boxed Boolean and index 1 the SyncObject or null; a failed
                // cast or listener exception is printed and swallowed.
                listener.onSyncFinished(((boolean)result[0]), (SyncObject)result[1]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The tasks use getContext to build progress dialogs and getActivity to copy system UI flags
     * and to show modal messages.
     */
    public interface SyncListener{
        Activity getActivity();
        Context getContext();
        void onSyncFinished(boolean result, SyncObject syncObject);
    }
}
