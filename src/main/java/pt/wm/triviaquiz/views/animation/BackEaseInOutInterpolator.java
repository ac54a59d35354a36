/*
 * Maps animation progress onto a back-eased curve that dips slightly below 0 near the start and
 * overshoots past 1 near the end, mirrored around the midpoint.
 */
package pt.wm.triviaquiz.views.animation;

import android.view.animation.Interpolator;

/**
 * Back easing in and out (overshooting cubic easing) with an overshoot of 1.70158.
 */
public class BackEaseInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        
        float overshoot;

        // Rescaling progress to the range 0 to 2 lets each half use the plain back-ease formula;
        // for example, input 0.25 gives time 0.5.
        float time = input / 0.5f;
        
        if(time < 1){
            overshoot = 1.70158f * 1.525f;
            return 0.5f * (time * time * (((overshoot + 1) * time) - overshoot));
        }

        time = time - 2f;
        overshoot = 1.70158f * 1.525f;
        return 0.5f * ((time * time * (((overshoot + 1) * time) + overshoot)) + 2f);
    }

}
