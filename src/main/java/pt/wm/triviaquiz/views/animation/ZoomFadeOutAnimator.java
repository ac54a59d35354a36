/*
 * Enlarges a view while fading it to fully transparent, with both scale animations and the fade
 * running together.
 */
package pt.wm.triviaquiz.views.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.zooming_exits.ZoomOutAnimator;

/**
 * Zoom and fade Out animator
 */

public class ZoomFadeOutAnimator extends ZoomOutAnimator {

    private float scaleFactor = 2f;
    
    public ZoomFadeOutAnimator(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
    
    @Override
    protected void prepare(View target) {
        // Starting from the current scales means the zoom continues from any scale already applied
        // instead of snapping back to 1.
        float originScaleX = target.getScaleX();
        float originScaleY = target.getScaleY();
        BackEaseInOutInterpolator interpolator = new BackEaseInOutInterpolator();

        ObjectAnimator scaleX;
        ObjectAnimator scaleY;

        // Growth adds twice the factor to the current scale, so scale 1 with factor 2 ends at 5.
        scaleX = ObjectAnimator.ofFloat(target, "scaleX", originScaleX, originScaleX + scaleFactor * 2);
        scaleY = ObjectAnimator.ofFloat(target, "scaleY", originScaleY, originScaleY + scaleFactor * 2);

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        getAnimatorAgent().playTogether(scaleX, scaleY, fadeAnim);
    }

}
