/*
 * An image button that dims itself while pressed. When it has a drawable, that drawable's alpha
 * drops from 255 to 127, about half. Without a drawable, the whole view's alpha drops to 0.5. A
 * button that is not clickable keeps its appearance when pressed.
 */
package com.synotor.wmcrosspromotion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class CPAlphaImageButton extends ImageButton {

    public CPAlphaImageButton(Context context) {
        this(context, null);
    }

    public CPAlphaImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPAlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (this.isClickable() == false) return;

        if (getDrawable() == null) {

            setAlpha(pressed ? 0.5f : 1f);

        } else {
            // mutate gives this button its own drawable state, so the alpha change does not show
            // on other views that share the same drawable resource.
            getDrawable().mutate().setAlpha(pressed ? 127 : 255);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
