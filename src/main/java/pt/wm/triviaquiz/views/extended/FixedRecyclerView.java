/*
 * A RecyclerView that skips its attach-to-window handling while it is rendered in edit mode, as in
 * the layout preview. At run time it behaves exactly like the base RecyclerView, since every other
 * call goes straight through to it.
 */
package pt.wm.triviaquiz.views.extended;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedRecyclerView extends RecyclerView {
    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }
}
