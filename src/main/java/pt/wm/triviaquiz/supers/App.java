/*
 * Application subclass that sets up app-wide services at startup and keeps process-wide static
 * state that other classes read. onCreate installs crash handling, the lifecycle callbacks and a
 * screen-off receiver, and sets the cipher key. The question database, sound and cross promotion
 * start lazily on the first resumed activity through initAds, while analytics and ad networks are
 * started through initialize and postInitialize, which take a BaseActivity. The lifecycle
 * callbacks count activity starts, pauses and stops and write the preferences_app_state flag. All
 * string getters end in getDoubleFormattedString, which serves text in the user's chosen language
 * from a per-language cache.
 */
package pt.wm.triviaquiz.supers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.synotor.wmads.WMAdManager;
import com.synotor.wmads.networks.WMAdMob;
import com.synotor.wmads.networks.WMSuperAd;
import com.synotor.wmads.networks.WMUnityAds;
import com.synotor.wmads.utils.WMDictionary;
import com.synotor.wmanalytics.WMAnalyticsManager;
import com.synotor.wmanalytics.trackers.WMGAITracker;
import com.synotor.wmcrosspromotion.CrossPromotion;
import com.synotor.wmcrosspromotion.utils.CrossPromotionHost;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

import pt.wm.triviaquiz.CrashActivity;
import pt.wm.triviaquiz.CrossPromotionActivity;
import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.analytics.SynoTorEventTracker;
import pt.wm.triviaquiz.crypto.CharAppender;
import pt.wm.triviaquiz.crypto.XorCipher;
import pt.wm.triviaquiz.database.QuestionDatabase;
import pt.wm.triviaquiz.ui.SoundManager;

