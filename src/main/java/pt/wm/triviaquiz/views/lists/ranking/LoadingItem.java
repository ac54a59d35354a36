/*
 * A ranking row that shows a small progress indicator; it is both the list entry and its own view,
 * reporting the LOAD type with a section and list position set by the adapter that creates it.
 */
package pt.wm.triviaquiz.views.lists.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import pt.wm.triviaquiz.R;

public class LoadingItem extends RelativeLayout implements RankingItem {

    int section = 0;
    int listPosition = 0;

    public LoadingItem(Context context){
        this(context, null);
    }

    public LoadingItem(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public LoadingItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the progress layout's views directly inside this
        // layout.
        inflate(getContext(), R.layout.simple_progressdialog_small, this);
    }

    @Override
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }


    @Override
    public ItemType getType() {
        return ItemType.LOAD;
    }
}
