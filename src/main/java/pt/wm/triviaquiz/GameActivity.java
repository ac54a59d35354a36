package pt.wm.triviaquiz;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.synotor.wmads.WMAdManager;
import com.synotor.wmads.interfaces.IWMFullScreenAdDelegate;
import com.synotor.wmads.interfaces.IWMRewardVideoDelegate;
import com.synotor.wmads.networks.WMSuperAd;
import com.synotor.wmanalytics.WMAnalyticsManager;

import java.util.HashMap;

import pt.wm.triviaquiz.model.Question;
import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.database.QuestionDatabase.AnswerResult;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.supers.BaseActivity;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.ui.NetworkUtils;
import pt.wm.triviaquiz.ui.SoundManager;
import pt.wm.triviaquiz.ui.SoundManager.Sound;
import pt.wm.triviaquiz.views.animation.FlipAnimation;
import pt.wm.triviaquiz.views.animation.ZoomFadeOutAnimator;
import pt.wm.triviaquiz.views.dialog.ModalDialogManager;
import pt.wm.triviaquiz.views.extended.AutoResizeTextView;

public class GameActivity
extends BaseActivity
implements View.OnClickListener, IWMFullScreenAdDelegate, IWMRewardVideoDelegate, FlipAnimation.HalfCompletionListener
{
	
	///////////////////////////////////////////////////////////////////////////
	// Static fields
	///////////////////////////////////////////////////////////////////////////

	// When set, a new question is loaded on resume
	public static boolean reloadQuestionOnResume = false;
	
	///////////////////////////////////////////////////////////////////////////
	// Internal fields
	///////////////////////////////////////////////////////////////////////////
	
	// Question text view
	View questionView;
	
	// Answer 1
	View answerAView;
	
	// Answer 2
	View answerBView;
	
	// Answer 3
	View answerCView;
	
	// Timer text view
	AutoResizeTextView timerTextView;
	
	// Boolean to generally prevent actions while in standby or flow
	boolean canInteract = false;
	
	// Reset whenever a new question is loaded
	boolean finishPending = false;
	
	// The current question
	Question currentQuestion = null;
	
	// Points to give to answer
	int answerPoints = 0;
	
	// The current question category id
	int categoryId = -1;
	
	// Boolean to tell if the user chose to leave the game
	boolean quitByUser = false;
	
	// Boolean to tell if the timer is running, but doesn't change with the focus
	public boolean timerActive = false;
	
	// Time until timing out (milisegundos)
	long timeLimitMillis = 45000;
	
	// Time until timing out (segundos)
	float secondsLeft = 0;

	// Boolean to tell whenther the timer has ever started
	boolean timerStarted = false;
	
	///////////////////////////////////////////////////////////////////////////
	// Private fields: Timer
	///////////////////////////////////////////////////////////////////////////
	
	// Boolean to tell if the timer is counting
	private boolean timerCounting = false;
	
	// Boolean to tell if the timer's paused
	private boolean timerPaused = false;
	
	// Timer handler
	private Handler timerHandler = new Handler();

	// Update timer runnable
	private Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			GameActivity.this.updateTimer();
		}
	};
	
	///////////////////////////////////////////////////////////////////////////
	// Game Implementation
	///////////////////////////////////////////////////////////////////////////
	
	// Next step after an answer
	private enum NextStep
	{
		NEXT_QUESTION_WITH_RIGHT_ANSWER,
		NEXT_QUESTION_WITH_WRONG_ANSWER
	}

	// Set when an ad closes while the activity is not in the foreground
	boolean pendingFinishCheck = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets up the game screen
	 */
	@Override
	protected void onInit()
	{
		// Content view load
		setContentView(getLayoutId());
		
		// Timer init
		initTimer();
		
		// Setup click listeners
		refreshListeners();
		
		// Load next question
		loadNextQuestion();
		
		// Set points
		((TextView)findViewById(R.id.pointsTextView)).setText(CommonUtils.formatPoints(GameState.score));
		
		// Show the available lifelines
		showActiveLifelines();
		
		// Layout listener, marks the timer as started once everything's been laid out
		final View timerView = findViewById(R.id.timerTextView);
		timerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener is removed on the first layout pass, so it runs only once.
				timerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				markTimerStarted();
			}
		});
		
		// Initialize the game state if needed
		if (!GameState.adPending)
		{
			GameState.showAd(this);
		}
	}

	/**
	 * Resumes the game, loading a new question or checking for the end of the game when flagged
	 */
	@Override
	protected void onResumeExtra()
	{
		super.onResumeExtra();

		if (reloadQuestionOnResume)
		{
			// Reset flag
			reloadQuestionOnResume = false;

			// Load a new question
			loadNextQuestion();
		}

		// When a finish check is pending, the timer is not resumed. The game either opens the
		// final screen or stays as it is.
		if (pendingFinishCheck)
		{
			// Reset flag
			pendingFinishCheck = false;
			
			// Finish if we passed the last question
			finishIfLastQuestion();
		}
		else
		{
			// Resume timer
			resumeTimer();
		}
	}

	/**
	 * Pauses the timer unless the activity is in multi-window mode
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onPauseExtra()
	{
		super.onPauseExtra();

		// From Android N on, a paused activity in multi-window mode can still be visible, so the
		// timer keeps running there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode()) {
			// Pause timer
			pauseTimer();
		}
	}

	/**
	 * Returns the current question, fetching one if needed and closing the game if there's none
	 */
	private Question getCurrentQuestion()
	{
		// Fetches lazily. If GameState has no question, finish() is called and null is still
		// returned.
		if (currentQuestion == null)
		{
			currentQuestion = GameState.getCurrentQuestion();
			if (currentQuestion == null)
			{
				finish();
			}
		}
		return currentQuestion;
	}

	/**
	 * Refresh listeners
	 */
	private void refreshListeners()
	{
		findViewById(R.id.quitButton).setOnClickListener(this);
		
		findViewById(R.id.answerAButton).setOnClickListener(this);
		findViewById(R.id.answerBButton).setOnClickListener(this);
		findViewById(R.id.answerCButton).setOnClickListener(this);
	}
	
	/**
	 * Shows only active lifelines
	 */
	private void showActiveLifelines()
	{
		// The first image is full with a life left, the second with more than one, and the third
		// with more than two (the order getLifelineView spends them in). Images beyond the maximum
		// are hidden.
		findViewById(R.id.lifelineImageView1).setAlpha(GameState.getLives() > 0 ? 1.0f : 0.4f);
		
		if (UserPrefs.getMaxLives() > 1)
		{
			findViewById(R.id.lifelineImageView2).setVisibility(View.VISIBLE);
			findViewById(R.id.lifelineImageView2).setAlpha(GameState.getLives() > 1 ? 1.0f : 0.4f);	
		}
		else
		{
			findViewById(R.id.lifelineImageView2).setVisibility(View.INVISIBLE);
		}
		
		if (UserPrefs.getMaxLives() > 2)
		{
			findViewById(R.id.lifelineImageView3).setVisibility(View.VISIBLE);
			findViewById(R.id.lifelineImageView3).setAlpha(GameState.getLives() > 2 ? 1.0f : 0.4f);
		}
		else
		{
			findViewById(R.id.lifelineImageView3).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Updates the display according to the current language.
	 */
	@Override
	public void onLanguageChanged()
	{
		super.onLanguageChanged();

		// Change description of back button
		findViewById(R.id.quitButton).setContentDescription(App.getLocalizedString(R.string.back));
		((TextView) findViewById(R.id.quitButton)).setText(App.getLocalizedString(R.string.quit));
	}
	
	/**
	 * OnClick listener
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null && canInteract)
		{
			switch (v.getId())
			{
				case R.id.quitButton:
				{
					goBack();
				}
				break;

				case R.id.answerAButton:
				case R.id.answerBButton:
				case R.id.answerCButton:
				{
					onAnswerSelected(v);
				}
				break;
			}
		}
	}

	/**
	 * Pauses the game to start dealing with the layout change
	 */
	@Override
	protected void onLayoutChanged()
	{
		// Pause game
		onPauseExtra();
	}

	/**
	 * Rebuilds the game screen after a relayout
	 */
	@Override
	protected void onLayoutRebuilt(boolean isTabletLayout)
	{
		// Rebuild the screen and resume
		onInit();
		// The question is rebuilt by onInit, which loads a new question, and the timer is then
		// resumed.
		onLanguageChanged();
		onResumeExtra();
	}

	/**
	 * Returns the root layout
	 */
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_questions;
	}
	
	/**
	 * Reset the timer to it's initial form
	 */
	@SuppressLint("SetTextI18n")
	protected void resetTimer()
	{
		timeLimitMillis = 45000;
		// Integer division: 45000 / 1000 = 45.
		secondsLeft = timeLimitMillis / 1000;
		
		timerTextView.setText("" + (int)secondsLeft);
	}
	
	/**
	 * Returns the lifeline view matching the current life count
	 */
	private View getLifelineView()
	{
		View lifelineView = null;
		
		// Picks the lifeline image to animate after a life is used: 1 life left gives image 2, 2
		// gives image 3, and anything else gives image 1.
		switch (GameState.getLives())
		{
			case 1:
			{
				lifelineView = findViewById(R.id.lifelineImageView2);
			}
			break;
			
			case 2:
			{
				lifelineView = findViewById(R.id.lifelineImageView3);
			}
			break;
			
			default:
			case 0:
			{
				lifelineView = findViewById(R.id.lifelineImageView1);
			}
			break;
		}
		
		return lifelineView;
	}
	
	/**
	 * Inits the timer view
	 */
	private void initTimer()
	{
		timerTextView = ((AutoResizeTextView)findViewById(R.id.timerTextView));
		resetTimer();
	}
	
	/**
	 * Asks the activity to load the category image
	 */
	private void loadCategoryImage()
	{
		categoryId = getCurrentQuestion().categoryId;

		final int imageResourceId = GameState.getCategoryIcon(categoryId);

		ImageView categoryImageView = ((ImageView)findViewById(R.id.categoryImageView));
		categoryImageView.setImageResource(imageResourceId);
		
		// Keep the timer marked as started if it already was
		if (timerStarted)
		{
			markTimerStarted();
		}
	}
	
	/**
	 * Marks that the timer has started
	 */
	private void markTimerStarted()
	{
		// State has changed, game has started
		timerStarted = true;
	}
	
	/**
	 * Finds out the right letter to correspond to the respective answer in a question
	 * @param number Answer number
	 * @return String letter
	 */
	private String getAnswerLetter(int number)
	{
		// Any number outside 1–3 gives "A".
		String letter = "A";
		switch (number)
		{
			case 1:
			{
				letter = "A";
			}
			break;
			
			case 2:
			{
				letter = "B";
			}
			break;
			
			case 3:
			{
				letter = "C";
			}
			break;
		}
		
		return letter;
	}

	/**
	 * Resets alpha, colour and status of the answer buttons
	 */
	private void resetAnswerButtons()
	{
		// Make all the buttons disabled
		setAnswerButtonsEnabled(false);
	}

	/**
	 * Sets the enabled state and default look of the available answer buttons
	 * @param enable Whether the available buttons are enabled
	 */
	private void setAnswerButtonsEnabled(boolean enable)
	{
		// Isolate each answer
		for (int i = 1; i <= 3; i++)
		{
			// Retrieve the button
			View b = findViewById(getResources().getIdentifier("answer" + getAnswerLetter(i) + "Button", "id", this.getPackageName()));
			// Answers removed after a flip stay dimmed to 0.3 and keep whatever enabled state they
			// had.
			if (!getCurrentQuestion().isAnswerAvailable(i-1))
			{
				b.setAlpha(0.3f);
				continue;
			}
			
			// Update Alpha
			b.setAlpha(1.0f);
			
			// Put enabled
			b.setEnabled(enable);
			
			// Reset the default colors
			b.setBackgroundColor(getResources().getColor(R.color.answersBackgroundColor));
		}
	}
	
	/**
	 * Disables the answer buttons
	 */
	private void disableAnswerButtons()
	{
		// Isolate each answer
		for (int i = 1; i <= 3; i++)
		{
			// Retrieve the button
			View b = findViewById(getResources().getIdentifier("answer" + getAnswerLetter(i) + "Button", "id", this.getPackageName()));
			b.setEnabled(false);
		}
	}
	
	/**
	 * Puts the current question and its answers into the views
	 * @return Always true
	 */
	private boolean populateAnswers()
	{
		((TextView)findViewById(R.id.questionTextView)).setText(getCurrentQuestion().questionText);

		// Isolate each answer and place it in the views
		int counter = 1;
		// Shuffled answers fill buttons A, B and C in the order they are returned.
		for (String answer : getCurrentQuestion().getShuffledAnswers())
		{
			// Retrieve the view of each answer
			TextView answerView = (TextView)findViewById(getResources().getIdentifier("answer" + getAnswerLetter(counter) + "Button", "id", this.getPackageName()));

			// Setup answer text
			answerView.setText(answer);
			
			// Setup accessibility
			answerView.setContentDescription(answer);
			
			// Update iterator
			counter++;
		}
		
		return true;
	}
	
	/**
	 * Enables the answers and starts the question timer
	 */
	private void startQuestionTimer()
	{		
		// Reset quit flag and mark the timer as active
		quitByUser = false;
		timerActive = true;
		
		for (int i = 1; i <= 3; i++)
		{
			// Button ids are resolved by name, such as "answerBButton", so renaming them in the
			// layout fails only at runtime.
			View b = findViewById(getResources().getIdentifier("answer" + getAnswerLetter(i) + "Button", "id", this.getPackageName()));
			b.setEnabled(true);
		}
		
		if (CommonUtils.isAccessibilityEnabled())
		{
			// With accessibility on, counting and clicks wait 1500 ms so the question can be read
			// first. The start time is written when counting begins, so that wait is not counted.
			// canInteract is kept false until then. If the activity is not in the foreground at
			// that moment, the loop is not started.
			timerHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Update timer
					UserPrefs.putLongPref("pref_game_start_time", System.currentTimeMillis());
					GameActivity.this.timerCounting = true;
					System.gc();
					
					// Allow clicks
					GameActivity.this.canInteract = true;
					
					// Start updating only while in the foreground
					if (GameActivity.this.resumed)
					{
						updateTimer();
					}
				}
			}, 1500);
		}
		else
		{
			// Start counting
			UserPrefs.putLongPref("pref_game_start_time", System.currentTimeMillis());
			timerCounting = true;
			
			// Start timer
			updateTimer();
			
			// Clean mem
			System.gc();
		}
		
		// Give focus to explain the question to the user
		if (CommonUtils.isAccessibilityEnabled())
		{
			findViewById(R.id.questionTextView).requestFocus();
			findViewById(R.id.questionTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			findViewById(R.id.questionTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
			findViewById(R.id.questionTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			findViewById(R.id.questionTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
			findViewById(R.id.questionTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
		}
		
		// Allow clicks
		canInteract = (CommonUtils.isAccessibilityEnabled() ? false : true);
	}
	
	@SuppressLint("SetTextI18n")
    private void updateTimer()
	{
		// Start loop if allowed to run
		if (timerCounting)
		{
			// The loop re-posts itself every 10 ms only while timerCounting is set. Clearing that
			// flag stops the loop after at most one more tick.
			timerHandler.postDelayed(timerRunnable, 10);
		}
		
		// The display and the timeout only advance while canInteract is set. While a dialog or an
		// answer check has it cleared, the timer cannot expire.
		if (canInteract)
		{
			long currentTime = System.currentTimeMillis();
			
			long enterTime = UserPrefs.getLongPref("pref_game_start_time", currentTime);
			// Elapsed time comes from the stored start time, not from counting ticks, so late or
			// dropped 10 ms posts never skew it. For example, 45,000 − 12,300 elapsed = 32,700,
			// which shows as "32".
			long timeLeft = timeLimitMillis - (currentTime - enterTime);
			
			float remaining = (float)timeLeft / 1000.0f;
			
			try
			{
				secondsLeft = remaining;
				timerTextView.setText(String.valueOf((int)secondsLeft));
				
				if (secondsLeft <= 0)
				{
					// The flags are cleared before the check so the loop stops and the timeout
					// cannot fire a second time. The blank TextView has empty text, so it skips
					// the life offer and the life path. It also matches no button, so the answer
					// is recorded as QUIT or TIME_ENDED.
					canInteract = false;
					timerCounting = false;
					timerPaused = false;
					
					// Time ran out: check an empty answer
					checkAnswer(new TextView(this));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	// IsRunning
	private boolean isTimerRunning()
	{
		return (timerCounting && !timerPaused);
	}
	
	/**
	 * Turn off a started timer
	 */
	private void pauseTimer()
	{
		if (!timerPaused && isTimerRunning())
		{
			timerCounting = false;
			timerPaused = true;

			UserPrefs.putLongPref("pref_game_pause_time", System.currentTimeMillis());
		}
	}
	
	/**
	 * Turns on a paused timer
	 */
	private synchronized void resumeTimer()
	{
		if (timerPaused && !isTimerRunning())
		{
			// Shifts the stored start time forward by the length of the pause, so paused time is
			// never counted. For example, a start at 10,000 ms, a pause at 25,000 and a resume at
			// 40,000 store a start of 25,000, which leaves 15 s elapsed and 30 s still to go.
			UserPrefs.putLongPref("pref_game_start_time", System.currentTimeMillis() - UserPrefs.getLongPref("pref_game_pause_time", System.currentTimeMillis()) + UserPrefs.getLongPref("pref_game_start_time", System.currentTimeMillis()));
			timerCounting = true;
			timerPaused = false;
			
			// Resume animation
			updateTimer();
		}
	}

	/**
	 * Pulls a new question from the game state and then asks for it's population inside the layout
	 */
	@SuppressLint("SetTextI18n")
	private void loadNextQuestion()
	{
		// Cleared again for each new question. The question is assigned directly below, so
		// getCurrentQuestion never fetches twice.
		finishPending = false;
		
		// Disallow clicks
		canInteract = false;
		
		// Choose a new question
		currentQuestion = GameState.getCurrentQuestion();
		
		// Resets the buttons
		resetAnswerButtons();
		
		// Reset the earned points text
		TextView animatedPointsTextView = ((TextView)findViewById(R.id.animatedPointsTextView));
		animatedPointsTextView.setAlpha(0.f);
		animatedPointsTextView.invalidate();
		
		// Load the category image
		loadCategoryImage();
		
		// Update the progress text display
		((TextView)findViewById(R.id.progresQuestionsTextView)).setText((GameState.questionIndex + 1) + "/" + UserPrefs.getQuestionsPerGame());
		
		// Retrieve initial animation views
		questionView = findViewById(R.id.questionTextView);
		answerAView = findViewById(R.id.answerAButton);
		answerBView = findViewById(R.id.answerBButton);
		answerCView = findViewById(R.id.answerCButton);
		
		// Start the animation track
		playRevealAnimation(1);
	}
	
	/**
	 * Asks the user to confirm leaving the game
	 */
	@Override
	protected void goBack()
	{
        if (canInteract)
        {
        	// Play click sound
        	SoundManager.playTouch();
        	
        	// Disallow clicks
        	canInteract = false;

            // Show confirmation dialog
        	ModalDialogManager.show(this);

            // Set message
        	ModalDialogManager.setMessage(App.getLocalizedString(R.string.leaveGameConfirmation));

            // Setup affirmative button
        	ModalDialogManager.setButton(App.getLocalizedString(R.string.yes), new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			// Play click sound
        			SoundManager.playTouch();
        			
        			// Set before any ad is shown, so that adDidHide's finishIfLastQuestion never
        			// opens the final screen for a game the user left.
        			quitByUser = true;
        			timerActive = false;
                    
        			// Both branches below end the game. The ad result only decides whether it ends
        			// now or after the delegate's callbacks.
        			ModalDialogManager.close(true);
                    
                    // Terminate
        			if (UserPrefs.isPremium() || WMAdManager.showFullScreenAdsWithDelegate(GameActivity.this, WMSuperAd.WMAdsLocation.FullScreenDefault))
        			{
        				finishGame();
        			}
        			else
        			{
        		        // Run finish with waterfall logic
        		        runSafely(new Runnable()
        		        {
							@Override
							public void run()
							{
		            			finishGame();
							}
        		        });
        			}
        		}
        	}, 1);

            // Setup negative button
        	ModalDialogManager.setButton(App.getLocalizedString(R.string.no), new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			// Play click sound
        			SoundManager.playTouch();
        			
        			canInteract = true;
        			ModalDialogManager.close(true);
        		}
        	}, 2);
        }
	}
	
	/**
	 * Handle the press of an answer button. Disallows gameplay and prepares the next question reveal
	 * @param v The pressed answer button
	 */
	private void onAnswerSelected(View v)
	{
		// Disabled buttons, such as a flipped wrong answer, are ignored.
		if (canInteract && v.isEnabled())
		{
			// Play click sound
        	SoundManager.playTouch();
        	
			// Pause timer
			pauseTimer();
			
			// Disallow clicks
			canInteract = false;
			
			// Turn off timer
			timerCounting = false;
			// Both flags are cleared after pauseTimer has saved the pause time, so nothing resumes
			// the timer until the flip's half listener does.
			timerPaused = false;
			
	        // Convert the generic view to text view
	        TextView answerView = (TextView)v;
	        answerView.setEnabled(false);
	        
	        // Dismiss any modal
	        ModalDialogManager.cancel();
	        
	        // Start the chain that animates an answer to find out if it's the right one
	        onAnswerChosen(answerView);
		}
	}

    /**
     * Logs the level end and closes the game
     */
   private void finishGame()
   {
	   // Finish and log level
	   HashMap<String, String> params = new HashMap<>();
	   // The value is the 1-based number of the question the user left on.
	   params.put("Left on ", (GameState.questionIndex + 1) + "");
	   WMAnalyticsManager.logLevelEnd(GameState.getCategoryKey(UserPrefs.getSelectedGameCategory()), (int)GameState.score, false, true, params);
	   
	   // Finish
       finish();
   }
	
	/**
	 * Disables answers, sets the standby color and schedules the answer check
	 * @param answer The chosen answer view
	 */
	public void onAnswerChosen(final TextView answer)
	{	
		// Disable the button
		disableAnswerButtons();
		
		// Set standby color
		answer.setBackgroundColor(getResources().getColor(R.color.answerBackgroundColorStandby));
		
		// No points for the answer itself
		this.answerPoints = 0;
		
		// Runs a check to see if the answer is the right one
        timerHandler.postDelayed(new Runnable()
        {
			@Override
			public void run()
			{
		        // The chosen answer stays in the standby color for 1000 ms before the verdict.
		        GameActivity.this.checkAnswer(answer);
			}
        }, 1000);
	}
	
	/**
	 * Runs trough an answer to find out if it's marked as right or wrong and taking the required measures
	 * @param answer The chosen answer view
	 */
	public void checkAnswer(final TextView answer)
	{
		try
		{
			// Mark the timer as no longer active
			timerActive = false;
			
			// Disable the buttons again, in case they've been re-enabled
			disableAnswerButtons();
			
			// If the question is wrong
			if (!getCurrentQuestion().isCorrect(answer.getText().toString()))
			{
				// Play wrong sound
				SoundManager.playSound(Sound.SOUND_WRONG_ANSWER);
				
				// Check if we can offer a life to switch the answer
				if (!answer.getText().equals("") && !GameState.hasLives() && GameState.getVideo())
				{
					// Reached only for a non-empty answer when no life is left and GameState
					// allows an offer. The offer is marked before the dialog opens.
					GameState.disableVideo();
					
					// Ask the user to watch video to save his life
					this.offerRewardVideo(answer);
				}
				else
				{
					handleWrongAnswer(answer, true);
				}
			}
			// If the question is right
			else
			{
				// Play correct sound
				SoundManager.playSound(Sound.SOUND_CORRECT_ANSWER);
				
				try
				{
					answer.setBackgroundColor(getResources().getColor(R.color.answersBackgroundColorCorrect)); // GREEN
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Elapsed milliseconds are rescaled to a 45 s range. With the default 45,000 ms
				// limit, the factor is 1. For example, 30.5 s left gives 14,500 ms. Without a
				// timer view, a time of 0 is passed.
				final long earnedPoints = UserStats.scoreFromTime(timerTextView != null ? (timeLimitMillis - (secondsLeft * 1000.0f)) * 45000.0f / timeLimitMillis : 0.0f, GameState.questionIndex);

				// Find out where it will end up
				final TextView animatedPointsTextView = ((TextView)findViewById(R.id.animatedPointsTextView));
				final TextView totalPointsTextView = ((TextView)findViewById(R.id.pointsTextView));

				// Get coordinates for start and finish
				float beginY = answer.getY() + ((ViewGroup)answer.getParent()).getY();
				// The position is the view's offset in its parent plus the parent's offset. It
				// accounts for only one level of nesting.
				float beginX = answer.getX() + ((ViewGroup)answer.getParent()).getX();
				// Negative, so the points move up toward the total. It is measured from the
				// animated view's parent to the total view's top.
				float endY = 0 - (((ViewGroup)animatedPointsTextView.getParent()).getY() - (((ViewGroup)totalPointsTextView.getParent()).getY() + totalPointsTextView.getY()));
				
				// Center the views
				beginY = beginY + (answer.getHeight() - animatedPointsTextView.getHeight()) / 2;
				// Centers by half the size difference. For example, a 200 px answer and a 60 px
				// label give an offset of 70 px. The x position is kept for the whole move, so the
				// label rises straight up.
				beginX = beginX + (answer.getWidth() - animatedPointsTextView.getWidth()) / 2;
				endY = endY + totalPointsTextView.getHeight() / 2;
				
				// Set properties now
				animatedPointsTextView.setText(CommonUtils.formatPoints(earnedPoints));
				animatedPointsTextView.setX(beginX);
				animatedPointsTextView.setY(beginY);
				
				// Make it visible
				animatedPointsTextView.setAlpha(1.f);
				animatedPointsTextView.invalidate();
				 
				 // Animate properties
				 animatedPointsTextView.animate().setDuration(1000).x(beginX).y(endY).alpha(0.4f).setListener(new Animator.AnimatorListener()
				 {
					 @Override
					 public void onAnimationStart(Animator animation)
					 {
						 
					 }
					
					 @Override
					 public void onAnimationRepeat(Animator animation)
					 {
						 
					 }
					
					 @Override
					 public void onAnimationEnd(Animator animation)
					 {
						 resetPointsView();
					 }
					
					 @Override
					 public void onAnimationCancel(Animator animation)
					 {
						 resetPointsView();
					 }
					
					 // Called after about 1000 ms. By then answerQuestion has added the points, so
					 // the text shows the new total.
					 private void resetPointsView()
					 {
						 // Animate the points view
						 ObjectAnimator.ofFloat(totalPointsTextView, "rotationX", 0.0f, 180.0f, 0.0f).setDuration(300).start();

						 // Update
						 totalPointsTextView.setText(CommonUtils.formatPoints(GameState.score));

						 // Hide overlay
						 animatedPointsTextView.setAlpha(0.f);
					 }
				 }).start();
				
				// Stop timer
				timerCounting = false;
				timerPaused = false;
				
				// User has answered this question right
				App.getQuestionDatabase().recordAnswer(currentQuestion, AnswerResult.CORRECT);
				
				// Proceed to the next question
				 Runnable proceedRunnable = new Runnable()
				 {
					@Override
					public void run()
					{
						// Runs 1000 ms later, after GameState.answerQuestion(earnedPoints) below has
						// updated the state.
						advanceTo(NextStep.NEXT_QUESTION_WITH_RIGHT_ANSWER);
					}
				 };
				 
				 Runnable vibrateRunnable = new Runnable()
				 {
					@Override
					public void run()
					{
						if (UserPrefs.isVibrationEnabled())
						{
							((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
						}
					}
				 };
				 
				 // Pulse the device briefly
				 this.timerHandler.postDelayed(vibrateRunnable, 500);
				 
				 // Schedule the runnable
				 this.timerHandler.postDelayed(proceedRunnable, 1000);

				 // Update game status
				 GameState.answerQuestion(earnedPoints);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Handles a wrong answer: with a life left the answer flips and the game goes on,
	// otherwise the correct answer is shown and the game proceeds
	private void handleWrongAnswer(final TextView answer, boolean animate)
	{
		// Log action
		Log.e("Question", "Wrong: " + (answer == null ? "NULL" : answer.getText().toString()) + " - Animate: " + (animate ? "true" : "false"));
		
		// Reset global
		pendingAnswerView = null;
		
		// Update answer color
		try
		{
			if (answer != null)
			{
				answer.setBackgroundColor(getResources().getColor(R.color.answersBackgroundColorIncorrect));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The user has a life left
		if (GameState.hasLives() && answer != null && !answer.getText().equals(""))
		{
			// Reached only with a life left and a non-empty answer, so a timeout never spends a
			// life.
			Log.e("Question", "Has a life");
			
			// Use the life
			GameState.loseLife();
			
			// Animate the used life
			if (animate)
			{
				final View v = getLifelineView();
				v.clearAnimation();
				YoYo.with(new ZoomFadeOutAnimator(2f)).duration(2000).playOn(v);
				
				SoundManager.playSound(Sound.SOUND_HELP_LIFE);
			}
			
			// Before flipping asset 
			new Handler().postDelayed(new Runnable()
			{
				// Runs 600 ms after the wrong answer when the lifeline animation plays, and 200 ms
				// after it otherwise.
				@Override
				public void run()
				{
					// Start its sound effect
					SoundManager.playSound(Sound.SOUND_ANSWER_FLIP);
					
					// Update buttons to be enabled
					setAnswerButtonsEnabled(true);
					
					// Disable the button
					answer.setEnabled(false);
					
					// The available buttons were re-enabled above, and then only the wrong one was
					// disabled. The flip's half listener removes that answer and dims its button.
					FlipAnimation flipAnimation = new FlipAnimation(answer);
					flipAnimation.setDuration(1000);
					flipAnimation.setHalfListener(GameActivity.this);
					answer.startAnimation(flipAnimation);
					Log.e("Question", "Flip animated");
				}
			}, (animate ? 600 : 200));
		}
		// Finish question and display right answer
		else
		{
			// Isolate each answer
			int chosenAnswerKind = -1;
			for (int i = 1; i <= 3; i++)
			{
				TextView b = (TextView)findViewById(getResources().getIdentifier("answer" + getAnswerLetter(i) + "Button", "id", this.getPackageName()));
				
				// If it's the chosen answer in the view, get it's code
				if (b.equals(answer))
				{
					// The chosen view is matched by identity. Button i maps to answer index i − 1.
					chosenAnswerKind = getCurrentQuestion().getAnswerKind(i - 1);
				}
				
				// Highlight the correct answer
	            if (getCurrentQuestion().isCorrect(b.getText().toString()))
	            {
					b.setBackgroundColor(getResources().getColor(R.color.answersBackgroundColorCorrect)); // GREEN
	            }
			}

			// Stop timer
			timerCounting = false;
			timerPaused = false;
			
			// User has answered this question wrong
			App.getQuestionDatabase().recordAnswer(currentQuestion, chosenAnswerKind != -1 ? AnswerResult.fromCode(chosenAnswerKind) : (quitByUser ? AnswerResult.QUIT : AnswerResult.TIME_ENDED));

			// Proceed with the game
			final NextStep stepAction = NextStep.NEXT_QUESTION_WITH_WRONG_ANSWER;
			
	        Runnable proceedRunnable = new Runnable()
	        {
				@Override
				public void run()
				{
					// Runs 1000 ms later. By then GameState.answerQuestion(0) below has already
					// recorded the wrong answer.
					advanceTo(stepAction);
				}
	        };
	        
	        Runnable vibrateRunnable = new Runnable()
	        {
				@Override
				public void run()
				{
					if (UserPrefs.isVibrationEnabled())
					{
						((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
					}
				}
	        };
	        
	        // Vibrate twice
	        this.timerHandler.postDelayed(vibrateRunnable, 500);
	        // The second pulse lands after the advance posted at 1000 ms, so it can happen during
	        // the next question's reveal.
	        this.timerHandler.postDelayed(vibrateRunnable, 1100);
	        
	        // Schedule the request
	        this.timerHandler.postDelayed(proceedRunnable, 1000);

			// Update game records
			GameState.answerQuestion(0);
		}
	}
	
	/**
	 * Proceeds to the next step, showing the correct answer first when needed
	 * @param nextQuestionAction The next step
	 */
	public void advanceTo(NextStep nextQuestionAction)
	{
		// Passes false so that a wrong answer with accessibility on first shows the correct answer
		// in a dialog. That dialog's OK button calls proceedTo again with true, and only then does
		// the game advance.
		proceedTo(nextQuestionAction, false);
	}
	
	/**
	 * Proceeds to the next question or to the final screen
	 * @param nextQuestionAction The next step
	 * @param correctAnswerShown Whether to skip showing the correct answer
	 */
	public void proceedTo(final NextStep nextQuestionAction, boolean correctAnswerShown)
	{
		// With accessibility on, a wrong answer first shows the correct one
		if (correctAnswerShown || nextQuestionAction != NextStep.NEXT_QUESTION_WITH_WRONG_ANSWER || !CommonUtils.isAccessibilityEnabled())
		{
			switch (nextQuestionAction)
			{
				// Both NextStep values take this same path. The step only matters for the
				// accessibility dialog above.
				default:
				{
					try 
					{
						// questionIndex is read after answerQuestion has run. With 10 questions
						// per game, the game ends once the index reaches 10.
						if (GameState.questionIndex >= UserPrefs.getQuestionsPerGame())
						{
							// Submit the game results
							GameState.submitStats();

							// Finish and log level
							WMAnalyticsManager.logLevelEnd(GameState.getCategoryKey(UserPrefs.getSelectedGameCategory()), (int)GameState.score, true, false, null);
							
				        	// Ad-free and no-ad-shown cases open the final screen at once. When an
				        	// ad is shown, adDidHide later reaches finishIfLastQuestion, which
				        	// opens it.
				        	if (UserPrefs.isPremium())
				        	{
								// Setup final screen
				        		openFinalScreen();
				        	}
				        	else if (!WMAdManager.showFullScreenAdsWithDelegate(this, WMSuperAd.WMAdsLocation.FullScreenDefault))
				        	{
				        		// No ad shown, run the final screen setup; otherwise it runs once the ad hides
						        runSafely(new Runnable()
						        {
									@Override
									public void run()
									{
										openFinalScreen();
									}
						        });
				        	}
						}
				  		else
				  		{
				  			// Setup new question
				    		loadNextQuestion();
				  		}
					}
				    catch (Exception ex)
				    {
				    	ex.printStackTrace();
				    }
				}
			}
		}
		else
		{
			// Wait for the modal to interact
            ModalDialogManager.show(this);

			// Show the user the correct answer
			ModalDialogManager.setMessage(App.getLocalizedString(R.string.correctAnswer) + " " + getCurrentQuestion().correctAnswer);

			// Close when the user knows what it was
			ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Play click sound
					SoundManager.playTouch();
					
		            // Dismiss modal
		            ModalDialogManager.cancel();
					
					// Proceed to next question
					proceedTo(nextQuestionAction, true);
				}
			}, 1);
		}
	}
	
	/**
	 * Only allows leaving through the confirmation while interaction is allowed
	 */
	@Override
	public void onBackPressed()
	{
        // Back does nothing while interaction is off, such as during an answer check or a dialog.
        if (canInteract) goBack();
	}

	/**
	 * On start activity of another activity, turn of the counter
	 */
	@Override
	public void startActivity(Intent intent)
	{
		// Dismiss any modal
        ModalDialogManager.cancel();

		// Starting any activity pauses the timer, so time spent on the other screen is added back
		// when the timer resumes.
		pauseTimer();
		super.startActivity(intent);
	}
	
	/**
	 * Disables the timer runnable
	 */
	@Override
	public void onDestroy()
	{
		// With timerCounting cleared, the next tick does not re-post.
		timerCounting = false;
		timerPaused = false;
		canInteract = false;
		super.onDestroy();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ADS
	///////////////////////////////////////////////////////////////////////////

	// Global answer button
	TextView pendingAnswerView = null;
	
	/**
	 * Keeps the answer view in pendingAnswerView so the video callbacks can resolve it;
	 * handleWrongAnswer clears it. The modal stays locked while open, and each button unlocks it
	 * before closing. If showRewardVideoWithDelegate returns false, the answer is handled as
	 * declined.
	 */
	private void offerRewardVideo(final TextView answer)
	{
		// Set global button
		pendingAnswerView = answer;
		
		// Show question
		ModalDialogManager.show(this);
        ModalDialogManager.setMessage(App.getLocalizedString(R.string.watchVideoTitle));

        // Setup positive button
        ModalDialogManager.setButton(App.getLocalizedString(R.string.yes), new View.OnClickListener()
        {
    		@Override
            public void onClick(View v)
            {
				// Unlock modal for interaction
				ModalDialogManager.setLocked(false);
				
				// Dismiss dialog to enable video
                ModalDialogManager.cancel();
            	
            	// Play click sound
    			SoundManager.playTouch();

                // Check the connection
    			if (!NetworkUtils.isNetworkConnected())
                {
                    // A connection is needed here. Without one, an error is shown and the
                    // same offer is made again.
                    ModalDialogManager.show(GameActivity.this);
					ModalDialogManager.setMessage(App.getLocalizedString(R.string.errorNoInternet));
					ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Unlock modal for interaction
							ModalDialogManager.setLocked(false);
 
							// Dismiss modal and ask again
							ModalDialogManager.cancel();
                            	
                            // Play click sound
                            SoundManager.playTouch();
                            
                            // Re-offers with the same answer view, so the choice can repeat until
                            // the user accepts with a video available or declines.
                            offerRewardVideo(answer);
						}
					}, 1);
                    
                    // Lock modal for interaction
                    ModalDialogManager.setLocked(true);
                }
                else
                {
			        // Check if we have video to save his life
			        if (!WMAdManager.checkRewardVideoForZone(WMSuperAd.WMAdsLocation.VideoDefault))
			        {
						// Show alert telling the user we have no video yet
						ModalDialogManager.show(GameActivity.this);
						
						// Tell the user we're currently unable to show video ads
						ModalDialogManager.setMessage(App.getLocalizedString(R.string.videoNotAvailable));
						
						// Wait for user feedback to continue
						ModalDialogManager.setButton(App.getLocalizedString(R.string.ok), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Unlock modal for interaction
								ModalDialogManager.setLocked(false);
 
								// Dismiss modal and ask again
								ModalDialogManager.cancel();
                            	
								// Play click sound
								SoundManager.playTouch();
								
								// Try again later
								offerRewardVideo(answer);
							}
						}, 1);

						// Lock modal for interaction
						ModalDialogManager.setLocked(true);
			        }
			        else if (!WMAdManager.showRewardVideoWithDelegate(GameActivity.this, WMSuperAd.WMAdsLocation.VideoDefault))
				    {
				    	// Show the user the correct answer in case we lost the video
				    	handleWrongAnswer(answer, true);
				    }
                }
            }
        }, 1);

        // Setup negative button
        ModalDialogManager.setButton(App.getLocalizedString(R.string.notNow), new View.OnClickListener()
        {
    		@Override
            public void onClick(View v)
            {
				// Unlock modal for interaction
				ModalDialogManager.setLocked(false);
				
                // Dismiss modal
				ModalDialogManager.close(true);

            	// Play click sound
    			SoundManager.playTouch();
    			
				// Show the user the correct answer
				handleWrongAnswer(answer, true);
            }
        }, 2);
        
        // Lock modal for interaction
		ModalDialogManager.setLocked(true);
	}
	
	/**
	 * Opens the final screen of the app
	 */
	private void openFinalScreen()
	{
		startActivity(new Intent(this, FinalScreenActivity.class));
    	finish();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Animation revamping
	///////////////////////////////////////////////////////////////////////////
	
	private void advanceRevealStep(int step)
	{
		// After step 1, the timer is reset and the answers are put in place before anything fades
		// in. Steps 2 to 6 each chain to the next, and step 7 starts the question timer.
		if (step == 1)
		{
			// Reset the timer
			resetTimer();
			
			// Populate the buttons and continue if any
			if (populateAnswers())
			{
				playRevealAnimation(step + 1);
			}
		}
		else if (step <= 6)
		{
			// Continue
            playRevealAnimation(step + 1);
		}
		else
		{
			// End
	        startQuestionTimer();
		}
	}
	
	/**
	 * Reveal order: step 1 fades everything out over 300 ms, or clears it instantly on the first
	 * question. Step 2 waits 300 ms, step 3 fades the question in, and steps 5, 6 and 7 fade in
	 * answers A, B and C. After step 7, the timer starts.
	 */
	private void playRevealAnimation(int step)
	{
		Animation animation = null;
		
		switch (step)
		{
			case 1:
			{
				// On the first question there is nothing to fade out, so the text colors are made
				// transparent at once and the sequence moves on.
				if (GameState.questionIndex == 0)
				{
					// Find out the current color
					int currentColor = ((TextView)questionView).getCurrentTextColor();
					// Only the alpha is zeroed. The RGB stays, so the fade-in restores the same
					// color.
					int newColor = Color.argb(0, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
					((TextView)questionView).setTextColor(newColor);
					
					// Find out the current color
					currentColor = ((TextView)answerAView).getCurrentTextColor();
					newColor = Color.argb(0, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
					((TextView)answerAView).setTextColor(newColor);
					
					// Find out the current color
					currentColor = ((TextView)answerBView).getCurrentTextColor();
					newColor = Color.argb(0, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
					((TextView)answerBView).setTextColor(newColor);
					
					// Find out the current color
					currentColor = ((TextView)answerCView).getCurrentTextColor();
					newColor = Color.argb(0, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
					((TextView)answerCView).setTextColor(newColor);
					
					advanceRevealStep(step);
					return;
				}
			    animation = new FadeOutAnimation(questionView, answerAView, answerBView, answerCView);
			    animation.setDuration(300);
			}
			break;
			
			case 2:
			{
				// Step 2 only waits. Populating and resetting the timer already happened when step
				// 1 finished.
				final int delayedStep = step;
				timerHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						advanceRevealStep(delayedStep);
					}
				}, 300);
				return;
			}
			
			case 3:
			{
			    animation = new FadeInAnimation(questionView);
			    animation.setDuration(100);
			}
			break;
			
			case 4:
			case 5:
			case 6:
			case 7:
			{
				// Step 4 continues as step 5
				if (step == 4)
				{
					// Step 4 runs as step 5, so the listener reports 5 and step 4 is never
					// reported as finished.
					step = 5;
				}
				
				View answerView = null;
				switch (step)
				{
					case 5:
					{
						answerView = answerAView;
					}
					break;
				
					case 6:
					{
						answerView = answerBView;
					}
					break;
					
					case 7:
					{
						answerView = answerCView;
					}
					break;
				}
				
				animation = new FadeInAnimation(answerView);
			    animation.setDuration(100);
			}
			break;
		}
		
		if (animation != null)
		{
			final int finishedStep = step;
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					advanceRevealStep(finishedStep);
				}
			});
			
			// Both animation classes change their own views inside applyTransformation. The
			// question view only hosts the animation and drives its timing.
			questionView.startAnimation(animation);
		}
	}
	
	private class FadeInAnimation extends Animation
	{
	    View[] views;
	    
	    FadeInAnimation(View... views)
	    {
	        this.views = views;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t)
	    {
	    	float progress = 1.0f * interpolatedTime;
	        
	        try
	        {
	            float alpha = 0.0f + progress;
	            for (View view : views)
	            {
					// Button is a TextView, so this test reduces to TextView. Text views fade
					// through their text color, which keeps backgrounds opaque, while any other
					// view fades through its view alpha.
					if (!((view instanceof Button) || view instanceof TextView))
					{
                        view.setAlpha(alpha);
					}
					else
					{
						// Alpha from 0 to 1 maps to 0 to 255 (0.5 gives 127).
						int color = ((TextView)view).getCurrentTextColor();
						((TextView)view).setTextColor(Color.argb((int)(255.0f * alpha), Color.red(color), Color.green(color), Color.blue(color)));
					}
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    @Override
	    public boolean willChangeBounds()
	    {
	        return true;
	    }
	}
	
	private class FadeOutAnimation extends Animation
	{
	    View[] views;
	    
	    FadeOutAnimation(View... views)
	    {
	        this.views = views;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t)
	    {
	    	float progress = 1.0f * interpolatedTime;
	        
	        try
	        {
	            float alpha = 1.0f - progress;
	            for (View view : views)
	            {
					if (!((view instanceof Button) || view instanceof TextView))
					{
                        view.setAlpha(alpha);
					}
					else
					{
						int color = ((TextView)view).getCurrentTextColor();
						((TextView)view).setTextColor(Color.argb((int)(255.0f * alpha), Color.red(color), Color.green(color), Color.blue(color)));
					}
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    @Override
	    public boolean willChangeBounds()
	    {
	        return true;
	    }
	}

	/**
	 * Called halfway through the flip of a wrong answer when a life was used
	 */
	@Override
	public void onHalfAnimationCompleted(View view)
	{
		// Atribui um alpha 0.3 ao botão correspondente
		view.setAlpha(0.3f);

		// Marks this answer as no longer available
		getCurrentQuestion().removeAnswer(((TextView)view).getText().toString());
		
		// Allows game to load after flip
		canInteract = true;
		
		// Resume timer
		timerCounting = true;
		// These two flags together make resumeTimer's guard pass, because isTimerRunning() is
		// false while timerPaused is set. The pause time it reads was saved when the answer was
		// tapped. That means the check delay, the life offer, any video and the flip all stay off
		// the clock.
		timerPaused = true;
		resumeTimer();
		
		Log.e("Question", "Half animated question");
	}
	
	///////////////////////////////////////////////////////////////////////////
	// WM interfaces
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void adDidHide()
	{
		// Start music
		SoundManager.startMusic();
		
		// Resume game
		if (resumed)
		{
			// Make sure not to add questions asynchronously
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					finishIfLastQuestion();
				}
			});
		}
		else
		{
			pendingFinishCheck = true;
		}
	}
	
	@Override
	public void adDidShow()
	{
		// Pause music
		SoundManager.pauseMusic();
	}
	
	@Override
	public void videoDidHide()
	{
		Log.e("Question", "Finished video");
		
		// Start music
		SoundManager.startMusic();
		
		// Show the user the correct answer
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// hasLives is read only after this 500 ms delay. If rewardVideoGiveReward granted a
				// life by then, that life is used and the answer flips without the lifeline
				// animation. Otherwise, the correct answer is shown.
				handleWrongAnswer(pendingAnswerView, false);
			}
		}, 500);
	}
	
	@Override
	public void onVideoError()
	{
		Log.e("Question", "Finished video with error");
		
		// Start music
		SoundManager.startMusic();
		
		// Show the user the correct answer
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				handleWrongAnswer(pendingAnswerView, false);
			}
		}, 500);
	}
	
	@Override
	public void onWillDisplayRewardVideo()
	{
		// Pause music
		SoundManager.pauseMusic();
	}
	
	@Override
	public void rewardVideoGiveReward(boolean reachedEnd)
	{
		if (reachedEnd)
		{
			// A life is granted only when the video reached its end.
			GameState.gainLife();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public Activity getActivity()
	{
		return this;
	}
	
	/**
	 * Opens the final screen if the last question was reached and the user didn't quit
	 */
	private void finishIfLastQuestion()
	{
		// Opens the final screen only when the index is at least the last position and the user
		// didn't quit. With 10 questions, an index of 9 or more opens it, while 8 does nothing.
		if (!(GameState.questionIndex < UserPrefs.getQuestionsPerGame() - 1 || quitByUser))
		{
			// Setup final screen
			openFinalScreen();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Runnable methods
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Executes a runnable when any
	 * @param runnable Any runnable
	 */
	private void runSafely(Runnable runnable)
	{
		if (runnable != null)
		{
			runnable.run();
		}
	}

	// Ignore multi-finger touches
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Any touch with more than one pointer is consumed without being dispatched, so two
		// answers can never be pressed together.
		return ev.getPointerCount() > 1 || super.dispatchTouchEvent(ev);
	}
}
