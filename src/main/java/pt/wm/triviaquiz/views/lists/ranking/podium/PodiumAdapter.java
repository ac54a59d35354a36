/*
 * Feeds a ListView with weekly podium rows, or a single loading row when no podium data is given.
 * Each PodiumItem becomes one row whose three place containers share the row's ViewTag, so onClick
 * can reach the item and pick the user by container id before calling the listener's onUserClick.
 * The listener is shared with RankingAdapter, and its activity is used as the context for loading
 * rows.
 */
package pt.wm.triviaquiz.views.lists.ranking.podium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.podium.PodiumItem;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.views.lists.ranking.ExpandItem;
import pt.wm.triviaquiz.views.lists.ranking.LoadingItem;
import pt.wm.triviaquiz.views.lists.ranking.RankingAdapter;
import pt.wm.triviaquiz.views.lists.ranking.RankingItem;

public class PodiumAdapter extends BaseAdapter implements View.OnClickListener {

    private final RankingAdapter.Listener listener;
    private final ArrayList<RankingItem> items;

    public PodiumAdapter(
            RankingAdapter.Listener listener,
            List<PodiumItem> items
    ) {
        this.listener = listener;
        this.items = new ArrayList<>();
        // Podium items keep their order, each given section 1 and list positions counting from 0.
        if (items != null) {
            int p = 0;
            for (PodiumItem it : items) {
                it.setSection(1);
                it.setListPosition(p);
                this.items.add(it);
                p++;
            }
        }
        else {
            // With null items the listener must be non-null, as its activity is the context of the
            // loading row.
            LoadingItem it = new LoadingItem(listener.getActivity());
            it.setSection(1);
            it.setListPosition(0);
            this.items.add(it);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public RankingItem itemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).getType().getCode();
    }

    @Override
    public int getViewTypeCount() {
        return RankingItem.ItemType.count();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingItem item = itemAt(position);

        // A loading item is itself a view, so it is returned as the row, ignoring any recycled
        // view, and made non-clickable.
        if (item.getType() == RankingItem.ItemType.LOAD) {
            convertView = ((LoadingItem)item);
            convertView.setClickable(false);
        }
        else {
            if (item instanceof ExpandItem) {
                // An expanded item is shown as a new loading row copying its section and list
                // position.
                if(((ExpandItem)item).expanded) {
                    LoadingItem it = new LoadingItem(listener.getActivity());
                    it.setListPosition(item.getListPosition());
                    it.setSection(item.getSection());
                    convertView = it;
                }
            } else {
                convertView = bindPodium((PodiumItem) item, position, convertView, parent);
            }
        }
        return convertView;
    }

    private View bindPodium(PodiumItem item, int position,  View convertView, ViewGroup parent) {

        ViewTag tag;
        // Recycles a view only when its ViewTag holds the same item type; otherwise inflates the
        // podium layout.
        if (convertView == null || convertView.getTag() == null || ((ViewTag)convertView.getTag()).type != item.getType()) {
            convertView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.item_ranking_podium, parent, false);
            tag = new ViewTag();
            convertView.setTag(tag);
            tag.type = item.getType();
        }
        else {
            tag = (ViewTag) convertView.getTag();
        }
        tag.item = item;

        PodiumListItem view = (PodiumListItem)convertView;
        // The adapter position drives the week header: 0 is this week, 1 is last week.
        view.bind(item, position);
        view.findViewById(R.id.firstPlaceContainer).setOnClickListener(this);
        view.findViewById(R.id.secondPlaceContainer).setOnClickListener(this);
        view.findViewById(R.id.thirdPlaceContainer).setOnClickListener(this);
        // All three containers share the row's tag so onClick can read the item and type from any
        // of them.
        view.findViewById(R.id.firstPlaceContainer).setTag(tag);
        view.findViewById(R.id.secondPlaceContainer).setTag(tag);
        view.findViewById(R.id.thirdPlaceContainer).setTag(tag);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v != null && v.getTag() != null) {
            ViewTag tag = (ViewTag) v.getTag();
            // Clicks are only handled for tags of the USER type.
            switch (tag.type) {
                case USER:
                    RankingSimpleUser user = null;
                    // The container id picks the place; e.g. a tap on secondPlaceContainer sends
                    // getSecondPlace() to onUserClick, and other ids return without a call.
                    switch (v.getId()) {
                        case R.id.firstPlaceContainer:
                            user = ((PodiumItem) tag.item).getFirstPlace();
                            break;
                        case R.id.secondPlaceContainer:
                            user = ((PodiumItem) tag.item).getSecondPlace();
                            break;
                        case R.id.thirdPlaceContainer:
                            user = ((PodiumItem) tag.item).getThirdPlace();
                            break;
                        default:
                            return;
                    }
                    listener.onUserClick(user);
                    break;
            }
        }
    }

    private class ViewTag {
        public RankingItem item;
        RankingItem.ItemType type;
    }
}
