/*
 * Shows the player's level, a progress bar and a "points/target" label, and animates the bar
 * through one or more level-ups with sound, sparks and a pulse on the level number. Child views
 * are looked up only after a layout pass finds the progress bar with a non-zero height; the
 * delegate then gets onViewReady, either straight away or from setDelegate. Callers then use
 * setLevelState to fix the start level and bounds, and playLevelUps to run one ProgressAnimation
 * per level. These runs are chained by postDelayed callbacks and end with onLevelFinished.
 * Progress is passed around as a fraction of the current level's score span.
 */
package pt.wm.triviaquiz.views.extended;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.ui.particles.ParticleEmitter;
import pt.wm.triviaquiz.views.animation.PulseAnimator;

public class LevelProgressView extends PercentRelativeLayout
{

	public interface LevelProgressListener
	{
		void onViewReady(LevelProgressView view);

		void onLevelFinished(LevelProgressView view);

		Activity getActivity();
	}

	/**
	 * Receives the ready and finished callbacks and supplies the Activity for the particle effect;
	 * playLevelUps replaces it.
	 */
	LevelProgressListener delegate;

	TextView titleView,
			levelTextView,
			pointsTextView;

	ProgressBar levelProgressBar;

	/**
	 * Blocks overlapping playLevelUps runs. It is cleared once the final level's animation
	 * completes.
	 */
	boolean animating = false;
	/**
	 * endProgress is the bar fraction reached in the final level. minProgress and maxProgress are
	 * absolute scores that clamp only the displayed point count.
	 */
	float endProgress = 1.0f,
			minProgress = 1.0f,
			maxProgress = 1.0f;
	/**
	 * levelsToAnimate counts the bar fills still to play, including the final partial fill; level
	 * is the number currently displayed.
	 */
	int levelsToAnimate = 0,
			level = 0;
	boolean laidOut = false;

	public LevelProgressView(Context context)
	{
		super(context);

		bindViewsWhenLaidOut(context, null, 0, 0);
	}

