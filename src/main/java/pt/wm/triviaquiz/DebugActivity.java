/*
 * Builds in code a full-screen test screen whose buttons trigger the app's popups and the level-up
 * animation. buildLayout stacks a top bar, holding a back button with id 2 and an empty title,
 * above a scrolling column of buttons whose view ids double as action codes. onClick sends id 2 to
 * back, 37 to the level popup and every other id to showPopup. For 38 showPopup opens cross
 * promotion; otherwise it fills ModalDialogManager with a localized message and up to two buttons
 * that only close it. The level popup is a LevelProgressView laid over the decor view. Its
 * onViewReady and onLevelFinished callbacks animate simulated experience and remove the popup,
 * while levelXpBase and games carry progress from one run to the next.
 */
package pt.wm.triviaquiz;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.synotor.wmcrosspromotion.CrossPromotion;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.views.animation.SlideOutAnimator;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;
import com.synotor.wmcrosspromotion.utils.CPAlphaImageButton;
import pt.wm.triviaquiz.views.extended.AutoResizeTextView;
import pt.wm.triviaquiz.views.extended.LevelProgressView;

public class DebugActivity extends AppCompatActivity implements View.OnClickListener, LevelProgressView.LevelProgressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyImmersiveMode();

        setContentView(buildLayout());

        // Looks up the root layout by the id 1 set in buildLayout; that lookup only works after
        // setContentView.
        findViewById(1).requestFocus();
    }

    /**
     * True only between onResume and onPause. onLevelFinished reads it to skip the fade-out and
     * remove the popup at once while paused.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time the window regains focus, so the bars are hidden again
        // after another window has taken focus.
        if(hasFocus){
            applyImmersiveMode();}
    }

    private void applyImmersiveMode() {
        // The immersive flags exist from KitKat on; older releases keep the default system bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private View buildLayout(){
        LinearLayout layout = new LinearLayout(this);
        // Id 1 lets onCreate find this root again to request focus.
        layout.setId(1);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.addView(buildTopBar());

        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams scrollLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollLParams);
        scrollView.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView is a FrameLayout, so FrameLayout params fit here. WRAP_CONTENT height lets
        // the column grow taller than the screen and scroll.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        innerLayout.setLayoutParams(layoutParams2);
        innerLayout.addView(buildSectionHeader("POPUPS"));
        // Each button's id selects its action in onClick and showPopup: 37 plays the level
        // animation, 38 shows cross promotion, and the rest pick a popup.
        innerLayout.addView(buildPopupButton("crossPromotion", 38));

        innerLayout.addView(buildPopupButton("maintenance", 17));
        innerLayout.addView(buildPopupButton("error", 18));
        innerLayout.addView(buildPopupButton("errorRetry", 19));
        innerLayout.addView(buildPopupButton("noInternet", 20));
        innerLayout.addView(buildPopupButton("noInternetRetry", 21));
        innerLayout.addView(buildPopupButton("dbUpdateAvailable", 23));
        innerLayout.addView(buildPopupButton("dbUpdateNotAvailable", 24));
        innerLayout.addView(buildPopupButton("dbUpdateSuccess", 25));
        innerLayout.addView(buildPopupButton("appUpdateAvailable", 32));
        innerLayout.addView(buildPopupButton("confirmLeave", 33));
        innerLayout.addView(buildPopupButton("confirmLogout", 34));
        innerLayout.addView(buildPopupButton("watchVideo", 35));
        innerLayout.addView(buildPopupButton("noVideo", 36));

        innerLayout.addView(buildSectionHeader("FUNCTION"));
        innerLayout.addView(buildPopupButton("Level Up", 37));

        scrollView.addView(innerLayout);

        layout.addView(scrollView);

        return layout;
    }

    private View buildTopBar(){
        RelativeLayout topBar = new RelativeLayout(this);
        topBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.topCornerRoundedButtonSize)));
        topBar.setBackgroundColor(Color.TRANSPARENT);

        topBar.addView(buildBackButton());
        topBar.addView(buildTitleView());

        return topBar;
    }

    private View buildBackButton() {
        CPAlphaImageButton alphaImageButton = new CPAlphaImageButton(this);
        // Id 2 is the code onClick maps to onBackPressed.
        alphaImageButton.setId(2);
        alphaImageButton.setOnClickListener(this);
        alphaImageButton.setImageResource(R.drawable.icn_back);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.marginPaddingMedium), 0, getResources().getDimensionPixelSize(R.dimen.marginPaddingMedium), 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        alphaImageButton.setLayoutParams(layoutParams);
        alphaImageButton.setBackgroundColor(Color.TRANSPARENT);
        alphaImageButton.setAdjustViewBounds(true);

        alphaImageButton.setPadding(getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall));
        alphaImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return alphaImageButton;
    }

    private View buildTitleView() {
        TextView titleView = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(layoutParams);

        titleView.setText("");
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);

        titleView.setAllCaps(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.screenTitleTextSize));

        titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall), getResources().getDimensionPixelSize(R.dimen.marginPaddingSmall));
        titleView.setTextColor(getResources().getColor(R.color.screenTitle));

        return titleView;
    }

    /**
     * The id passed in is both the view id and the action code read back in onClick. It must be
     * unique in this layout, and it must not be 1 or 2, which the root and the back button already
     * use.
     */
    private View buildPopupButton(String title, int id){
        Button newButton = new Button(this);
        newButton.setOnClickListener(this);
        newButton.setId(id);
        newButton.setText(title);
        newButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return newButton;
    }

    private View buildSectionHeader(String title){
        AutoResizeTextView labelTextView = new AutoResizeTextView(this);
        labelTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelTextView.setText(title);
        labelTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.marginPaddingMedium), getResources().getDimensionPixelOffset(R.dimen.marginPaddingMedium), getResources().getDimensionPixelOffset(R.dimen.marginPaddingMedium), getResources().getDimensionPixelOffset(R.dimen.marginPaddingMedium));
        labelTextView.setTextColor(getResources().getColor(R.color.white));
        labelTextView.setTypeface(labelTextView.getTypeface(), Typeface.BOLD);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textLarge));
        labelTextView.setGravity(Gravity.LEFT);
        labelTextView.setAllCaps(true);
        labelTextView.setBackgroundColor(Color.TRANSPARENT);
        labelTextView.setSingleLine(true);

        return labelTextView;
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch (v.getId()) {
                case 2:
                    onBackPressed();
                    break;
                case 37:
                    showLevelPopup();
                    break;
                default:
                    // Any id without a case in showPopup shows nothing.
                    showPopup(v.getId());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showPopup(int buttonId) {

        // -1 means none. A textId left at -1 shows no dialog, and a button left at -1 is not
        // added.
        int textId = -1;
        int okButton = -1;
        int noButton = -1;

        // pick a popup
        if(buttonId == 38){
            // 38 skips the dialog table and hands off to the cross-promotion library with the
            // current language code.
            CrossPromotion.show(DebugActivity.this, UserPrefs.getLanguageCode(), true);
            return;
        }

        // Maps each button id to a message and its button labels. For 19: the general error text
        // with try-again in slot 1 and close in slot 2. Ids without a case leave textId at -1.
        switch (buttonId) {
            case 17:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.underMaintainance;
                break;
            case 18:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.generalError;
                break;
            case 19:
                okButton = R.string.tryAgain;
                noButton = R.string.close;
                textId = R.string.generalError;
                break;
            case 20:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.errorNoInternet;
                break;
            case 21:
                okButton = R.string.tryAgain;
                noButton = R.string.close;
                textId = R.string.errorNoInternet;
                break;
            case 23:
                okButton = R.string.yes;
                noButton = R.string.no;
                textId = R.string.downloadNewQuestions;
                break;
            case 24:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.noNewQuestions;
                break;
            case 25:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.questionsSucess;
                break;
            case 32:
                okButton = R.string.update;
                noButton = R.string.notNow;
                textId = R.string.appUpdateAvailable;
                break;
            case 33:
                okButton = R.string.yes;
                noButton = R.string.no;
                textId = R.string.leaveGameConfirmation;
                break;
            case 34:
                okButton = R.string.yes;
                noButton = R.string.no;
                textId = R.string.confirmLogout;
                break;
            case 35:
                okButton = R.string.yes;
                noButton = R.string.notNow;
                textId = R.string.watchVideoTitle;
                break;
            case 36:
                okButton = R.string.ok;
                noButton = -1;
                textId = R.string.videoNotAvailable;
                break;
        }

        if(textId != -1){
            // show is called before setMessage and setButton, which take no dialog argument.
            ModalDialogManager.show(this);
            ModalDialogManager.setMessage(App.getLocalizedString(textId));
            // okButton goes to slot 1 and noButton to slot 2. Both listeners only cancel the
            // dialog, so no popup here runs its real action.
            if(okButton!= -1)
                ModalDialogManager.setButton(App.getLocalizedString(okButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModalDialogManager.cancel();
                    }
                }, 1);
            if(noButton!= -1)
                ModalDialogManager.setButton(App.getLocalizedString(noButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModalDialogManager.cancel();
                    }
                }, 2);
        }
    }

    /**
     * Stops level popups from stacking: it is set when one is added and cleared in
     * onLevelFinished.
     */
    private boolean popupShowing = false;

    private void showLevelPopup() {

        if (!popupShowing) {
            popupShowing = true;
            // Inflated against the decor view but not attached, so it gets layout params that suit
            // that parent; the next lines attach it by hand.
            LevelProgressView levelProgressView = (LevelProgressView) getLayoutInflater().inflate(R.layout.popup_level, (ViewGroup) getWindow().getDecorView(), false);
            // Makes this activity the listener whose onViewReady and onLevelFinished drive the
            // animation and removal.
            levelProgressView.setDelegate(this);
            ((ViewGroup) getWindow().getDecorView()).addView(levelProgressView);
        }
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< LEVEL ANIM

    long levelXpBase = 0;

    long games = 0;

    @Override
    public void onViewReady(final LevelProgressView view) {

        // Each run starts where the previous one ended. levelXpBase and games both start at
        // 0, so the first run goes from 0 to 5100 and the second from 5100 to 10200.
        long currentGainXp = levelXpBase +  games * 100;

        // The start level comes from UserStats.levelFor, using the base xp and the games counted
        // before this run.
        int  currentXpLevel = (int)(UserStats.levelFor(levelXpBase, games));
        long currentXpEnd  = levelXpBase + 5000;

        // games is incremented between the two levelFor calls, so the end level and end xp count
        // this run's game at 100 xp on top of the 5000 step. The third run goes from 10200 to
        // 15300.
        games++;
        int currentLevelNext = (int)UserStats.levelFor(currentXpEnd, games);
        long currentGainXpNext = levelXpBase + 5000 + games * 100;

        // Bar fractions are (xp - level start) / (next level start - level start). If level 1
        // ended at 10000 xp, the first run's 0 to 5100 would give 0.0 and 0.51.
        long nextLevelStartXp = UserStats.scoreForLevel(currentXpLevel + 1);
        // the first level starts at zero xp
        long currentLevelStartXp = currentXpLevel == 1 ? 0 : UserStats.scoreForLevel(currentXpLevel);
        float gainStartPerc =  (float)(currentGainXp - currentLevelStartXp) / (float)(nextLevelStartXp - currentLevelStartXp);
        // The end fraction is measured within the end level, which differs from the start level
        // when the run crosses a level boundary.
        float gainEndPerc =  (float)(currentGainXpNext - UserStats.scoreForLevel(currentLevelNext)) / (float)(UserStats.scoreForLevel(currentLevelNext + 1) - UserStats.scoreForLevel(currentLevelNext));

        view.setLevelState(gainStartPerc, gainEndPerc,
                currentGainXp, currentGainXpNext,
                currentXpLevel, currentLevelNext);
        // The base moves up only after the view has its state, so the next run starts where this
        // one ended.
        levelXpBase += 5000;

        // The 800 ms slide and the runnable posted for 600 ms overlap, so level-ups start before
        // the slide ends. new Handler() binds to the calling thread's Looper, so this callback
        // must run on a thread that has one.
        YoYo.with(new SlideOutAnimator(SlideOutAnimator.Direction.DOWN))
                .duration(800)
                .playOn(view);

        //from end of previous, to current one
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //update previous end value
                GameState.advancePreviousScore();

                view.playLevelUps(DebugActivity.this);
            }
        }, 600);

    }

    @Override
    public void onLevelFinished(final LevelProgressView view) {

        // While not resumed, the view is removed directly instead of through the fade-out.
        if(!resumed) {
            removeFromParent(view);
        } else {
            try {
                // Removal waits for the animation's end callback so the view stays attached while
                // it fades. If starting the animation throws, the view is removed at once instead.
                YoYo.with(Techniques.FadeOutUp)
                        .duration(800)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                removeFromParent(view);
                            }
                        })
                        .playOn(view);
            } catch (Exception e) {
                e.printStackTrace();
                removeFromParent(view);
            }
        }

        // Cleared at once, even while the fade-out is still running, so a new popup can open
        // before the old view is removed.
        popupShowing = false;
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    private void removeFromParent(View view) {
        // Any failure here is logged and ignored, so removing a view twice does not crash. A
        // second removal would fail because getParent returns null and the cast call throws.
        try{
            ((ViewGroup)view.getParent()).removeView(view);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
