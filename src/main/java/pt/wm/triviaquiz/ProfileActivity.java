/*
 * Shows a player's profile: level, score, games, accuracy as a two-slice pie chart, a level
 * progress bar and a per-category grid. Which player is shown comes from the static isOwnProfile
 * and displayedUser, which callers such as RankingActivity.openProfileActivity set before starting
 * this activity. onInit builds a RankingStats from them, and setupScreen then wires the buttons,
 * localizes the labels and fills the views through showStats. Own profiles rebuild their stats on
 * each resume, and user-id changes and layout rebuilds rerun the same build-and-show path. The
 * login/logout button either opens LoginActivity or confirms in a modal dialog and then starts
 * LogOutTask.
 */
package pt.wm.triviaquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import pt.wm.triviaquiz.api.ranking.RankingUser;
import pt.wm.triviaquiz.tasks.LogOutTask;
import pt.wm.triviaquiz.model.QuizProgress;
import pt.wm.triviaquiz.model.RankingStats;
import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;
import pt.wm.triviaquiz.views.extended.LetterImageView;
import pt.wm.triviaquiz.views.extended.charts.DualPieChart;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, DualPieChart.DualPieChartListener {

    /**
     * Read when the activity initializes or resumes, so it must be set before the activity starts.
     * True shows the local player's stats and avatar together with the login/logout control.
     */
    public static boolean isOwnProfile = true;
    /**
     * Passed to RankingStats and, for other players, to the avatar binding. RankingActivity stores
     * null here when it opens the local player's own profile.
     */
    public static RankingUser displayedUser = null;

    /**
     * Snapshot of the displayed player's numbers, read by showStats and the category adapter. It
     * is replaced rather than changed in place whenever the data may have changed.
     */
    RankingStats stats;

    RecyclerView categoriesGrid;

    boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        setContentView(getLayoutId());

        // Both layout listeners call placeLevelLabel, which needs both heights non-zero.
        // Whichever view is measured last triggers the placement. The listeners are never removed,
        // so the placement reruns on every layout pass.
        findViewById(R.id.screenTitle).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (findViewById(R.id.screenTitle).getHeight() != 0) {
                    placeLevelLabel();
                }
            }
        });

        findViewById(R.id.levelTextView).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (findViewById(R.id.levelTextView).getHeight() != 0) {
                    placeLevelLabel();
                }
            }
        });

        // Built before setupScreen because showStats reads stats.
        stats = new RankingStats(isOwnProfile, displayedUser);

        categoriesGrid = (RecyclerView) findViewById(R.id.statsCategoriesGridView);
        // Cleared here; showStats installs a fresh adapter built from the current stats.
        categoriesGrid.setAdapter(null);

        // This must come after stats and categoriesGrid are assigned, because showStats reads
        // both.
        setupScreen();
    }

    /**
     * Worked example: a title at y 10 with height 40 inside a parent at y 100, with a label top
     * margin of 20, puts the label at 10 + 20 + 100 - 20 = 110.
     */
    private void placeLevelLabel() {
        View titleView = findViewById(R.id.screenTitle);
        View levelView = findViewById(R.id.levelTextView);

        if ((titleView.getHeight() == 0) || (levelView.getHeight() == 0)) {
            return;
        }

        // Aligns the level label with the vertical middle of the title
        levelView.setY(titleView.getY() + (titleView.getHeight() / 2f) + ((View) titleView.getParent()).getY() - ((PercentRelativeLayout.LayoutParams) levelView.getLayoutParams()).topMargin);
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();

        // Only the local player's stats are rebuilt on resume, so results earned since the screen
        // was created show up. Another player's stats stay as onInit built them.
        if (isOwnProfile) {
            stats = new RankingStats(true, displayedUser);
            setupScreen();

            // setupScreen has just installed a fresh adapter. This notifies it again, and the step
            // is skipped when the grid has no adapter.
            if (categoriesGrid != null
                    && categoriesGrid.getAdapter() != null) {
                categoriesGrid.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void refreshListeners() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.loginLogoutButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // navEnabled comes from BaseActivity; while it is false, taps on both buttons are ignored.
        if (v != null && navEnabled) {
            switch (v.getId()) {
                case R.id.backButton:
                    goBack();
                    break;
                case R.id.loginLogoutButton:
                    toggleLogin();
                    break;
            }
        }
    }

    @Override
    protected void onLayoutChanged() {
        // Work is paused before the layout is replaced. onLayoutRebuilt later reruns the init,
        // language and resume steps in that order.
        onPauseExtra();
    }

    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        needsRefresh = true;
        // onInit inflates the new layout and rebuilds stats; onResumeExtra then rebuilds them once
        // more if this is the own profile.
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    private void setupScreen() {
        refreshListeners();
        onLanguageChanged();
        showStats();
    }

    @Override
    protected void onUserIdChanged() {
        super.onUserIdChanged();
        // A changed user id can change the own-profile numbers, so the snapshot is rebuilt before
        // the redisplay. Listeners are not set again because the views stay the same.
        stats = new RankingStats(isOwnProfile, displayedUser);
        onLanguageChanged();
        showStats();
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        // A failing lookup or cast is printed, and every label after it in this block keeps its
        // old text.
        try {
            ((TextView) findViewById(R.id.screenTitle)).setText(App.getLocalizedString(R.string.level));
            ((TextView) findViewById(R.id.gamesLabelTextView)).setText(App.getLocalizedString(R.string.games));
            ((TextView) findViewById(R.id.perfectGamesLabelTextView)).setText(App.getLocalizedString(R.string.perfectGames));
            ((TextView) findViewById(R.id.totalQuestionsAnsweredTextView)).setText(App.getLocalizedString(R.string.questions));
            ((TextView) findViewById(R.id.accuracyLabelTextview)).setText(App.getLocalizedString(R.string.accuracy));
            findViewById(R.id.backButton).setContentDescription(App.getLocalizedString(R.string.back));
            ((TextView) findViewById(R.id.backButton)).setText(App.getLocalizedString(R.string.back));
            findViewById(R.id.userImageView).setContentDescription(App.getLocalizedString(R.string.chooseYourAvatar));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showStats() {
        bindAvatar();

        ((TextView) findViewById(R.id.pointsTextview)).setText(stats.getScoreText());
        ((TextView) findViewById(R.id.gamesValueTextView)).setText(stats.getGamesText());
        ((TextView) findViewById(R.id.perfectGamesValueTextView)).setText(stats.getPerfectGamesText());
        ((TextView) findViewById(R.id.levelTextView)).setText(String.valueOf(stats.getLevel()));

        findViewById(R.id.loginButtonContainer).setVisibility(isOwnProfile ? View.VISIBLE : View.INVISIBLE);
        if (isOwnProfile) {
            ((ImageView) findViewById(R.id.loginLogoutImageView)).setImageResource(UserPrefs.isLoggedIn() ? R.drawable.icn_logout : R.drawable.icn_login);
        }

        // QuizProgress turns the totals into the correct ratio that feeds the accuracy number, the
        // pie slices and the indicator visibility. A ratio of 0.7 shows 70.
        QuizProgress par = new QuizProgress(R.string.missingString, stats.getCorrectQuestionsTotal(), stats.getQuestionsTotal());

        ((TextView) findViewById(R.id.accuracyTextview)).setText(String.valueOf(Math.round(par.getCorrectRatio() * 100f)));
        ((TextView) findViewById(R.id.correctQuestionsPercentageTextView)).setText(App.getLocalizedString(R.string.total) + ": " + stats.getQuestionsText());

        ProgressBar levelBar = (ProgressBar) findViewById(R.id.levelProgressBar);

        // The bar spans from the score needed for the current level to the score for the next
        // level, and level 1 starts at 0 instead of scoreForLevel(1). Example with hypothetical
        // values: if scoreForLevel(3) is 300 and scoreForLevel(4) is 600, a level-3 player with
        // 450 points gets max 300 and progress 150.
        long bottomScore = stats.getLevel();
        long topScore = UserStats.scoreForLevel(bottomScore + 1);
        if (bottomScore != 1)
            bottomScore = UserStats.scoreForLevel(bottomScore);
        else
            bottomScore = 0;

        long currentScore = stats.getScoreWithGames();

        // Both values are narrowed to int, so the span and the offset must fit in an int.
        levelBar.setMax((int) (topScore - bottomScore));
        levelBar.setProgress((int) (currentScore - bottomScore));

        DualPieChart chart = (DualPieChart) findViewById(R.id.accuracyChart);
        // Through this listener the chart calls positionIndicators, which places the correct and
        // incorrect icons.
        chart.setDualPieChartListener(this);
        chart.setDrawCenterText(false);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(ContextCompat.getColor(this, R.color.backgroundColor));
        chart.setDrawSliceText(false);

        chart.getLegend().setEnabled(false);

        chart.setDescription(null);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setHoleRadius(70f);
        chart.setTransparentCircleRadius(70f);

        chart.setRotationEnabled(false);

        chart.setTouchEnabled(false);
        chart.setFocusable(false);
        chart.setFocusableInTouchMode(false);
        chart.setFocusableInTouchMode(false);
        chart.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The first slice is the correct share and the second is the remainder, so the two always
        // sum to 1. This order matches the correct/incorrect color order set below.
        List<PieEntry> parts = new ArrayList<>();
        parts.add(new PieEntry(par.getCorrectRatio()));
        parts.add(new PieEntry(1f - par.getCorrectRatio()));

        PieDataSet dataSet = new PieDataSet(parts, par.getTitle());
        dataSet.setSliceSpace(0);
        dataSet.setDrawValues(false);

        dataSet.setColors(
                new int[]{getResources().getColor(R.color.answersBackgroundColorCorrect), getResources().getColor(R.color.answersBackgroundColorIncorrect)});

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        chart.invalidate();

        // 1500 ms reveal animation; it restarts on every showStats call.
        chart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

        // An icon is hidden when its slice is effectively empty: a ratio of 1 hides the incorrect
        // icon, and a ratio of 0 hides the correct one. The tiny threshold absorbs float rounding.
        findViewById(R.id.incorrectQuestionsImageView).setVisibility(1f - par.getCorrectRatio() <= 0.000001f ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.correctQuestionsImageView).setVisibility(!(par.getCorrectRatio() <= 0.000001f) ? View.VISIBLE : View.INVISIBLE);

        categoriesGrid.setHasFixedSize(true);
        // A new adapter is built on every call, so the grid follows the current stats snapshot.
        categoriesGrid.setAdapter(new ProfileCategoryAdapter(stats));
    }

    private void bindAvatar() {
        LetterImageView imgView = (LetterImageView) findViewById(R.id.userImageView);
        int imgSize = getResources().getDimensionPixelSize(R.dimen.profileImageSize);

        // Own profiles use the locally stored avatar; any other profile takes its avatar from
        // displayedUser.
        if (isOwnProfile) {
            CommonUtils.bindLocalAvatar(imgView, imgSize, false);
        } else {
            CommonUtils.bindAvatar(imgView, displayedUser, imgSize, false);
        }
    }

    /**
     * Logged-out users go straight to LoginActivity. Logged-in users must confirm in a two-button
     * dialog before logging out, and No only closes the dialog.
     */
    private void toggleLogin() {
        SoundManager.playTouch();
        if (!UserPrefs.isLoggedIn()) {
            startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
            return;
        }

        ModalDialogManager.show(this);
        ModalDialogManager.setMessage(App.getLocalizedString(R.string.confirmLogout));
        ModalDialogManager.setButton(App.getLocalizedString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModalDialogManager.cancel();
                SoundManager.playTouch();
                // The task runs on the thread pool and calls UserPrefs.logOut itself.
                new LogOutTask(ProfileActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }, 1);
        ModalDialogManager.setButton(App.getLocalizedString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModalDialogManager.cancel();
                SoundManager.playTouch();
            }
        }, 2);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void positionIndicators(float correctX, float arcCorrect, float incorrectX, float arcIncorrect) {
        View correctImageView = findViewById(R.id.correctQuestionsImageView);
        View incorrectImageView = findViewById(R.id.incorrectQuestionsImageView);

        correctImageView.setX(correctX - correctImageView.getWidth() / 2f);
        incorrectImageView.setX(incorrectX - incorrectImageView.getWidth() / 2f);
    }

    /**
     * Grid adapter with one row per id in UserStats.orderedIds, in that order. Items are computed
     * once in the constructor, so new stats need a new adapter rather than a notify.
     */
    class ProfileCategoryAdapter extends RecyclerView.Adapter {
        final LayoutInflater inflater = getLayoutInflater();
        final ArrayList<QuizProgress> items;

        ProfileCategoryAdapter(RankingStats stats) {
            super();

            items = buildItems(stats);
        }

        ArrayList<QuizProgress> buildItems(RankingStats stats) {
            ArrayList<QuizProgress> items = new ArrayList<>();

            for (int id : UserStats.orderedIds) {
                // Each row pairs the category's correct count with its question count from the
                // given stats. The row is tagged with the id so it can show the category icon.
                QuizProgress item = new QuizProgress(GameState.getCategoryName(id), stats.getCorrectQuestionsForCategory(id), stats.getQuestionsForCategory(id));
                item.setCategoryId(id);
                items.add(item);
            }

            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        /**
         * Rows are inflated from item_category_profile without being attached, leaving
         * RecyclerView to add them itself.
         */
        public CategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_category_profile, parent, false);

            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder.
            bindHolder((CategoryViewHolder) holder, position);
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            holder.bindCategory(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;

            CategoryViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.categoryNameTextView);
                iconView = (ImageView) v.findViewById(R.id.categoryImageView);
            }

            /**
             * The text shows the counts text from QuizProgress rather than the category name.
             */
            void bindCategory(QuizProgress item) {
                iconView.setImageResource(item.getCategoryIcon());
                titleView.setText(item.getCountsText());
            }
        }
    }
}
