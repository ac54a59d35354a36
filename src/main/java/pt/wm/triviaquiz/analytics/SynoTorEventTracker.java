package pt.wm.triviaquiz.analytics;

import android.app.Activity;

import com.a.a.a.ah;
import com.a.a.a.k;
import com.a.a.a.l;
import com.a.a.a.p;
import com.a.a.a.r;
import com.a.a.a.s;
import com.a.a.a.t;
import com.a.a.a.v;
import com.synotor.wmanalytics.trackers.WMSuperTracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton tracker. sendEvent, setScreenName, onStart and onStop are intentionally empty, so
 * those calls record nothing here.
 */
public class SynoTorEventTracker extends WMSuperTracker {
    private static SynoTorEventTracker instance;

    /**
     * Created lazily on the first call. Every later call returns that same instance.
     */
    public static SynoTorEventTracker getInstance() {
        if (instance == null) {
            instance = new SynoTorEventTracker();
        }
        return instance;
    }

    @Override
    public void sendEvent(String gaEventCategory, String gaEventAction, String gaEventLabel) {
    }

    @Override
    public void setScreenName(String strScreenName) {
    }

    @Override
    public void sendPageView(String strViewName) {
        com.a.a.a_2.a(strViewName);
        com.a.a.a.a_2.c().a(new k().a(strViewName).b("Activity"));
    }

    @Override
    public void onStart(Activity gaActivity) {

    }

    @Override
    public void onStop(Activity gaActivity) {

    }

    @Override
    public void logPurchaseWithPrice(float price, String currencyCode, boolean fromOrderTest, String gaEventLabel, String itemId, String itemName, Map<String, String> otherInfo) {
        // Currency.getInstance throws for a null or unrecognised ISO code, so nothing is sent
        // then. The float's own decimal text is used, so 0.99f is passed on as 0.99.
        v purchaseEvent = new v()
                .a(Currency.getInstance(currencyCode))
                .a(itemName)
                .b(gaEventLabel)
                .a(new BigDecimal(Float.toString(price)))
                .c(itemId)
                .a(fromOrderTest);
        // A null otherInfo is allowed. Its entries are applied only after the fixed fields.
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                purchaseEvent.a(row.getKey(), row.getValue());
            }
        }
        com.a.a.a.a_2.c().a(purchaseEvent);
    }

    @Override
    public void logLogInWithMethod(String method, boolean success, Map<String, String> otherInfo) {
        t loginEvent = new t()
                .a(method)
                .a(success);
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                loginEvent.a(row.getKey(), row.getValue());
            }
        }
        com.a.a.a.a_2.c().a(loginEvent);
    }

    @Override
    public void logLogOutWithMethod(String method, boolean success, Map<String, String> otherInfo) {
        // success is stored as the string "true" or "false". Entries from otherInfo are put
        // afterwards, so an otherInfo key "success" replaces it.
        Map<String, String> events = new HashMap<>();
        events.put("success", success ? "true" : "false");
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                events.put(row.getKey(), row.getValue());
            }
        }
        logCustomEventWithName("Log Out", events);
    }

    @Override
    public void logInviteWithMethod(String method, Map<String, String> otherInfo) {
        p inviteEvent = new p()
                .a(method);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                inviteEvent.a(row.getKey(), row.getValue());
            }
        }
        com.a.a.a.a_2.c().a(inviteEvent);
    }

    @Override
    public void logShareWithMethod(String method, String contentName, String contentId, String contentType, Map<String, String> otherInfo) {
        ah shareEvent = new ah()
                .a(method)
                .b(contentType)
                .c(contentName)
                .d(contentId);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                shareEvent.a(row.getKey(), row.getValue());
            }
        }
        com.a.a.a.a_2.c().a(shareEvent);
    }

    @Override
    public void logLevelStart(String levelName, String from, Map<String, String> otherInfo) {
        s levelEvent = new s().a(levelName);
        levelEvent.a("From", from);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                levelEvent.a(row.getKey(), row.getValue());
            }
        }

        com.a.a.a.a_2.c().a(levelEvent);
    }

    @Override
    public void logLevelEnd(String levelName, int score, boolean success, boolean quit, Map<String, String> otherInfo) {
        r levelEvent = new r().a(levelName).a(Integer.valueOf(score)).a(success);
        levelEvent.a("Quit", quit ? "true" : "false");

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                levelEvent.a(row.getKey(), row.getValue());
            }
        }

        com.a.a.a.a_2.c().a(levelEvent);
    }

    @Override
    public void logError(String message, Object screen) {
        // screen must be non-null. Only its simple class name is kept, e.g. "Error: timeout
        // Screen: MainActivity".
        com.a.a.a_2.a("Error: " + message + " Screen: " + screen.getClass().getSimpleName());
    }

    @Override
    public void logCustomEventWithName(String eventName, Map<String, String> otherInfo) {
        l customEvent = new l(eventName);
        if (otherInfo != null){
            for(Map.Entry<String, String> row : otherInfo.entrySet()){
                customEvent.a(row.getKey(), row.getValue());
            }
        }
        com.a.a.a.a_2.c().a(customEvent);
    }
}
