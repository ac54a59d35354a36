/*
 * Feeds a ListView with ranking rows built from a main user list and an optional rest list,
 * separated by an expand row. The constructor flattens both lists into one items list, and getView
 * picks the separator or user layout for each item, recycling views whose tag type matches. User
 * rows compare each user's position with the self user's global position to highlight the local
 * player. Clicks on a user row reach the listener as onItemClick with the row view.
 */
package pt.wm.triviaquiz.views.lists.ranking;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.ranking.RankingSelfUser;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.supers.App;

public class RankingAdapter extends BaseAdapter implements View.OnClickListener {

    public interface Listener {
        void onUserClick(RankingSimpleUser user);
        void onItemClick(RankingListItem item);

        Activity getActivity();
    }

    private final Listener listener;
    private final ArrayList<RankingItem> items;
    private final RankingSelfUser selfUser;
    private final int mode;

    public RankingAdapter(
            Listener listener,
            RankingSelfUser user,
            List<RankingSimpleUser> users,
            List<RankingSimpleUser> rest,
            int mode
    ) {

        this.selfUser = user;
        this.listener = listener;
        this.mode = mode;

        // Items are only built when users is non-null; e.g. 3 users and 2 rest gives u0 to u2 at
        // positions 0 to 2, the expand row at 3, then the rest at 0 and 1.
        items = new ArrayList<>();
        if (users != null) {
            int p = 0;
            for (RankingSimpleUser u : users) {
                u.setSection(2);
                u.setListPosition(p);
                items.add(u);
                p++;
            }
            if (rest != null && rest.size() > 0) {
                ExpandItem expand = new ExpandItem();
                expand.setListPosition(p);
                expand.setSection(2);
                items.add(expand);
                // Positions restart at zero for the rest, so its row striping begins fresh.
                p = 0;
                for (RankingSimpleUser u : rest) {
                    u.setSection(2);
                    u.setListPosition(p);
                    // Marks the user so bindUser passes mode 2 instead of 1 for these rows.
                    u.isInRest = true;
                    items.add(u);
                    p++;
                }
            }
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
        // The type code doubles as the view type, so each code must stay below getViewTypeCount.
        return itemAt(position).getType().getCode();
    }

    @Override
    public int getViewTypeCount() {
        return RankingItem.ItemType.count();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingItem item = itemAt(position);

        // Every non-expand item is cast to RankingSimpleUser, so the list must hold nothing else.
        return item instanceof ExpandItem ?
                bindSeparator(item, convertView, parent) :
                bindUser((RankingSimpleUser)item, convertView, parent);
    }

    private View bindSeparator(RankingItem item, View convertView, ViewGroup parent) {
        ViewTag tag;
        // A recycled view is reused only if it carries a ViewTag of the same item type; otherwise
        // a fresh separator is inflated.
        if (convertView == null || convertView.getTag() == null || ((ViewTag)convertView.getTag()).type != item.getType()) {
            convertView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.item_ranking_separator, parent, false);
            tag = new ViewTag();
            convertView.setTag(tag);
            tag.type = item.getType();
        }
        else {
            tag = (ViewTag) convertView.getTag();
        }
        tag.item = item;

        return convertView;
    }

    private View bindUser(RankingSimpleUser user, View convertView, ViewGroup parent) {

        ViewTag tag;
        if (convertView == null || convertView.getTag() == null || ((ViewTag)convertView.getTag()).type != user.getType()) {
            convertView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.item_ranking_list, parent, false);
            tag = new ViewTag();
            convertView.setTag(tag);
            tag.type = user.getType();
        }
        else {
            tag = (ViewTag) convertView.getTag();
        }
        tag.item = user;

        RankingListItem view = (RankingListItem)convertView;
        // A null position counts as 1, and the row is marked as the local player when that
        // position equals selfUser's global position.
        view.bind(user, user.getPosition() == null ? 1 : user.getPosition().intValue(), mode == 1 && user.isInRest ? 2 : mode, (user.getPosition() == null ? 1 : user.getPosition().intValue()) == selfUser.getGlobalPosition());
        view.setOnClickListener(this);
        // Even list positions stay transparent and odd ones get the alternate colour.
        view.setBackgroundColor(user.getListPosition() % 2 == 0 ? Color.TRANSPARENT : App.getAppContext().getResources().getColor(R.color.alternativeRowBackground));
        // Called after the stripe colour so the local player's highlight replaces it.
        view.setItsMe((user.getPosition() == null ? 1 : user.getPosition().intValue()) == selfUser.getGlobalPosition());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v != null && v.getTag() != null) {
            ViewTag tag = (ViewTag) v.getTag();
            // Only USER rows forward clicks; the clicked view is the RankingListItem itself, since
            // bindUser set its tag.
            switch (tag.type) {
                case USER:
                    listener.onItemClick((RankingListItem)v);
                    break;
            }
        }
    }

    private class ViewTag {
        public RankingItem item;
        RankingItem.ItemType type;
    }
}
