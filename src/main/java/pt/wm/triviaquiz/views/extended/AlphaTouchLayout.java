/*
 * A percent-based relative layout that dims itself to half opacity while a finger is down and
 * returns to full opacity when the gesture ends or is cancelled. This gives pressed feedback
 * without a selector drawable.
 */
package pt.wm.triviaquiz.views.extended;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlphaTouchLayout extends PercentRelativeLayout {
    public AlphaTouchLayout(Context context) {
        this(context, null);
    }

    public AlphaTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTouchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the alpha is changed here. The base layout's result is returned unchanged, so click
        // and touch handling stay with it. ACTION_CANCEL also restores full opacity, so the view
        // does not stay dimmed when a parent takes over the gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.5f);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(1.0f);
        }

        return super.onTouchEvent(event);
    }
}