/**
 * Main application class. Creates/holds references to ad managers, locale-specific resources and does some global app settings. In case of an uncaught Exception, opens {@link pt.wm.triviaquiz.CrashActivity}.
 *
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, CrossPromotionHost {

    /**
     * questionDatabase is created lazily and replaced through the synchronized getQuestionDatabase
     * and reopenQuestionDatabase.
     */
    protected static App instance;
    protected static QuestionDatabase questionDatabase;
    /**
     * Rebuilt by setLocale on each uncached string lookup, with its configuration's locale set to
     * the user's language; null until the first such lookup.
     */
    private static Resources localizedResources;
    /**
     * Set by initAds and by onActivityResumed so that the database, sound and cross promotion
     * setup runs once per process.
     */
    private static boolean adsInitialized = false;

    public static boolean lowMemory = false;
    /**
     * Name of the last lifecycle step seen: Create, Start, Resume, Pause, Stop or Destroy;
     * onTrimMemory treats Stop as the app being in the background.
     */
    public static String lifecycleState = "";
    /**
     * Running totals across all activities that are only ever incremented, so comparisons between
     * them compare how many starts, pauses and stops have happened since the process began.
     */
    public static int startedActivities = 0;
    public static int stoppedActivities = 0;
    public static int pausedActivities = 0;
    public static boolean resumedPending = false;
    public static boolean closeRequested = false;
    /**
     * Unformatted strings keyed first by language code, then by resource id; formatted strings are
     * never stored here.
     */
    private static final HashMap<String, SparseArray<String>> stringCache = new HashMap<>();

    public static boolean analyticsEnabled = true;
    public static boolean firstCreate = true;
    public static boolean pendingStart = false;
    public static boolean internalNavigation = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Multidex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the exact TRIM_MEMORY_RUNNING_LOW level sets the flag; any other level, higher or
        // lower, clears it.
        lowMemory = level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;

        // When the last recorded step is Stop, a trim request is treated as the app closing and
        // the stored state becomes closed.
        if (lifecycleState.equals("Stop")) {
            closeRequested = true;
            Log.e("onTrimMemory", "App close");
            UserPrefs.putPref("preferences_app_state", "closed");
        }
    }

    @Override
    public synchronized void onCreate() {
        super.onCreate();
        instance = this;

        // Routes uncaught exceptions to CrashActivity, with a 2000 ms minimum gap between handled
        // crashes.
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create().minTimeBetweenCrashesMs(2000).errorActivity(CrashActivity.class).apply();
        Fabric.with(this, new Crashlytics());
        // Lets this object receive every activity's lifecycle events, which drive the counters and
        // app-state flag below.
        registerActivityLifecycleCallbacks(this);

        // A screen-off broadcast marks the app as closed, the same as onTrimMemory does in the
        // Stop state.
        this.registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Sets the XorCipher key from the text built by this CharAppender call chain; the order of
        // the calls defines the key.
        XorCipher.setKey(new CharAppender().O().aa().r().t().j().K().ai().k().k().g().p().E().q()
                .C().v().S().D().ag().ai().Y().z().E().ag().Y().ah().a().p().q().r().ae().C().x().x().A().aj().aj().ad()
                .t().ag().X().W().ag().D().r().aa().i().g().j().t().W().ad().af().Y().o().Z().Y().ad().H().Y().ad().aa()
                .D().v().L().W().H().e().ai().e().S().v().aj().i().s().f().h().q().P().X().c().ae().Z().F().ag().F().N()
                .c().F().U().ag().aj().ac().J().aa().y().b().toString());

        UserPrefs.saveOriginalLocale(instance);
    }

    /**
     * Does nothing before onCreate has set instance; otherwise opens the question database, then
     * starts sound and cross promotion.
     */
    public static void initAds() {
        if (instance != null) {
            adsInitialized = true;
            getQuestionDatabase();

            SoundManager.init();
            CrossPromotion.init(instance);
        }
    }

    public static void initialize(final BaseActivity activity) {
        initAnalytics(activity);
    }

    public static void postInitialize(final BaseActivity activity) {
        initAdNetworks(activity);
    }

    public static void initAnalytics(final Activity activity) {
        final WMGAITracker gaTracker = WMGAITracker.init(activity);
        final SynoTorEventTracker eventTracker = SynoTorEventTracker.getInstance();
        WMAnalyticsManager.addTracker(gaTracker);
        WMAnalyticsManager.addTracker(eventTracker);
    }

    public static void initAdNetworks(final Activity activity) {
        // Ad networks start only when the AdMob id resource is neither blank nor the placeholder
        // text; otherwise no network is registered and the ad mode is left unset.
        if (!getAppString(R.string.admobId).equals("") && !getAppString(R.string.admobId).equals("##Empty String##")) {
            // Premium state is copied to the ad manager before any network is added.
            WMAdManager.isPremium = UserPrefs.isPremium();
            WMAdManager.fullScreenNetworks.add(WMAdMob.startFullScreenNetwork(instance, WMDictionary.initWithKeysAndValues(new WMSuperAd.WMAdsLocation[]{WMSuperAd.WMAdsLocation.FullScreenDefault}, new String[]{getAppString(R.string.admobId)})));

            // Keys and values are paired by index: the default fullscreen location gets the
            // default zone and the video location gets the reward video zone.
            WMAdManager.rewardVideosNetworks.add(WMUnityAds.startFullScreenNetwork(activity, getAppString(R.string.unityAppId), WMDictionary.initWithKeysAndValues(new WMSuperAd.WMAdsLocation[]{WMSuperAd.WMAdsLocation.FullScreenDefault, WMSuperAd.WMAdsLocation.VideoDefault}, new String[]{getAppString(R.string.unityZoneIdDefault), getAppString(R.string.unityZoneIdRewardVideoDefault)})));

            WMAdManager.setMode(getAppContext(), false);
        }
    }

    /**
     * Synchronized so concurrent first callers share one instance; the first call creates it with
     * the base context and opens it.
     */
    public static synchronized QuestionDatabase getQuestionDatabase() {
        if (questionDatabase == null) {
            questionDatabase = new QuestionDatabase(getAppContext());
            questionDatabase.open();
        }
        return questionDatabase;
    }

    /**
     * Closes and at once reopens, so after this returns getQuestionDatabase holds a new open instance.
     * Does nothing when none is open. Close failures are only logged.
     */
    public static synchronized void reopenQuestionDatabase() {
        if (questionDatabase != null) {
            try {
                questionDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            questionDatabase = null;
            App.getQuestionDatabase();
        }
    }

    /**
     * Throws a NullPointerException if called before onCreate sets instance.
     */
    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static Context getAppContext() {
        // Returns null before onCreate, unlike getContext and getAppResources, which dereference
        // instance directly.
        return (instance == null ? null : instance.getBaseContext());
    }

    @Override
    public Context getContext() {
        return instance.getBaseContext();
    }

    @Override
    public void bindActivity(Activity activity) {
        // Cross promotion is shown by starting CrossPromotionActivity from the given activity.
        activity.startActivity(new Intent(activity, CrossPromotionActivity.class));
    }

    @Override
    public String getAppName() {
        return "trivia-quiz";
    }

    @Override
    public long getPlayCount() {
        return UserStats.getTotalGames();
    }

    /**
     * Example: getAppString(id) passes (id, null, null) down the chain, so its result is cached
     * per language.
     */
    public static String getAppString(final int resource) {
        return App.getFormattedString(resource, null);
    }

    public static String getFormattedString(final int resource, final String param1) {
        return App.getLocalizedFormattedString(resource, param1);
    }

    public static String getLocalizedString(final int resource) {
        return App.getLocalizedFormattedString(resource, null);
    }

    public static String getLocalizedFormattedString(final int resource, final String param1) {
        return App.getDoubleFormattedString(resource, param1, null);
    }

    public static String getDoubleFormattedString(final int resource, final String param1, final String param2) {
        int r = resource;
        String str;
        try {
            final String lang = UserPrefs.getLanguageLocale();
            // The first lookup in a language only creates its cache and falls through to a full
            // load; later unformatted lookups return the cached text without touching resources.
            if (!stringCache.containsKey(lang)) {
                stringCache.put(lang, new SparseArray<String>());
            } else if (param1 == null && stringCache.get(lang).get(r, null) != null) {
                return stringCache.get(lang).get(r);
            }

            // Rebuilds localizedResources for the language on every lookup that is not served from
            // the cache.
            setLocale(lang);

            // Only strings without parameters are cached; when param1 is set, param2 picks between
            // one and two format arguments, and param2 is ignored when param1 is null.
            if (param1 == null) {
                str = localizedResources.getString(r);
                stringCache.get(lang).put(r, str);
            } else if (param2 == null) {
                str = localizedResources.getString(r, param1);
            } else {
                str = localizedResources.getString(r, param1, param2);
            }
        } catch (Exception e) {
            // Any exception gives an empty string rather than propagating.
            str = "";
        }
        return str;
    }

    private static void setLocale(final String lang) {
        // Defaults to en_US when the language is null.
        String code = "en";
        String subcode = "US";

        if (lang != null) {
            // Example: pt_BR gives code pt and subcode BR; a bare pt gives pt with an empty
            // subcode.
            code = (lang.split("_"))[0];
            subcode = ((lang.split("_")).length > 1 ? (lang.split("_"))[1] : "");
            // A bare es takes the device's country when the device language also starts with es,
            // so es on an es_MX device becomes es_MX.
            if (subcode.equals("") && code.equals("es") && Locale.getDefault().getLanguage().startsWith("es")) {
                subcode = Locale.getDefault().getCountry();
            }
        }

        final Resources res = getAppResources();
        final AssetManager assetsManager = res.getAssets();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // Copies the current configuration so only the locale differs and the app's own Resources
        // stay unchanged.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = new Locale(code, subcode);
        localizedResources = new Resources(assetsManager, metrics, config);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity clears any pending close and marks the app open.
        closeRequested = false;
        lifecycleState = "Create";
        UserPrefs.putPref("preferences_app_state", "open");

        SoundManager.startMusic();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        resumedPending = false;
        lifecycleState = "Start";
        UserPrefs.putPref("preferences_app_state", "open");

        // If the counter overflows to a negative value it restarts at 1.
        startedActivities++;
        if (startedActivities < 0) {
            startedActivities = 1;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedPending = false;
        lifecycleState = "Resume";

        // The first resume in the process runs initAds; the flag is set here first, and initAds
        // sets it again.
        if (!adsInitialized) {
            adsInitialized = true;
            initAds();
        }

        UserPrefs.putPref("preferences_app_state", "open");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifecycleState = "Pause";

        pausedActivities++;
        if (pausedActivities < 0) {
            pausedActivities = 1;
        }

        // Marks closed once pauses have caught up with starts: one activity started once and
        // paused once gives 1 >= 1; the extra read skips rewriting a state that is already closed.
        if (pausedActivities >= startedActivities && !resumedPending && !UserPrefs.getPref("preferences_app_state", "").equals("closed")) {
            UserPrefs.putPref("preferences_app_state", "closed");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedActivities++;
        if (stoppedActivities < 0) {
            stoppedActivities = 1;
        }

        // Example: A starts (1), B starts (2), A stops (1 < 2, no change), B stops (2 >= 2), so
        // only then is Stop recorded and the app marked closed.
        if (stoppedActivities >= startedActivities) {
            lifecycleState = "Stop";

            if (!UserPrefs.getPref("preferences_app_state", "").equals("closed")) {
                UserPrefs.putPref("preferences_app_state", "closed");
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy replaces Stop as the last step, so onTrimMemory no longer marks the app closed
        // until another Stop is recorded.
        closeRequested = false;
        lifecycleState = "Destroy";
    }

    /**
     * Registered in onCreate for screen-off broadcasts; it writes the same closed state and log
     * line as onTrimMemory.
     */
    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            closeRequested = true;
            Log.e("onTrimMemory", "App close");
            UserPrefs.putPref("preferences_app_state", "closed");
        }
    }
}
