/*
 * Shows the results of the game just played and, when GameState has a level target pending,
 * overlays a level-progress popup on top of them. onInit lays out the screen, binds the close and
 * play buttons, fills the score, accuracy, record and category views from GameState and UserPrefs,
 * and fills a grid with one cell per answer through AnswersAdapter. If a user is logged in it also
 * starts a SyncTask whose result is ignored. The popup is added to the window's decor view 800 ms
 * later with this activity as its LevelProgressListener; onViewReady fills and animates it, and
 * onLevelFinished takes it away again.
 */
package pt.wm.triviaquiz;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import pt.wm.triviaquiz.api.sync.SyncObject;
import pt.wm.triviaquiz.tasks.SyncTask;
import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.views.animation.SlideOutAnimator;
import pt.wm.triviaquiz.views.extended.LevelProgressView;

public class FinalScreenActivity extends BaseActivity implements View.OnClickListener, LevelProgressView.LevelProgressListener {

    /**
     * Set before the popup is posted and cleared in onLevelFinished, so a second onInit
     * (onLayoutRebuilt calls it again) cannot add a second popup.
     */
    private boolean levelPopupShown = false;
    private long levelPointsBase = 0;
    private long levelGames = 0;
    private boolean bonusMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        // setContentView replaces the whole view tree, so each call to onInit has to bind the
        // listeners and fill the result views again.
        setContentView(getLayoutId());
        refreshListeners();
        showResults();

        if(UserPrefs.isLoggedIn()) {
            // Starts on every onInit, so a layout rebuild starts another sync; onSyncFinished is
            // empty, so nothing on this screen waits for the result.
            new SyncTask(new SyncTask.SyncListener() {
                @Override
                public Activity getActivity() {
                    return FinalScreenActivity.this;
                }

                @Override
                public Context getContext() {
                    return FinalScreenActivity.this;
                }

                @Override
                public void onSyncFinished(boolean success, SyncObject result) {

                }
            }).execute();
        }

