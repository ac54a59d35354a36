/*
 * Shows player rankings in three tabs: 0 for all time, 1 for the week and 2 for the podium, with
 * the week tab selected first. On start it may run a SyncTask; after that, loadTab either shows a
 * cached result or starts a RankingTask tagged with a per-tab timestamp. The task's callbacks keep
 * a result only when its timestamp matches the latest one recorded for that tab, cache it, and
 * show it if that tab is still selected. Errors clear the tab's pending state and offer retry or
 * close. Tapping a player opens ProfileActivity by setting its static fields, fetching the player
 * with UserFetchTask first unless ProfileActivity already holds the same player.
 */
package pt.wm.triviaquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.api.podium.PodiumData;
import pt.wm.triviaquiz.api.ranking.RankingData;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.api.ranking.RankingUser;
import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.tasks.RankingTask;
import pt.wm.triviaquiz.tasks.SyncTask;
import pt.wm.triviaquiz.tasks.UserFetchTask;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.NetworkUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;
import pt.wm.triviaquiz.views.lists.ranking.RankingAdapter;
import pt.wm.triviaquiz.views.lists.ranking.RankingListItem;
import pt.wm.triviaquiz.views.lists.ranking.podium.PodiumAdapter;

public class RankingActivity extends BaseActivity implements View.OnClickListener, RankingTask.RankingListener, RankingAdapter.Listener {

    // Request timestamps; only the response matching the latest request of a tab is used
    long alwaysRequestedAt = 0;
    long weekRequestedAt = 0;
    long podiumRequestedAt = 0;

    /**
     * Index of the tab being shown: 0 always, 1 week, 2 podium. Callbacks for other tabs cache
     * their data without displaying it.
     */
    int selectedTab = 1;

    /**
     * Cached tab results. Once one is non-null, loadTab shows it without a new request, even when
     * forced.
     */
    RankingData alwaysRanking = null;
    RankingData weekRanking = null;
    PodiumData podiumData = null;

    ListView listView;
    View loadingView;

    /**
     * True from the start of a request until its matching response or an error, so selecting the
     * tab again does not send a second request.
     */
    boolean alwaysLoading = false;
    boolean weekLoading = false;
    boolean podiumLoading = false;

    /**
     * While true, loadTab only records the selected tab and updates the buttons. It is cleared
     * when the sync succeeds, just before the forced load.
     */
    boolean syncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        setContentView(getLayoutId());
        refreshListeners();
        listView = (ListView) findViewById(R.id.rankingListView);
        // Emptied so nothing from a previous layout shows before the tab loads.
        listView.setAdapter(null);

