/*
 * Forwards the app's analytics calls, which arrive through the WMSuperTracker interface, to
 * Crashlytics and Answers, and getInstance hands out one shared tracker. Most log methods first
 * build the matching Answers event from their fixed fields. They then copy every entry of the
 * optional otherInfo map onto it as custom attributes, and only then log it, so the extra data
 * travels on the same event. Page views and errors also go to the Crashlytics log. Logout is
 * recorded as a custom event through logCustomEventWithName.
 */
package pt.wm.triviaquiz.analytics;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.synotor.wmanalytics.trackers.WMSuperTracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class SynoTorEventTracker extends WMSuperTracker {
    /**
     * Set the first time getInstance runs and never cleared, so every later call returns this same
     * tracker.
     */
    private static SynoTorEventTracker instance;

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
        // The name is written both to the Crashlytics log and to Answers, where it becomes a
        // content view whose type is the fixed text Activity.
        Crashlytics.log(strViewName);
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(strViewName).putContentType("Activity"));
    }

    @Override
    public void onStart(Activity gaActivity) {

    }

    @Override
    public void onStop(Activity gaActivity) {

    }

    @Override
    public void logPurchaseWithPrice(float price, String currencyCode, boolean success, String gaEventLabel, String itemId, String itemName, Map<String, String> otherInfo) {
        // Currency.getInstance throws for a null or unrecognised ISO code, so nothing is sent
        // then. The float's own decimal text is used, so 0.99f is passed on as 0.99.
        PurchaseEvent purchaseEvent = new PurchaseEvent()
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemName(itemName)
                .putItemType(gaEventLabel)
                .putItemPrice(new BigDecimal(Float.toString(price)))
                .putItemId(itemId)
                .putSuccess(success);
        // A null map is allowed and just adds no attributes; the other event methods below follow
        // the same rule.
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                purchaseEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }
        Answers.getInstance().logPurchase(purchaseEvent);
    }

    @Override
    public void logLogInWithMethod(String method, boolean success, Map<String, String> otherInfo) {
        LoginEvent loginEvent = new LoginEvent()
                .putMethod(method)
                .putSuccess(success);
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                loginEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }
        Answers.getInstance().logLogin(loginEvent);
    }

    @Override
    public void logLogOutWithMethod(String method, boolean success, Map<String, String> otherInfo) {
        // The logout outcome is sent as a "success" attribute, holding the text "true" or "false",
        // on a custom "Log Out" event.
        Map<String, String> events = new HashMap<>();
        events.put("success", success ? "true" : "false");
        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                // These entries are put after "success", so an otherInfo key "success" replaces
                // it; for example, {success: "partial"} sends "partial".
                events.put(row.getKey(), row.getValue());
            }
        }
        logCustomEventWithName("Log Out", events);
    }

    @Override
    public void logInviteWithMethod(String method, Map<String, String> otherInfo) {
        InviteEvent inviteEvent = new InviteEvent()
                .putMethod(method);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                inviteEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }
        Answers.getInstance().logInvite(inviteEvent);
    }

    @Override
    public void logShareWithMethod(String method, String contentName, String contentId, String contentType, Map<String, String> otherInfo) {
        ShareEvent shareEvent = new ShareEvent()
                .putMethod(method)
                .putContentType(contentType)
                .putContentName(contentName)
                .putContentId(contentId);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                shareEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }
        Answers.getInstance().logShare(shareEvent);
    }

    @Override
    public void logLevelStart(String levelName, String from, Map<String, String> otherInfo) {
        LevelStartEvent levelEvent = new LevelStartEvent().putLevelName(levelName);
        // The origin is attached as the custom attribute From before any otherInfo entries are
        // copied.
        levelEvent.putCustomAttribute("From", from);

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                levelEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }

        Answers.getInstance().logLevelStart(levelEvent);
    }

    @Override
    public void logLevelEnd(String levelName, int score, boolean success, boolean quit, Map<String, String> otherInfo) {
        LevelEndEvent levelEvent = new LevelEndEvent().putLevelName(levelName).putScore(score).putSuccess(success);
        // The quit flag travels as the text attribute Quit, either "true" or "false", next to the
        // built-in level name, score and success fields.
        levelEvent.putCustomAttribute("Quit", quit ? "true" : "false");

        if (otherInfo != null) {
            for (Map.Entry<String, String> row : otherInfo.entrySet()) {
                levelEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }

        Answers.getInstance().logLevelEnd(levelEvent);
    }

    @Override
    public void logError(String message, Object screen) {
        // screen must be non-null because its class is read, and only its simple class name is
        // logged, not the object; for example, message "timeout" from an object of class X logs
        // "Error: timeout Screen: X".
        Crashlytics.log("Error: " + message + " Screen: " + screen.getClass().getSimpleName());
    }

    @Override
    public void logCustomEventWithName(String eventName, Map<String, String> otherInfo) {
        // This is also where logLogOutWithMethod ends up; with a null otherInfo the event is sent
        // with only its name.
        CustomEvent customEvent = new CustomEvent(eventName);
        if (otherInfo != null){
            for(Map.Entry<String, String> row : otherInfo.entrySet()){
                customEvent.putCustomAttribute(row.getKey(), row.getValue());
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }
}
