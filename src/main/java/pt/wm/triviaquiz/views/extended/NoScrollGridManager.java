/*
 * A GridLayoutManager whose scroll checks both return false, so the RecyclerView does not drag or
 * fling its items along either axis. Layout itself is inherited unchanged from GridLayoutManager.
 */
package pt.wm.triviaquiz.views.extended;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoScrollGridManager extends GridLayoutManager {
    public NoScrollGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Both checks must stay false; returning true from either would bring back dragging along that
     * axis.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

}
