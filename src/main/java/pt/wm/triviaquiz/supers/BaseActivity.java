/*
 * Shared activity base that ties the app's screens to ad and analytics lifecycle calls, immersive
 * full-screen mode, a "killGlobal" broadcast, question loading and update dialogs, and layout
 * rebuilding on configuration changes. Subclasses plug in through empty protected hooks such as
 * onInit, getLayoutId, onLayoutChanged, onLayoutRebuilt, onResumeExtra, onPauseExtra,
 * onLanguageChanged and onUserIdChanged. startQuestionLoad either runs a QuestionLoadTask or, if
 * no load is started and an update is due, creates an UpdateChecker, whose results return through
 * onUpdateAvailable, onUpdateFinished and onUpdateCheck and are shown with the static
 * ModalDialogManager. The resumed flag gates the update dialogs, the downloader field holds the
 * single live checker, and registered DialogLifecycle views are re-prepared after each content
 * relayout.
 */
package pt.wm.triviaquiz.supers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.crashlytics.android.Crashlytics;
import com.synotor.wmads.WMAdManager;
import com.synotor.wmanalytics.WMAnalyticsManager;

import java.util.ArrayList;
import java.util.Iterator;

import pt.wm.triviaquiz.MainActivity;
import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.SettingsActivity;
import pt.wm.triviaquiz.api.API;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.update.QuestionLoadTask;
import pt.wm.triviaquiz.update.UpdateChecker;
import pt.wm.triviaquiz.views.dialog.DialogLifecycle;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;

/**
 * Implements the preference, load-task and update listener interfaces so the activity itself is
 * passed as the callback to UserPrefs, QuestionLoadTask and UpdateChecker.
 */
public class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener,QuestionLoadTask.LoadTaskCallback,UpdateChecker.UpdateListener {
    /**
     * True only between onResume and onPause; onUpdateAvailable and onUpdateFinished do nothing
     * while it is false.
     */
    protected boolean resumed = false;
    /**
     * Set while the exit confirmation is showing so a second back press does not open another
     * dialog; every dialog button and the error path clear it.
     */
    protected boolean confirmingExit = false;
    /**
     * -1 means no configuration has been recorded yet, so the first onConfigurationChanged call
     * always passes its change check.
     */
    private int orientation = -1;
    /**
     * Last seen screen size in dp; it is compared only on API 24 and later, where window size can
     * change without an orientation change.
     */
    private int screenWidth=-1;
    private int screenHeight=-1;
    private BroadcastReceiver quitReceiver;
    /**
     * The one UpdateChecker this activity holds; it is reset and nulled before a new one is made,
     * when the user declines, when a result is handled, and in onDestroy.
     */
    private UpdateChecker downloader;
    /**
     * Dialog views to re-prepare after the content view is laid out again; the order of the list
     * is the order of refresh.
     */
    private ArrayList<DialogLifecycle> listeners = new ArrayList<>();
    protected boolean navEnabled=true;
    /**
     * Re-adding a listener that is already present moves it to the end, so each listener is stored
     * once and the latest addition is refreshed last; null is ignored.
     */
    public void addListener(DialogLifecycle listener){
        if(listener!=null){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
            listeners.add(listener);
        }
    }

