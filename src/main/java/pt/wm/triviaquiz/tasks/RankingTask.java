/*
 * Loads ranking or podium data for one ranking type and owner id, turning the callback-driven
 * API.ranking into a blocking call on the background thread. The background step starts the
 * request with this task as its RankingLoadListener, then polls every 100 ms until a load-finish
 * callback sets dataReady or the task is cancelled, and the stored data decides the status code.
 * notifyResult runs on the UI thread after completion or cancellation, calls onError for any
 * non-success status and then still delivers the possibly null data to the callback that matches
 * the type.
 */
package pt.wm.triviaquiz.tasks;

import android.os.AsyncTask;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.podium.PodiumData;
import pt.wm.triviaquiz.api.ranking.RankingArray;
import pt.wm.triviaquiz.api.ranking.RankingData;

public class RankingTask extends AsyncTask<String, Void, Integer> implements API.RankingLoadListener {
    /**
     * Per notifyResult's switch: 0 is the full ranking, 1 a ranking page, 2 the podium; any other
     * value gets no data callback. Also exposed through getRankingType.
     */
    private final int rankingType;
    private RankingData rankingData;
    private PodiumData podiumData;
    /**
     * Set by either load-finish callback and shared by both wait loops, so a task instance serves
     * a single request.
     */
    private boolean dataReady = false;
    /**
     * Set by maintenanceWarning; turns a missing result into MAINTENANCE instead of GENERAL_ERROR.
     */
    private boolean maintenanceWarned=false;

    public interface RankingListener{
        void onError(int errorCode, int rankingType);
        void onPodiumLoaded(long ownerId, PodiumData result);
        void onRankingLoaded(long ownerId, RankingData result);
        void onRankingPageLoaded(long ownerId, RankingData result);
    }

    private final RankingListener listener;

    public RankingTask(RankingListener l, int rankingType, long ownerId){
        this.listener=l;
        this.rankingType=rankingType;
        // Not used for the request itself; it is only passed back with every listener callback.
        this.targetId=ownerId;
    }

    private final long targetId;

    @Override
    protected void onCancelled() {
        // Reports status -1, so the listener still gets the type's data callback with whatever
        // data arrived before cancelling.
        notifyResult(-1);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return loadRanking(strings);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    protected Integer loadRanking(String... params){
        // type 2 loads the podium, every other type loads ranking data
        return rankingType!= 2 ? loadRankingData() : loadPodium();
    }

    private int loadPodium(){
        try{
            API.ranking(this);

            // The callbacks never call notify, so the timed wait acts as a 100 ms poll that
            // rechecks dataReady and isCancelled; an interrupt from cancel(true) is printed and
            // the loop then sees the cancellation.
            synchronized (this) {
                while (!dataReady && !isCancelled()) {
                    try {
                        this.wait(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            final PodiumData result=this.podiumData;
            if(isCancelled()||result==null){
                // Example: the callback delivered null after maintenanceWarning was called, so
                // MAINTENANCE's value is returned; without that warning, or on cancellation
                // without it, GENERAL_ERROR's value.
                return maintenanceWarned ? API.ERROR_CODE.MAINTENANCE.value() : API.ERROR_CODE.GENERAL_ERROR.value();
            }

            //-- if here, can load podiums...
            if (result!= null) result.getPodiums();

        }catch (Exception e) {
            e.printStackTrace();
            return API.ERROR_CODE.GENERAL_ERROR.value();
        }

        return API.ERROR_CODE.SUCCESS.value();
    }

    private int loadRankingData(){
        try{
            API.ranking(this);
            synchronized (this) {
                while (!dataReady && !isCancelled()) {
                    try {
                        this.wait(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            final RankingData result=this.rankingData;
            // Same outcome rule as the podium path: cancellation or null data gives MAINTENANCE
            // when warned, otherwise GENERAL_ERROR.
            if(isCancelled()||result==null){
                return maintenanceWarned ? API.ERROR_CODE.MAINTENANCE.value() : API.ERROR_CODE.GENERAL_ERROR.value();
            }

            if (result != null) {
                //-- if here, can load my rank and global...
                //-- local
               result.getUser();

                //-- global
                final RankingArray global= result.getGlobal();
                // A missing global section is skipped; any exception raised while reading the
                // parts becomes GENERAL_ERROR.
                if (global != null) {
                    global.getTop();
                    global.getRest();
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
            return API.ERROR_CODE.GENERAL_ERROR.value();
        }

        return API.ERROR_CODE.SUCCESS.value();
    }

    protected void onResult(Integer result){
        // A null background result, for example when nothing was returned, is reported as
        // GENERAL_ERROR.
        notifyResult(result==null?API.ERROR_CODE.GENERAL_ERROR.value():result);
    }

    private void notifyResult(int result){
        if(this.listener!=null){
            // onError comes before, not instead of, the data callback, so listeners receive both
            // on failure.
            if(result!=API.ERROR_CODE.SUCCESS.value()){
                this.listener.onError(result, rankingType);
            }

            switch(this.rankingType){
                case 0:
                    this.listener.onRankingLoaded(targetId, rankingData);
                    break;
                case 1:
                    this.listener.onRankingPageLoaded(targetId, rankingData);
                    break;
                case 2:
                    this.listener.onPodiumLoaded(targetId, podiumData);
                    break;
            }
        }
    }

    // RankingLoadListener
    @Override
    public void onRankingLoadFinish(RankingData result) {
        rankingData=result;
        dataReady=true;
    }

    @Override
    public void onPodiumLoadFinish(PodiumData result) {
        podiumData=result;
        dataReady=true;
    }

    @Override
    public int getRankingType() {
        return this.rankingType;
    }

    /**
     * Always page 0 for this task.
     */
    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void maintenanceWarning() {
        maintenanceWarned=true;
    }

}
