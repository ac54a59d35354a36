/*
 * Returns the input cubed, so progress starts slowly and speeds up; 0.5 maps to 0.125.
 */
package pt.wm.triviaquiz.views.animation;

import android.view.animation.Interpolator;

/**
 * A cubic easing in interpolator.
 */
public class CubicEaseInInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float)Math.pow(input, 3);
    }
}