    /**
     * Does nothing for null or for a listener that is not registered.
     */
    public void removeListener(DialogLifecycle listener){
        if(listener!=null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Uses the iterator's remove so null entries can be dropped during the walk without a
     * ConcurrentModificationException. The whole loop is inside one try, so an exception from one
     * prepareView ends the pass for the entries after it and is only printed.
     */
    private void refreshListeners() {
        try {
            Iterator<DialogLifecycle> i = listeners.iterator();
            while (i.hasNext()) {
                DialogLifecycle dia = i.next();
                if (dia == null) {
                    i.remove();
                } else {
                    dia.prepareView();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WMAnalyticsManager.onStart(this);
        WMAdManager.onStart(this);
        // Clears the App-wide pendingStart flag on the first onStart that sees it set.
        if (App.pendingStart) {
            App.pendingStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WMAnalyticsManager.onStop(this);
        WMAdManager.onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive flags are applied before any content is set, so the first layout already uses
        // the full screen.
        hideSystemUi();
        // The flag is cleared before initializing, so only the first activity created while it is
        // true runs App.initialize and then App.postInitialize, in that order.
        if (App.firstCreate) {
            App.firstCreate = false;
            App.initialize(this);
            App.postInitialize(this);
        }
        WMAdManager.onCreate(this);
        // Logs the concrete subclass name, so each screen is reported separately.
        WMAnalyticsManager.logScreen(getClass().getSimpleName());
      registerQuitReceiver();
        // Subclass setup runs after ads, analytics and the quit receiver are ready, and before the
        // system UI listener is attached.
        onInit();
        setupUiVisibilityListener();
        // Registered here and unregistered in onDestroy, so preference changes reach the activity
        // even while it is paused.
        UserPrefs.registerPrefsListener(this);
    }

    /**
     * Synchronized on this activity, and guarded by the static running flag, which is set before
     * execution so further calls cannot start a second task while it stays true. If shouldRun is
     * true but a task is already running, control falls to the update check instead, and a due
     * update starts a silent downloader.
     */
    public synchronized void startQuestionLoad(){
        if(QuestionLoadTask.shouldRun() && !QuestionLoadTask.running){
            QuestionLoadTask.running=true;
            new QuestionLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else if(UpdateChecker.isUpdateDue()){
            startDownloader(false);
        }
    }

    /**
     * Resets and drops any previous checker first, printing but ignoring a reset failure, so the
     * activity never references two checkers; showProgress is passed through unchanged.
     */
    protected void startDownloader(boolean showProgress){
        if(downloader!=null){
            try {
                downloader.reset();
            }catch (Exception e){
                e.printStackTrace();
            }
            downloader=null;
        }
        downloader =new UpdateChecker(this,showProgress);
        downloader.startCheck();

    }

    /**
     * On a "killGlobal" broadcast every activity with this receiver finishes except MainActivity;
     * onUpdateFinished sends it to clear the stack after new questions load.
     */
    private void registerQuitReceiver() {
        quitReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!(BaseActivity.this instanceof MainActivity)) {
                    finish();
                }
            }

        };
        registerReceiver(quitReceiver, new IntentFilter("killGlobal"));
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the window goes away, so it does not linger over the next
        // screen.
        CommonUtils.hideKeyboard(this);
        super.finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final boolean multiwindow = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
        if(orientation==-1 || newConfig.orientation != orientation || (multiwindow && (screenWidth!=newConfig.screenWidthDp ||screenHeight!=newConfig.screenHeightDp))) {
            // Values are recorded before the tablet check, so devices that skip the rebuild still
            // update their baseline.
            orientation = newConfig.orientation;
            screenWidth = newConfig.screenWidthDp;
            screenHeight = newConfig.screenHeightDp;
            // Only tablets or API 24+ devices rebuild; both listeners are removed first so one
            // left pending from an earlier change cannot fire alongside the new one.
            if (getResources().getBoolean(R.bool.isTablet) || multiwindow) {
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(contentLayoutListener);
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                // Uses the subclass's getLayoutId, which is 0 unless overridden.
                boolean hasTabletLandLayout = CommonUtils.hasTabletLandLayout(getLayoutId());
                // With a tablet landscape layout, onLayoutChanged runs before setContentView
                // inflates the layout again, and contentLayoutListener waits for it to settle.
                // Without one, the current view stays and layoutListener only refreshes the dialog
                // views.
                if (hasTabletLandLayout) {
                    onLayoutChanged();
                    if (hasTabletLandLayout) {
                        setContentView(getLayoutId());
                    }
                    ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
                } else {
                    ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        }
    }
    /**
     * Runs once the rebuilt content view has settled: refreshes dialog views, then passes the
     * tablet-layout result to onLayoutRebuilt.
     */
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // passes counts layout callbacks since the last reset; handled tells the delayed runnable
        // whether an even pass already applied the layout.
        int passes = 0;
        boolean handled = false;

        // Called from the delayed runnable, so each odd pass starts a fresh 100 ms window.
        public void reset() {
            handled = false;
            passes = 0;
        }

        // Apply on every second layout pass, or after a short delay if no second pass arrives
        @Override
        public void onGlobalLayout() {
            // Trace: pass 1 is odd, clears handled and schedules the 100 ms check; if pass 2
            // arrives first it applies, the runnable sees handled and only resets. With no pass 2,
            // the runnable applies after 100 ms.
            passes++;
            if (passes % 2 == 0) {
                applyLayout();
            } else {
                handled = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!handled) {
                            applyLayout();
                        }
                        reset();
                    }
                }, 100);
            }
        }

        private void applyLayout() {
            try {
                // handled is set first so the pending runnable will not apply a second time, and
                // the listener removes itself; onConfigurationChanged re-adds it on the next
                // change.
                handled = true;
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshListeners();
                // Uses the orientation stored by onConfigurationChanged, not a fresh query.
                onLayoutRebuilt(CommonUtils.isTabletLayout(orientation));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One-shot listener for the case where the layout is not inflated again: it removes itself on
     * the first pass and refreshes dialog views without calling onLayoutRebuilt.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied whenever the window regains focus, because the bars can
        // reappear while another window has focus.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Hook given whether the rebuilt layout counts as a tablet layout for the stored orientation.
     */
    protected void onLayoutRebuilt(boolean isTabletLayout) {
    }

    /**
     * Hook run just before the content view is inflated again on a configuration change.
     */
    protected void onLayoutChanged() {

    }
    /**
     * Returning 0 here leaves the tablet-layout check to decide what a 0 id means; subclasses that
     * support rebuilding override it.
     */
    protected int getLayoutId(){
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAdManager.onPause(this);
        // Cleared before onPauseExtra, so update results that arrive from here on are not shown.
        resumed = false;
        // Logs whether the pause is part of finishing, at error level.
        Log.e(getLocalClassName(), "F: " + (isFinishing() ? "TRUE" : "FALSE"));
        onPauseExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAdManager.onResume(this);
        resumed = true;
        // Called on every resume, in addition to the preference callback, so subclasses refresh
        // localized text each time the screen returns.
        onLanguageChanged();
        try{
            // Leaves a Crashlytics log entry naming the screen; any failure is only printed.
            Crashlytics.log(getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
        onResumeExtra();
    }

    @Override
    public void onDestroy() {
        // Ads, the preference listener, the quit receiver and any checker are released before
        // super.onDestroy, and ModalDialogManager.cancel closes whatever shared modal is still
        // open.
        WMAdManager.onDestroy(this);
        UserPrefs.unregisterPrefsListener(this);
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
            quitReceiver = null;
        }
        if(downloader!=null){
            downloader.reset();
            downloader=null;
        }
        ModalDialogManager.cancel();
        super.onDestroy();
        Log.e(getLocalClassName(), "DESTROY");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public void onBackPressed() {
            if(navEnabled && !WMAdManager.onBackPressed()) {
                SoundManager.playTouch();
                if (!isTaskRoot()) {
                    App.internalNavigation = true;
                    super.onBackPressed();
                } else if (!confirmingExit) {
                    confirmingExit = true;
                    try {
                    ModalDialogManager.show(this);
                        ModalDialogManager.setMessage(App.getLocalizedString(R.string.leaveGameConfirmation));
                        ModalDialogManager.setButton(App.getLocalizedString(R.string.yes),new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                ModalDialogManager.close(true);
                                SoundManager.playTouch();
                                // BaseActivity.super calls the framework back handling directly,
                                // skipping this override so the confirmation is not shown again.
                                BaseActivity.super.onBackPressed();
                                confirmingExit=false;
                            }
                        }, 1);
                        ModalDialogManager.setButton(App.getLocalizedString(R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModalDialogManager.cancel();
                                SoundManager.playTouch();
                                confirmingExit = false;
                            }
                        }, 2);
                        ModalDialogManager.setNeutralListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModalDialogManager.cancel();
                                SoundManager.playTouch();
                                confirmingExit = false;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        confirmingExit = false;
                        super.onBackPressed();
                    }
                }

            }
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onLanguageChanged() {
    }
    protected void onUserIdChanged() {
    }

    /**
     * Routes through onBackPressed, so the exit confirmation and ad handling still apply.
     */
    protected void goBack() {
        if(navEnabled) {
            onBackPressed();
        }
    }

    /**
     * Opens settings through the overridden startActivity, so internalNavigation is set and the
     * keyboard hidden.
     */
    protected void openSettings() {
        if(navEnabled) {
            SoundManager.playTouch();
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the language and user-id keys lead to a hook; other keys are ignored, and hook
        // failures are printed so a faulty subclass does not break the preference listener.
        switch (key) {
            case "preferences_language":
                try {
                    onLanguageChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "user_prefs_user_id":
                try {
                    onUserIdChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, including the update link and the restart of
        // MainActivity, is marked as internal navigation and hides the keyboard first.
        App.internalNavigation = true;
        CommonUtils.hideKeyboard(this);
        super.startActivity(intent);
    }

    protected void onInit() {
    }

    protected void onResumeExtra(){

    }
    protected void onPauseExtra(){

    }
    /**
     * Returns the activity itself, for callers that need an Activity.
     */
    public Activity getActivity(){
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onUpdateAvailable(boolean result, boolean init) {
        // Results that arrive while not resumed are dropped and the checker is kept. When result
        // is true the user is asked: yes cancels the dialog and calls startUpdate, which later
        // reports through onUpdateFinished; no resets and drops the checker.
        if (resumed) {
            if (result) {
                ModalDialogManager.show(this);
                ModalDialogManager.setMessage(App.getLocalizedString(R.string.downloadNewQuestions));
                ModalDialogManager.setButton(App.getLocalizedString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ModalDialogManager.cancel();
                            SoundManager.playTouch();
                            downloader.startUpdate();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 1);
                ModalDialogManager.setButton(App.getLocalizedString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModalDialogManager.cancel();
                        SoundManager.playTouch();

                        try {
                            downloader.reset();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        downloader=null;
                    }
                }, 2);
            } else if (init) {

                ModalDialogManager.show(this);
                ModalDialogManager.setMessage(App.getLocalizedString(API.isOnMaintenance?R.string.underMaintainance:R.string.noNewQuestions));
                ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playTouch();
                        try {
                            downloader.reset();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        downloader=null;
                        ModalDialogManager.cancel();
                    }
                }, 1);

            }else {
                try {
                    downloader.reset();
                }catch (Exception e){
                    e.printStackTrace();
                }
                downloader=null;
            }
        }


    }

    @Override
    public void onUpdateFinished(boolean result) {
        // The checker is discarded before any dialog, so every later path starts from a null
        // downloader.
        if (resumed) {
            try {
                downloader.reset();
            }catch (Exception e){
                e.printStackTrace();
            }
            downloader=null;
            if (result) {
                ModalDialogManager.show(this);
                ModalDialogManager.setMessage(App.getLocalizedString(R.string.questionsSucess));
                ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModalDialogManager.close(true);
                        SoundManager.playTouch();
                        // The broadcast finishes the other activities, then this one finishes and
                        // a fresh MainActivity starts, which itself ignores the broadcast.
                        sendBroadcast(new Intent("killGlobal"));
                        finish();
                        startActivity(new Intent(BaseActivity.this, MainActivity.class));
                    }
                }, 1);

            } else {
                ModalDialogManager.show(this);
                // API.isOnMaintenance picks the maintenance message over the general error text.
                ModalDialogManager.setMessage(App.getLocalizedString(API.isOnMaintenance?R.string.underMaintainance:R.string.generalError));
                ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playTouch();
                        ModalDialogManager.cancel();

                    }
                }, 1);
            }
        }
    }

