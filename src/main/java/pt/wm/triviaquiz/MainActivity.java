/*
 * Home screen: lays out the menu, starts loading questions, and sets the region from the device's
 * original language and country when UserPrefs asks for a region pick. Each button opens its
 * screen, and the play button starts a game with category -1. onLanguageChanged relabels the
 * buttons and then calls onUserIdChanged, which refreshes the player's points, avatar and fitted
 * name. Every onResumeExtra shows the cross-promotion in the current language.
 */
package pt.wm.triviaquiz;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synotor.wmcrosspromotion.CrossPromotion;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.extended.LetterImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        super.onInit();

        setContentView(getLayoutId());
        refreshListeners();
        startQuestionLoad();

        if(UserPrefs.shouldShowRegionPicker()) {
            // Joins the two codes with an underscore, e.g. language "pt" and country "BR" give
            // "pt_BR".
            UserPrefs.setRegionFromLanguage(UserPrefs.getOriginalLanguage() + "_" + UserPrefs.getOriginalCountry());
        }
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        // Runs on each resume and also at the end of onLayoutRebuilt, so a layout change shows the
        // promotion again.
        CrossPromotion.show(this, UserPrefs.getLanguageCode());
    }

    private void refreshListeners() {
        findViewById(R.id.playButton).setOnClickListener(this);
        findViewById(R.id.categoriesButton).setOnClickListener(this);
        findViewById(R.id.settingsButton).setOnClickListener(this);
        findViewById(R.id.rankingButton).setOnClickListener(this);
        findViewById(R.id.userInfoContainer).setOnClickListener(this);
        findViewById(R.id.moreGamesButton).setOnClickListener(this);
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();

        ((TextView) findViewById(R.id.playButton)).setText(App.getLocalizedString(R.string.play));
        ((TextView) findViewById(R.id.categoriesButton)).setText(App.getLocalizedString(R.string.categories));

        findViewById(R.id.settingsButton).setContentDescription(App.getLocalizedString(R.string.settings));
        findViewById(R.id.rankingButton).setContentDescription(App.getLocalizedString(R.string.ranking));
        // The layout shows these words too, so they follow the app's language.
        ((TextView) findViewById(R.id.settingsButton)).setText(App.getLocalizedString(R.string.settings));
        ((TextView) findViewById(R.id.rankingButton)).setText(App.getLocalizedString(R.string.ranking));
        ((TextView) findViewById(R.id.moreGamesButton)).setText(App.getLocalizedString(R.string.moreGames));

        // The user block is refreshed here too, so a language change also updates the points and
        // name.
        onUserIdChanged();
    }

    @Override
    protected void onUserIdChanged() {
        super.onUserIdChanged();

        ((TextView) findViewById(R.id.userPointsTextView)).setText(CommonUtils.formatPoints(UserStats.getTotalScore()));
        CommonUtils.bindLocalAvatar(((LetterImageView) findViewById(R.id.userImageView)), getResources().getDimensionPixelSize(R.dimen.iconeSizeMedium), false);

        // The name may take 80% of the screen width minus a medium margin; e.g. 1080 px wide with
        // a 32 px margin gives 864 − 32 = 832 px.
        final Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        CommonUtils.setFittedText(((TextView) findViewById(R.id.userNameTextView)), UserPrefs.getUserName(),
                (int) (size.x * 0.8f - getResources().getDimensionPixelSize(R.dimen.marginPaddingMedium)));
    }

    @Override
    protected void onLayoutChanged() {
        onPauseExtra();
    }

    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        // Same rebuild order as the other screens: the new layout first, then the labels and user
        // block, then resume.
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch (v.getId()) {
                case R.id.playButton:
                    openGame();
                    break;

                case R.id.categoriesButton:
                    openCategories();
                    break;

                case R.id.settingsButton:
                    openSettings();
                    break;

                case R.id.rankingButton:
                    openRanking();
                    break;

                case R.id.userInfoContainer:
                    openProfile();
                    break;

                case R.id.moreGamesButton:
                    openMoreGames();
                    break;
            }
        }
    }

    private void openGame() {
        SoundManager.playTouch();
        // -1 is the category id that FinalScreenActivity treats as having no icon.
        GameState.startGame(MainActivity.this, -1);
    }

    private void openCategories() {
        SoundManager.playTouch();
        startActivity(new Intent(this, CategoriesActivity.class));
    }

    private void openProfile() {
        SoundManager.playTouch();

        // The profile to show is passed through static fields rather than intent extras, so they
        // have to be set before startActivity.
        ProfileActivity.displayedUser = null;
        ProfileActivity.isOwnProfile = true;

        startActivity(new Intent(this, ProfileActivity.class));
    }

    private void openRanking() {
        SoundManager.playTouch();
        startActivity(new Intent(this, RankingActivity.class));
    }

    private void openMoreGames() {
        startActivity(new Intent(this, CrossPromotionActivity.class));
    }
}