        // Hides any leftover spinner; it is shown again if a sync or a request starts.
        hideLoading();
        syncAndLoad();
    }

    /**
     * When logged in, connected and no SyncTask running, this syncs first and then force-loads the
     * selected tab. Otherwise it loads the tab directly.
     */
    private void syncAndLoad() {
        if (UserPrefs.isLoggedIn()
                && !SyncTask.running
                && NetworkUtils.isNetworkConnected()) {
            // syncing is set first, so tab taps during the sync only change the selection, and the
            // forced load after a successful sync then fetches that tab.
            syncing = true;
            updateTabButtons(selectedTab);
            showLoading();
            new SyncTask(new SyncTask.SyncListener() {
                @Override
                public Activity getActivity() {
                    return RankingActivity.this;
                }

                @Override
                public Context getContext() {
                    return RankingActivity.this;
                }

                @Override
                public void onSyncFinished(boolean success, SyncObject data) {
                    if (success) {
                        syncing = false;
                        // Forced because selectedTab already equals this tab, and loadTab would
                        // otherwise do nothing.
                        loadTab(selectedTab, true);
                    } else {
                        // On failure, Try again reruns the whole sync and Close ends the activity.
                        hideLoading();
                        ModalDialogManager.show(RankingActivity.this);
                        ModalDialogManager.setMessage(App.getLocalizedString(R.string.generalError));
                        ModalDialogManager.setButton(App.getLocalizedString(R.string.tryAgain), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModalDialogManager.cancel();
                                SoundManager.playTouch();
                                syncAndLoad();
                            }
                        }, 1);
                        ModalDialogManager.setButton(App.getLocalizedString(R.string.close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModalDialogManager.close(true);
                                SoundManager.playTouch();
                                finish();
                            }
                        }, 2);

                    }
                }
            }).execute(new String[0]);

            return;
        }

        loadTab(selectedTab, true);
    }

    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.alwaysButton).setOnClickListener(this);
        findViewById(R.id.weekButton).setOnClickListener(this);
        findViewById(R.id.podiumButton).setOnClickListener(this);
    }

    /**
     * Looked up once and kept in loadingView. The null checks in showLoading and hideLoading cover
     * a layout that lacks the view.
     */
    private View getLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.loadingView);
        }

        return loadingView;
    }

    private void showLoading() {
        if (getLoadingView() != null)
            getLoadingView().setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (getLoadingView() != null) {
            getLoadingView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(App.getLocalizedString(R.string.ranking));
        ((TextView) findViewById(R.id.weekButtonLabelTextView)).setText(App.getLocalizedString(R.string.week));
        ((TextView) findViewById(R.id.podiumButtonLabelTextView)).setText(App.getLocalizedString(R.string.podium));
        ((TextView) findViewById(R.id.alwaysButtonLabelTextView)).setText(App.getLocalizedString(R.string.always));

        findViewById(R.id.weekButton).setContentDescription(App.getLocalizedString(R.string.week));
        findViewById(R.id.podiumButton).setContentDescription(App.getLocalizedString(R.string.podium));
        findViewById(R.id.alwaysButton).setContentDescription(App.getLocalizedString(R.string.always));
        findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
        ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
    }

    @Override
    public void onClick(View v) {
        if (v != null && navEnabled) {
            switch (v.getId()) {
                case R.id.backButton:
                    goBack();
                    break;
                case R.id.alwaysButton:
                    onTabSelected(0);
                    break;
                case R.id.weekButton:
                    onTabSelected(1);
                    break;
                case R.id.podiumButton:
                    onTabSelected(2);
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
        // onInit syncs and loads again. Cached tab data survives the rebuild because those fields
        // are not cleared.
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    /**
     * Acts only for the selected tab: it disables that tab's button and enables the others. For
     * type 1, the always and podium buttons are enabled and the week button is disabled.
     */
    private void updateTabButtons(int type) {

        if (selectedTab == type) {
            findViewById(R.id.alwaysButton).setEnabled(type != 0);
            findViewById(R.id.weekButton).setEnabled(type != 1);
            findViewById(R.id.podiumButton).setEnabled(type == 2 ? false : true);
        }
    }

    /**
     * Does nothing for a tab that is not selected, so late responses for other tabs only fill
     * their cache. Ranking tabs without data return quietly, and any exception while building the
     * adapter is printed.
     */
    private void showTabContent(final int type) {
        if (selectedTab == type) {
            try {
                BaseAdapter adapter;

                if (type == 2) {
                    adapter = new PodiumAdapter(this, podiumData.getPodiums());

                } else {

                    RankingData data = (type == 0) ? alwaysRanking : weekRanking;

                    if (data == null) {
                        return;
                    }

                    adapter = new RankingAdapter(this, data.getUser(), data.getGlobal().getTop(), data.getGlobal().getRest(), type);
                }


                if (listView == null) {
                    try {
                        listView = (ListView) findViewById(R.id.rankingListView);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Before the list has a height, no adapter is set. A one-shot layout listener
                // removes itself once the list is measured and calls this method again, which
                // builds the adapter anew.
                if (listView.getHeight() == 0) {
                    listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (listView.getHeight() > 0) {
                                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showTabContent(type);
                            }
                        }
                    });
                } else {
                    listView.setAdapter(adapter);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onTabSelected(int type) {
        SoundManager.playTouch();

        loadTab(type, false);
    }

    /**
     * Switches tab unless it is already selected and force is false. Cached content shows at once;
     * otherwise one request starts if none is pending. With no connection, the tab reports code -2
     * instead of sending a request.
     */
    private void loadTab(int type, boolean force) {
        if (selectedTab != type || force) {
            selectedTab = type;

            updateTabButtons(type);
            boolean hasContent = false;
            boolean isLoading = false;

            switch (type) {
                case 0:
                    hasContent = alwaysRanking != null;
                    isLoading = alwaysLoading;
                    break;
                case 1:
                    hasContent = weekRanking != null;
                    isLoading = weekLoading;
                    break;
                case 2:
                    hasContent = podiumData != null;
                    isLoading = podiumLoading;
                    break;
            }

            // During a sync nothing is shown or requested; the forced load that follows the sync
            // takes care of it.
            if (!syncing) {
                if (hasContent) {
                    hideLoading();
                    showTabContent(type);
                } else if (!isLoading) {

                    if (!NetworkUtils.isNetworkConnected()) {
                        onError(-2, type);
                        return;
                    }

                    showLoading();
                    // Clears the previous tab's rows while the new tab loads.
                    listView.setAdapter(null);

                    // The request time is the token the task echoes back. A newer request for the
                    // same tab overwrites it, after which a response carrying the older key is
                    // dropped.
                    long synckey = System.currentTimeMillis();
                    switch (type) {
                        case 0:
                            alwaysRequestedAt = synckey;
                            alwaysLoading = true;
                            break;
                        case 1:
                            weekRequestedAt = synckey;
                            weekLoading = true;
                            break;
                        case 2:
                            podiumRequestedAt = synckey;
                            podiumLoading = true;
                            break;
                    }

                    // Runs on the thread pool, so requests for different tabs can be in flight at
                    // the same time.
                    new RankingTask(this, type, synckey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        }
    }

    @Override
    public void onItemClick(RankingListItem item) {
        // isItsMe on the list item decides between the own profile and another player's.
        if (item != null) {
            SoundManager.playTouch();
            openProfile(item.getUser(), item.isItsMe());
        }
    }

    @Override
    public void onUserClick(RankingSimpleUser item) {
        if (item != null) {
            SoundManager.playTouch();
            openProfile(item, item.getID() == UserPrefs.getUserId());

        }
    }

    private void openProfile(RankingSimpleUser item, boolean isMe) {
        if (isMe) {
            openProfileActivity(null, true);
        } else {

            // The player already stored in ProfileActivity is reused, with its current
            // isOwnProfile, when both id and score match. Otherwise the player is fetched; for
            // example, the same id with 1200 stored and 1250 listed triggers a fetch.
            if (ProfileActivity.displayedUser != null
                    && ProfileActivity.displayedUser.getID() == item.getID()
                    && ProfileActivity.displayedUser.getScore().equals(item.getScore())) {
                openProfileActivity(ProfileActivity.displayedUser, ProfileActivity.isOwnProfile);
            } else {
                new UserFetchTask(new UserFetchTask.UserFetchListener() {

                    @Override
                    public void onUserReady(SyncObject data) {
                        // A null result, a null parsed user or a parse exception opens nothing.
                        if (data != null) {
                            try {
                                RankingUser user = RankingUser.initWithSyncData(data.getData());
                                if (user != null) {
                                    openProfileActivity(user, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public Activity getActivity() {
                        return RankingActivity.this.getActivity();
                    }
                }, item.getID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    private void openProfileActivity(RankingUser user, boolean isMine) {
        // The static fields must be set before startActivity, because ProfileActivity reads them
        // when it initializes.
        ProfileActivity.displayedUser = user;
        ProfileActivity.isOwnProfile = isMine;
        getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPodiumLoaded(long synckey, PodiumData data) {
        // A response whose key is not the latest podium request is ignored. Resetting the key to 0
        // also drops any repeat of this response.
        if (podiumRequestedAt == synckey) {
            podiumRequestedAt = 0;
            podiumData = data;
            podiumLoading = false;

            hideLoading();
            showTabContent(2);
        }
    }

    @Override
    public void onRankingLoaded(long synckey, RankingData data) {
        // This callback fills the always tab (0).
        if (alwaysRequestedAt == synckey) {
            alwaysRequestedAt = 0;

            alwaysRanking = data;
            alwaysLoading = false;

            hideLoading();
            showTabContent(0);
        }
    }

    @Override
    public void onRankingPageLoaded(long synckey, RankingData data) {
        // This callback fills the week tab (1).
        if (weekRequestedAt == synckey) {
            weekRequestedAt = 0;

            weekRanking = data;
            weekLoading = false;

            hideLoading();
            showTabContent(1);
        }
    }

    @Override
    public void onError(int code, int type) {
        // Clearing the tab's flag and key lets the next selection or retry send a new request, and
        // a late response for the failed request is then ignored.
        hideLoading();

        switch (type) {
            case 0:
                alwaysLoading = false;
                alwaysRequestedAt = 0;
                break;
            case 1:
                weekLoading = false;
                weekRequestedAt = 0;
                break;
            case 2:
                podiumLoading = false;
                podiumRequestedAt = 0;
                break;
        }

        ModalDialogManager.show(this);

        // Maintenance offers only OK, which closes the screen.
        if (code == API.ERROR_CODE.MAINTENANCE.value()) {
            ModalDialogManager.setMessage(App.getLocalizedString(R.string.underMaintainance));
            ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playTouch();
                    ModalDialogManager.close(true);
                    finish();
                }
            }, 1);
        } else {

            // Code -2 is what loadTab reports when there is no connection.
            ModalDialogManager.setMessage(App.getLocalizedString(code == -2 ? R.string.errorNoInternet : R.string.generalError));
            ModalDialogManager.setButton(App.getLocalizedString(R.string.tryAgain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalDialogManager.cancel();
                    SoundManager.playTouch();
                    // Retry reloads whichever tab is selected now, which may differ from the tab
                    // that failed. It is forced so that loadTab does not skip it.
                    loadTab(selectedTab, true);
                }
            }, 1);
            ModalDialogManager.setButton(App.getLocalizedString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalDialogManager.close(true);
                    SoundManager.playTouch();
                    finish();
                }
            }, 2);
        }


    }
}