    @Override
    public void onUpdateCheck(boolean update) {
        if(update){
            ModalDialogManager.show(this);
            ModalDialogManager.setMessage(App.getLocalizedString(R.string.appUpdateAvailable));
            ModalDialogManager.setButton(App.getLocalizedString(R.string.update), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ModalDialogManager.cancel();
                        SoundManager.playTouch();
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(App.getLocalizedString(R.string.googlePlayLink))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
            ModalDialogManager.setButton(App.getLocalizedString(R.string.notNow), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ModalDialogManager.cancel();
                        SoundManager.playTouch();
                        if(UpdateChecker.isUpdateDue()){
                            startDownloader(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2);

        }else if(UpdateChecker.isUpdateDue()){
            startDownloader(false);
        }
    }

    /**
     * On KitKat and later, whenever the full-screen flag is cleared, for example when the user
     * swipes the bars in, the same immersive flags as hideSystemUi are set again.
     */
    private void setupUiVisibilityListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) ==0 ) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }

                    });
        }
    }

    /**
     * Sticky immersive hides the status and navigation bars, and the layout flags keep content
     * sized as though the bars were hidden, so it does not shift when they appear.
     */
    protected void hideSystemUi() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
    }


    /**
     * Only while this is true does rehideUiDelayed keep repeating.
     */
    private boolean fullscreen=false;
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            rehideUiDelayed();
        }
    };
    /**
     * Reapplies the immersive flags and schedules hideUiRunnable on the decor view 500 ms later,
     * which calls back into this method, so it repeats every 500 ms as long as fullscreen stays
     * true.
     */
    private void rehideUiDelayed() {
        if (fullscreen) {
            hideSystemUi();
            getWindow().getDecorView().postDelayed(hideUiRunnable, 500);
        }
    }
}
