/*
 * An image button that toggles a checked flag each time it enters the pressed state, and shows
 * that state through opacity: full when checked, faded when not. Toggles made by pressing notify a
 * CheckedChangeListener, while setChecked changes the state without a callback.
 */
package pt.wm.triviaquiz.views.extended;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class StatefulAlphaImageButton extends ImageButton {
    /**
     * Starts unchecked, but no alpha is applied until the first setChecked call or press.
     */
    boolean checked = false;

    public StatefulAlphaImageButton(Context context) {
        this(context, null);
    }

    public StatefulAlphaImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulAlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (pressed) {
            // The toggle happens as soon as the button becomes pressed, on touch down rather than
            // on click, and it notifies the delegate.
            setCheckedState(!checked, true);
        }
    }

    CheckedChangeListener delegate;

    public void setDelegate(CheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    public void setChecked(boolean checked) {
        setCheckedState(checked, false);
    }

    public void setCheckedState(boolean checked, boolean notify) {
        this.checked = checked;

        // Without a drawable the whole view fades to 0.4. With one, only the drawable changes, and
        // 0x66 of 0xFF is also about 0.4. mutate() keeps the alpha change from affecting other
        // users of the same drawable state.
        if (getDrawable() == null) {
            setAlpha(this.checked ? 1.0f : 0.4f);
        } else {
            getDrawable().mutate().setAlpha(this.checked ? 0xFF : 0x66);
        }

        // setChecked passes false here, so changes made from code do not call back.
        if (this.delegate != null && notify) {
            this.delegate.onCheckedStateChanged(this, checked);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface CheckedChangeListener {
        void onCheckedStateChanged(StatefulAlphaImageButton button, boolean isChecked);
    }
}
