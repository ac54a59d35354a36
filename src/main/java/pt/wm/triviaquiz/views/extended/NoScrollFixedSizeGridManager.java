/*
 * A grid layout manager with scrolling turned off on both axes that forces every child to a fixed
 * size: half the RecyclerView's width, and its height divided by the span count. Params of any
 * other size fail checkLayoutParams. The RecyclerView then rebuilds them through
 * generateLayoutParams, which applies the fixed size.
 */
package pt.wm.triviaquiz.views.extended;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class NoScrollFixedSizeGridManager extends GridLayoutManager
{

	public NoScrollFixedSizeGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public NoScrollFixedSizeGridManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	public NoScrollFixedSizeGridManager(Context context, int spanCount, int orientation, boolean reverseLayout)
	{
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public boolean canScrollVertically()
	{
		return false;
	}

	@Override
	public boolean canScrollHorizontally()
	{
		return false;
	}

	@Override
	public boolean checkLayoutParams(RecyclerView.LayoutParams lp)
	{
		// Params built at an earlier size fail this check, for example after the RecyclerView is
		// resized, and are generated again.
		return super.checkLayoutParams(lp)
				&& lp.width == dimensionFor(0)
				&& lp.height == dimensionFor(1);
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams()
	{
		return applyFixedSize(super.generateDefaultLayoutParams());
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp)
	{
		return applyFixedSize(super.generateLayoutParams(lp));
	}


	private RecyclerView.LayoutParams applyFixedSize(RecyclerView.LayoutParams lp)
	{
		lp.width = dimensionFor(0);
		lp.height = dimensionFor(1);

		return lp;
	}

	/**
	 * 0 selects the width split in two, e.g. 1081px gives 541. Any other value selects the height
	 * divided by getSpanCount().
	 */
	private int dimensionFor(int orientation)
	{
		float size = orientation == 0 ? getWidth() : getHeight();
		// The width is split in two whatever the span count, while the height is divided by the
		// span count. For example, 900px with 3 spans gives 300px per row.
		float span = orientation == 0 ? 2 : getSpanCount();

		return Math.round(size / span);
	}
}
