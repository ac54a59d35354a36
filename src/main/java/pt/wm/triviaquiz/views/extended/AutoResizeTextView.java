/*
 * Single-line text view that keeps its text inside its bounds by shrinking the font. maxTextSize
 * records the size set from XML or setTextSize. Whenever the text or the view size changes,
 * fitText measures the text with a copy of the paint, stepping down from maxTextSize until it
 * fits. It applies the result through super.setTextSize, so the ceiling stays unchanged.
 */
package pt.wm.triviaquiz.views.extended;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size until the text fits its width (and its height,
 * unless that wraps the content). The size from XML or setTextSize is the largest it uses, so
 * shorter text grows back to it.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Ceiling in pixels, as getTextSize returns; the fitted size never exceeds it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // During construction the width is still 0, so fitText returns early.
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w, h);
    }

    private void fitText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout, or when the padding takes all the room, there is nothing to measure, so
        // the size is left as it is.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // A wrap-content height grows with the font, so only a fixed or match-parent height limits
        // the size.
        boolean fixedHeight = getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT;
        // Measures the text as displayed, e.g. after an all-caps transformation, since that can be
        // wider than the raw text.
        String text = (getTransformationMethod() == null ? getText() : getTransformationMethod().getTransformation(getText(), this)).toString();

        // Trial sizes go to a copy of the paint, so they never show on screen or trigger layouts.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Counting down from the ceiling lets shorter text return to full size; the 1 px floor
        // ends the loop even when nothing fits.
        paint.setTextSize(size);
        // 1 px steps, e.g. from 40 px down to 31 px for a label a quarter too wide.
        while (size > 1 && (paint.measureText(text) > availableWidth || (fixedHeight && paint.getFontSpacing() > availableHeight))) {
            size--;
            paint.setTextSize(size);
        }
        // Only a changed size is applied, which avoids an extra layout for text that already fits.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
