/*
 * Draws a filled coloured circle with one uppercased letter centred in it, as a fallback shown
 * only while no drawable is set. The circle colour is taken from a resource string array, using
 * the seed given to setLetter or a random entry when there is no seed. setLetter clears the image
 * and background so that onDraw reaches the letter branch. The text starts at the view height and
 * shrinks until it fits within 80% of the circle diameter.
 */
package pt.wm.triviaquiz.views.extended;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.Locale;
import java.util.Random;

import pt.wm.triviaquiz.R;

public class LetterImageView extends OvalImageView
{

	/**
	 * Default white. initPaints reads it once, and later changes go through setTextColor so the
	 * paint stays in sync.
	 */
	private int textColor = Color.WHITE;

	private Paint textPaint;

	private Paint circlePaint;

	/**
	 * Set to true in initPaints; isOval ORs it with the superclass flag.
	 */
	private boolean oval;
	private String letter;
	/**
	 * -1 means no seed, so pickColor chooses a random entry. Passing -1 to setLetter also falls
	 * back to random.
	 */
	private long colorSeed = -1;

	public LetterImageView(Context context)
	{
		super(context);

		initPaints();
	}

	public LetterImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initPaints();
	}

	public LetterImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Setup the TextPaint and CirclePaint.
	 */
	private void initPaints()
	{
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);

		// This runs during construction, before any seed is set, so the first colour is random, or
		// Color.BLUE in edit mode.
		circlePaint.setColor(pickColor());
		oval = true;
	}

	/**
	 * Get the text displayed in the view.
	 *
	 * @return letter The letter displayed in the view.
	 */
	public String getLetter()
	{
		return letter;
	}

	/**
	 * Set the text displayed in the view.
	 *
	 * @param letter The letter to display in the view.
	 */
	public void setLetter(String letter, int seed)
	{
		this.letter = letter;
		if (this.letter != null) {
			// Locale.ENGLISH makes the uppercasing independent of the device locale. For example,
			// "i" becomes "I" rather than the dotted capital that Turkish rules give.
			this.letter = this.letter.toUpperCase(Locale.ENGLISH);
		}

		// The same seed always maps to the same colour, so a given item keeps its colour across
		// rebinds.
		this.colorSeed = seed;

		circlePaint.setColor(pickColor());
		// onDraw returns early whenever a drawable is set, so it must be cleared for the letter to
		// appear.
		setImageDrawable(null);
		setBackground(null);

		invalidate();
	}

	/**
	 * Return the color of the text displayed in the view.
	 *
	 * @return The color (ARGB) of the text displayed in the view.
	 */
	public int getTextColor()
	{
		return textColor;
	}

	/**
	 * Set the color of the text displayed in the view.
	 *
	 * @param textColor The desired text color (ARGB).
	 */
	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		textPaint.setColor(textColor);
		invalidate();
	}

	@Override
	public void setOval(boolean oval)
	{
		this.oval = oval;

		super.setOval(this.oval);
	}

	@Override
	public boolean isOval()
	{
		return this.oval || super.isOval();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// When an image is set, only the superclass drawing shows; the letter is drawn solely as a
		// fallback.
		if (getDrawable() != null || isInEditMode()) {
			return;
		}

		// A null letter draws an empty string, leaving just the coloured disc.
		String text = this.letter == null ? "" : this.letter;

		// The starting size is the canvas height minus 8dp of padding on each side. For example, a
		// 48px height at density 2 starts at 48 - 32 = 16px.
		textPaint.setTextSize(canvas.getHeight() - getTextPadding() * 2);

		int availableWidth = canvas.getWidth() - getPaddingRight() - getPaddingLeft();
		int availableHeight = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

		float circleSize = 0;

		// Either branch draws a circle whose diameter is the smaller padded dimension, centred
		// inside the padding. For example, a 100x60 padded area gives a 60px circle centred at
		// (50, 30) plus the left and top padding.
		if (isOval()) {
			circleSize = Math.min(availableWidth, availableHeight);
			canvas.drawCircle((availableWidth / 2f) + getPaddingLeft(), (availableHeight / 2f) + getPaddingTop(), circleSize / 2f, circlePaint);
		} else {
			circleSize = Math.min(availableWidth, availableHeight);
			canvas.drawCircle((availableWidth / 2f) + getPaddingLeft(), (availableHeight / 2f) + getPaddingTop(), circleSize / 2f, circlePaint);
		}

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// The text size drops one pixel at a time until the width is under 80% of the diameter; a
		// 60px circle needs a width below 48px. The bounds are then measured again so they match
		// the final size.
		if (textPaint.measureText(text) >= circleSize * 0.8f) {
			do {
				textPaint.setTextSize(textPaint.getTextSize() - 1.0f);
			} while (textPaint.measureText(text) >= circleSize * 0.8f);
			textPaint.getTextBounds(text, 0, text.length(), bounds);
		}

		int width = canvas.getWidth() - getPaddingRight() - getPaddingLeft();
		int height = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

		// The x position works out to (padded width - text width) / 2 plus the left padding. For
		// example, a width of 100 and text of 30 start the text at 35, which centres it
		// horizontally.
		float circleCenterRelativeX = width;
		float textCenterX = textPaint.measureText(text);
		float textCenterY = bounds.height();
		float circleCenterRelativeY = height / 2;
		// Ascent is negative and descent positive, so subtracting their mean from the middle
		// centres the glyphs vertically. height / 2 uses integer division. For example, height 60
		// gives 30, and with ascent -20 and descent 5 the baseline is 30 + 7.5 = 37.5.
		float baseline = circleCenterRelativeY - (textPaint.descent() + textPaint.ascent()) / 2;

		canvas.drawText(text.concat(""), ((circleCenterRelativeX - textCenterX) / 2f) + getPaddingLeft(), baseline + getPaddingTop(), textPaint);
	}

	private float getTextPadding()
	{
		// 8dp converted to pixels with the display density.
		return 8 * getResources().getDisplayMetrics().density;
	}

	private int pickColor()
	{
		if (isInEditMode()) {
			return Color.BLUE;
		}

		String[] colors = getResources()
				.getStringArray(R.array.lettersImageViewColors);
		// A seed is reduced with Math.abs and then modulo the array length. For example, seed 13
		// with 5 colours picks index 3.
		int index = this.colorSeed == -1
				? new Random().nextInt(colors.length)
				: (int) (Math.abs(this.colorSeed) % colors.length);
		// Each array entry must be a colour string that Color.parseColor accepts, such as
		// "#RRGGBB"; otherwise it throws IllegalArgumentException.
		return Color.parseColor(colors[index]);
	}
}
