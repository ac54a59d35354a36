/*
 * Animates a view's vertical translation. DOWN slides the view in from above its parent's top edge
 * to its laid-out place. Every other direction slides it up until its bottom meets that edge.
 */
package pt.wm.triviaquiz.views.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * Slides the view in from above for DOWN, otherwise slides it out upwards.
 */

public class SlideOutAnimator extends BaseViewAnimator {

    private final Direction direction;

    public SlideOutAnimator(Direction direction) {
        super();

        this.direction = direction;
    }

    @Override
    public void prepare(View target) {
        if(direction == Direction.DOWN){
            // Top plus height is the view's bottom, so starting this far up puts the whole view
            // above the parent's top edge; for example, top 100 and height 50 start at −150.
            int distance = target.getTop() + target.getHeight();
            getAnimatorAgent().playTogether(ObjectAnimator.ofFloat( target,
                    "translationY", -distance, 0));
        }else{
            getAnimatorAgent().playTogether(ObjectAnimator.ofFloat( target,
                    "translationY", 0, -target.getBottom() ));
        }
    }

    public static enum Direction{
        LEFT, UP, RIGHT, DOWN;
    }
}