	public LevelProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		bindViewsWhenLaidOut(context, attrs, 0, 0);
	}

	public LevelProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		bindViewsWhenLaidOut(context, attrs, defStyle, 0);
	}

	private void bindViewsWhenLaidOut(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The children come from inflated content, so binding waits until the bar exists
				// and the view has height. The listener then removes itself, so binding happens
				// once.
				if (findViewById(R.id.levelProgressBar) != null && getHeight() > 0) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);

					LevelProgressView.this.titleView = (TextView) findViewById(R.id.screenTitle);
					LevelProgressView.this.levelTextView = (TextView) findViewById(R.id.levelTextView);
					LevelProgressView.this.pointsTextView = (TextView) findViewById(R.id.pointsTextview);
					LevelProgressView.this.levelProgressBar = (ProgressBar) findViewById(R.id.levelProgressBar);

					laidOut = true;

					if (LevelProgressView.this.delegate != null) {
						LevelProgressView.this.delegate.onViewReady(LevelProgressView.this);
					}
				}
			}
		});
	}

	public void setDelegate(LevelProgressListener delegate)
	{
		this.delegate = delegate;

		// Covers a delegate that is set after layout has already finished, so onViewReady fires
		// whichever happens first.
		if (this.laidOut && this.delegate != null) {
			this.delegate.onViewReady(this);
		}
	}

	public void setLevelState(float percent, float endProgress, float minProgress, float maxProgress, int startLevel, int endLevel)
	{
		// Until layout binding has run, this call is ignored, so it has to be made from
		// onViewReady or later.
		if (this.titleView != null) {
			this.titleView.setText(App.getLocalizedString(R.string.level));
			this.levelTextView.setText(String.valueOf(startLevel));
			this.level = startLevel;
			this.endProgress = endProgress;
			this.minProgress = minProgress;
			this.maxProgress = maxProgress;
			// Plans one fill per level from start to end inclusive. Start 3 and end 5 give 3
			// fills: two full and one partial to endProgress. Equal levels give a single partial
			// fill.
			this.levelsToAnimate = endLevel - startLevel + 1;
			setPercentage(percent);
		}
	}

	private void setPercentage(float percent)
	{
		// levelEndScore is the score that ends this level. levelStartScore is where it starts (0 for level
		// 1). If scoreForLevel(2)=100 and scoreForLevel(3)=300 at level 2, percent 0.5 shows bar
		// 100/200 and text "200/300".
		final long levelEndScore = UserStats.scoreForLevel(this.level + 1);
		// Level 1 starts at zero rather than at scoreForLevel(1).
		final long levelStartScore = this.level == 1 ? 0L : UserStats.scoreForLevel(this.level);

		float pointsInCurrentLevel = levelEndScore - levelStartScore;
		// The clamp applies only to the text; the bar uses the unclamped percent. For example,
		// with start 100 and span 200, percent 0.5 gives 200 points, which is then clamped into
		// [minProgress, maxProgress].
		float points = levelStartScore + percent * pointsInCurrentLevel;
		if (points < this.minProgress) {
			points = this.minProgress;
		} else if (points > this.maxProgress) {
			points = this.maxProgress;
		}

		// The bar's scale is the level's score span, truncated to int.
		levelProgressBar.setMax((int) pointsInCurrentLevel);
		levelProgressBar.setProgress((int) (pointsInCurrentLevel * percent));

		pointsTextView.setText(Math.round(points) + "/" + levelEndScore);
	}

	public void playLevelUps(LevelProgressListener delegate)
	{
		// A second call during a run is dropped, and its delegate is not stored.
		if (this.animating == true) {
			return;
		}

		this.animating = true;
		this.delegate = delegate;

		animateNextLevel();
	}

	private void animateNextLevel()
	{
		if (this.levelsToAnimate == 0) {
			this.animating = false;
			return;
		}

		this.levelsToAnimate--;

		// Every level except the last fills to 1.0; the last stops at endProgress.
		final float lastTarget = this.levelsToAnimate == 0 ? this.endProgress : 1.0f;

		ProgressAnimation anim = new ProgressAnimation(this.levelProgressBar, this.pointsTextView, lastTarget);
		anim.setDuration(1000);
		// The fill takes 1000 ms, and the callback below runs at 1100 ms, just after it ends.
		startAnimation(anim);

		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{

				// A level-up is shown for each full fill. The final fill counts only when
				// endProgress is at least 1.0.
				if (levelsToAnimate > 0 || lastTarget >= 1.0f) {
					LevelProgressView.this.level += 1;
					LevelProgressView.this.levelTextView.setText(String.valueOf(LevelProgressView.this.level));

					SoundManager.playSound(SoundManager.Sound.SOUND_LEVEL_UP);

					// Adding the parent's offset puts the emitter point at the centre of the level
					// number, in the coordinates of the level view's grandparent.
					float xLevelTextView = LevelProgressView.this.levelTextView.getX() + ((ViewGroup) levelTextView.getParent()).getX();
					float yLevelTextView = LevelProgressView.this.levelTextView.getY() + ((ViewGroup) levelTextView.getParent()).getY() + LevelProgressView.this.levelTextView.getHeight() / 2f;
					float xEnd = xLevelTextView + LevelProgressView.this.levelTextView.getWidth() / 2f;
					new ParticleEmitter(delegate.getActivity(), 18, R.drawable.spark, 500)
							.setSpeedRange(0.4f, 0.4f)
							.setScaleRange(0.2f, 0.2f)
							.setAcceleration(5E-5f, 90)
							.setFadeOut(480, new DecelerateInterpolator())
							.setParentViewGroup(LevelProgressView.this)
							.oneShot((int) xEnd, (int) yLevelTextView, 18, new LinearInterpolator());

					YoYo.with(new PulseAnimator(2, 800))
							.duration(800)
							.playOn(levelTextView);
				}


				// After the last level, onLevelFinished follows 500 ms later. Otherwise the bar
				// resets at 1100 ms and the next level starts at 1700 ms, so each level takes
				// about 2.8 s.
				if (levelsToAnimate == 0) {
					animating = false;
					if (delegate != null) {
						postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								delegate.onLevelFinished(LevelProgressView.this);
							}
						}, 500);
					}
				} else {
					// Reset view
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// The level has already been incremented, so the reset shows the next
							// level's span and target with an empty bar.
							setPercentage(0);
						}
					}, 1100);

					// Start next level anim
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							animateNextLevel();
						}
					}, 1700);
				}
			}
		}, 1100);
	}

	/**
	 * Moves the bar from its current fraction to the target by calling setPercentage on each
	 * frame. The start fraction is read at construction, so the animation must be created after
	 * the previous reset has run.
	 */
	private class ProgressAnimation extends Animation implements Animation.AnimationListener
	{
		ProgressBar bar;
		TextView text;

		final float startProgress, targetProgress;

		ProgressAnimation(ProgressBar bar, TextView textView, float endProgress)
		{
			super();
			this.bar = bar;
			this.text = textView;
			// For example, progress 50 of max 200 starts at 0.25.
			this.startProgress = (float) this.bar.getProgress() / this.bar.getMax();
			this.targetProgress = endProgress;

			setAnimationListener(this);
		}

		@Override
		@SuppressLint("SetTextI18n")
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			try {
				setPercentage(this.startProgress + (this.targetProgress - this.startProgress) * interpolatedTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean willChangeBounds()
		{
			return true;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			// Plays the points sound once for each level fill.
			SoundManager.playSound(SoundManager.Sound.SOUND_LEVEL_UP_POINTS);
		}

		@Override
		public void onAnimationEnd(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	}
}
