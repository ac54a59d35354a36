/*
 * Mirrors the cubic ease-in, so progress starts fast and settles slowly; 0.5 maps to 1 − 0.125 =
 * 0.875.
 */
package pt.wm.triviaquiz.views.animation;

import android.view.animation.Interpolator;

/**
 * A cubic easing out interpolator.
 */
public class CubicEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.pow(1 - input, 3));
    }
}