        if(GameState.hasScoreToReach() && !levelPopupShown) {
            levelPopupShown = true;

            // Inflating with the decor view as root but attachToRoot false gives the popup that
            // parent's layout params; addView then adds it last, so it is drawn over the
            // activity's content.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final LevelProgressView view = (LevelProgressView) getLayoutInflater().inflate(R.layout.popup_level, (ViewGroup) getWindow().getDecorView(), false);
                    view.setDelegate(FinalScreenActivity.this);
                    ((ViewGroup) getWindow().getDecorView()).addView(view);
                }
            }, 800);
        }
    }

    private void refreshListeners() {
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.playButton).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void showResults() {
        GameState.getCategories();

        // The selected category keys both the previous best and the icon below. Accuracy divides
        // in float, so 7 correct out of 10 questions gives 0.7 × 100 = 70 rather than the 0 that
        // int division would give.
        final int categoryId = UserPrefs.getSelectedGameCategory();

        ((TextView) findViewById(R.id.pointsTextView)).setText(CommonUtils.formatPoints(GameState.score));
        ((TextView) findViewById(R.id.answersCorrectTextview)).setText(CommonUtils.formatThousands(GameState.correctQuestions));
        ((TextView) findViewById(R.id.totalAnswersTextview)).setText("/" + CommonUtils.formatThousands(UserPrefs.getQuestionsPerGame()));
        ((TextView) findViewById(R.id.accuracyTextview)).setText(
                String.valueOf(Math.round((GameState.correctQuestions / (float) UserPrefs.getQuestionsPerGame()) * 100)));

        ((TextView) findViewById(R.id.bestTextview)).setText(
                GameState.getRecord()
                        ?
                        App.getLocalizedString(R.string.newRecord)
                        :
                        App.getLocalizedString(R.string.record) + ": " + CommonUtils.formatPoints(UserStats.getPreviousBestGame(categoryId))
        );

        // -1 is the id MainActivity's play button passes to startGame; it has no icon, so the
        // image is cleared instead of set.
        if(categoryId == -1)
            ((ImageView) findViewById(R.id.categoryImageView)).setImageDrawable(null);
        else
            ((ImageView) findViewById(R.id.categoryImageView)).setImageResource(GameState.getCategoryIcon(categoryId));

        ((RecyclerView) findViewById(R.id.answersSummaryGridView)).setHasFixedSize(true);
        ((RecyclerView) findViewById(R.id.answersSummaryGridView)).setAdapter(new AnswersAdapter());
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();

        ((TextView) findViewById(R.id.accuracyLabelTextview)).setText(App.getLocalizedString(R.string.accuracy));
        ((TextView) findViewById(R.id.playButton)).setText(App.getLocalizedString(R.string.play));

        findViewById(R.id.closeButton).setContentDescription(App.getLocalizedString(R.string.close));
        ((TextView) findViewById(R.id.closeButton)).setText(App.getLocalizedString(R.string.close));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through the switch and do nothing.
        if(v != null) {
            switch (v.getId()) {
                case R.id.closeButton:
                    goBack();
                    break;

                case R.id.playButton:
                    playAgain();
                    break;
            }
        }
    }

    @Override
    protected void onLayoutChanged() {
        onPauseExtra();
    }

    /**
     * Order matters: onInit installs the new layout first, so onLanguageChanged and onResumeExtra
     * find the new views. The popup guard keeps the second onInit from adding another popup.
     */
    @Override
    protected void onLayoutRebuilt(boolean isTabletLayout) {
        onInit();
        onLanguageChanged();
        onResumeExtra();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_final;
    }

    /**
     * Starts a new game in the same category, then finishes this screen so that going back from
     * that game doesn't land here.
     */
    private void playAgain() {
        SoundManager.playTouch();

        GameState.startGame(FinalScreenActivity.this, UserPrefs.getSelectedGameCategory());
        finish();
    }

    public class AnswersAdapter extends RecyclerView.Adapter {
        final LayoutInflater inflater;
        final ArrayList<Boolean> answers;

        /**
         * The answers are copied into a new list when the adapter is built, so the grid shows
         * GameState's answers as they were at showResults time.
         */
        AnswersAdapter() {
            inflater = getLayoutInflater();
            answers = loadAnswers();
        }

        @Override
        public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // LayoutInflater.from is static, so this inflates with the parent's context, not with
            // the activity inflater held in the field.
            View v = inflater.from(parent.getContext()).inflate(R.layout.item_answers_final, parent, false);
            return new AnswerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AnswerViewHolder) holder).setCorrect(answers.get(position));
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }


        ArrayList<Boolean> loadAnswers() {
            final ArrayList<Boolean> list = new ArrayList<>();

            for(final Boolean answer : GameState.getAnswers())
                list.add(answer);

            return list;
        }

        class AnswerViewHolder extends RecyclerView.ViewHolder {
            ImageView answerImage;

            AnswerViewHolder(View view) {
                super(view);
                answerImage = (ImageView) view.findViewById(R.id.answerImageView);
            }

            /**
             * Takes a Boolean that the ternaries unbox, so entries must not be null. True gives
             * the correct background and icon, false the incorrect ones.
             */
            void setCorrect(Boolean correct) {
                answerImage.setBackgroundResource(correct ? R.drawable.background_answer_correct : R.drawable.background_answer_incorrect);
                answerImage.setImageResource(correct ? R.drawable.icn_correct : R.drawable.icn_wrong);
            }
        }
    }

    @Override
    public void onViewReady(final LevelProgressView view) {
        if(bonusMode) {
            final long playerPoints = levelPointsBase + (levelGames * 100);
            final int currLevel = (int) UserStats.levelFor(levelPointsBase, levelGames);

            levelPointsBase += 5000;
            levelGames++;
            final int nextLevel = (int) UserStats.levelFor(levelPointsBase, levelGames);
            final long targetPoints = levelPointsBase + (levelGames * 100);

            final long target = UserStats.scoreForLevel(currLevel + 1);
            final long lastLevelScore = currLevel == 1 ? 0 : UserStats.scoreForLevel(currLevel);
            final float maxA = target - lastLevelScore;
            final float currA = playerPoints - lastLevelScore;

            final long target2 = UserStats.scoreForLevel(nextLevel + 1);
            final long lastLevelScore2 = UserStats.scoreForLevel(nextLevel);
            final float maxB = target2 - lastLevelScore2;
            final float currB = targetPoints - lastLevelScore2;

            view.setLevelState(
                    currA / maxA,
                    currB / maxB,
                    playerPoints,
                    targetPoints,
                    currLevel,
                    nextLevel);

            YoYo.with(new SlideOutAnimator(SlideOutAnimator.Direction.DOWN)).duration(800).playOn(view);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameState.advancePreviousScore();
                    view.playLevelUps(FinalScreenActivity.this);
                }
            }, 800 - 200);
        } else {
            // Each bar's fraction is the points above the level's start divided by the level's
            // span. For example, if scoreForLevel(3) were 2000 and scoreForLevel(4) 3000, a
            // previous score of 2500 at level 3 gives (2500 − 2000) / 1000 = 0.5. At level 1 the
            // start is 0 instead of scoreForLevel(1).
            final int currLevel = GameState.getPreviousLevel();
            final int nextLevel = GameState.getNextLevel();

            final long target = UserStats.scoreForLevel(currLevel + 1);
            final long lastLevelScore = currLevel == 1 ? 0 : UserStats.scoreForLevel(currLevel);
            final float maxA = target - lastLevelScore;
            final float currA = (float) GameState.getPreviousScore() - lastLevelScore;

            // The second bar measures the new score the same way, from scoreForLevel(nextLevel) up
            // to scoreForLevel(nextLevel + 1).
            final long target2 = UserStats.scoreForLevel(nextLevel + 1);
            final long lastLevelScore2 = UserStats.scoreForLevel(nextLevel);
            final float maxB = target2 - lastLevelScore2;
            final float currB = (float) GameState.getNextScore() - lastLevelScore2;

            view.setLevelState(
                    currA / maxA,
                    currB / maxB,
                    GameState.getPreviousScore(),
                    GameState.getNextScore(),
                    currLevel,
                    nextLevel);

            // The fade-in lasts 800 ms; the 900 ms delay below lets it end before the previous
            // score is advanced and the level-up animation starts.
            YoYo.with(Techniques.FadeInDown).duration(800).playOn(view);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameState.advancePreviousScore();
                    view.playLevelUps(FinalScreenActivity.this);
                }
            }, 900);
        }
    }

    @Override
    public void onLevelFinished(final LevelProgressView view) {
        // When the activity is not resumed, the view is removed at once instead of being animated.
        // If the animation throws, removeFromParent removes it.
        if(!resumed) {
            removeFromParent(view);
        } else {
            try {
                YoYo.with(Techniques.FadeOutUp).duration(800).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        removeFromParent(view);
                    }
                }).playOn(view);
            } catch (final Exception e) {
                e.printStackTrace();
                removeFromParent(view);
            }
        }

        levelPopupShown = bonusMode = false;
    }

    /**
     * If the view has no parent, the cast yields null and removeView throws; the catch only logs
     * it, so removing the same view twice is harmless.
     */
    private void removeFromParent(View v) {
        try {
            ((ViewGroup) v.getParent()).removeView(v);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
