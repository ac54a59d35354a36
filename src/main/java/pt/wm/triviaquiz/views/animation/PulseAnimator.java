/*
 * Scales a view from its current scale up to a target factor and back again, as two chained halves
 * of one total duration. prepare builds the grow and shrink sets against the target's scale at
 * that moment. start then plays the sequence through the library's animator agent.
 */
package pt.wm.triviaquiz.views.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class PulseAnimator extends BaseViewAnimator {
    
    private float scaleFactor = 2f;
    private long duration = 800L;
    
    public PulseAnimator(float scaleFactor, long duration) {
        this.scaleFactor = scaleFactor;
        this.duration = duration;
    }
    
    @Override
    public void prepare( View target ) {
     
        // Returning to the scale read here, rather than to 1, keeps any scale that was already
        // applied to the view.
        float originScaleX = target.getScaleX(),
                originScaleY = target.getScaleY();
        
        ObjectAnimator growXAnimator = ObjectAnimator.ofFloat(target,
                "scaleX", originScaleX, scaleFactor);
        ObjectAnimator growYAnimator = ObjectAnimator.ofFloat(target,
                "scaleY", originScaleY, scaleFactor);
        
        ObjectAnimator shrinkXAnimator = ObjectAnimator.ofFloat(target, "scaleX", scaleFactor, originScaleX);
        ObjectAnimator shrinkYAnimator = ObjectAnimator.ofFloat(target, "scaleY", scaleFactor, originScaleY);
        
        AnimatorSet growAnim = new AnimatorSet();
        growAnim.playTogether(growXAnimator, growYAnimator);
        growAnim.setInterpolator(new CubicEaseOutInterpolator());
        // Each half gets half the total, so the default 800 ms gives 400 ms of growth and 400 ms
        // of shrinking; integer division drops an odd millisecond.
        growAnim.setDuration(duration / 2);
        
        AnimatorSet shrinkAnim = new AnimatorSet();
        shrinkAnim.playTogether(shrinkXAnimator, shrinkYAnimator);
        shrinkAnim.setInterpolator(new CubicEaseInInterpolator());
        shrinkAnim.setDuration(duration / 2);
        
        // The shrink set starts only after the grow set ends; ease-out on the way up and ease-in
        // on the way down make the motion slow at the peak.
        getAnimatorAgent().playSequentially(growAnim, shrinkAnim);
    }

    @Override
    public void start() {
        getAnimatorAgent().start();
    }
}
