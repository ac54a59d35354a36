/*
 * A podium row view showing a week header and the name, points and flag of the first three places
 * of a PodiumItem. bind looks up every child view, then fills each place the same way from the
 * item.
 */
package pt.wm.triviaquiz.views.lists.ranking.podium;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.podium.PodiumItem;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.supers.App;

public class PodiumListItem extends PercentRelativeLayout {

    PodiumItem item;
    TextView weekHeaderView;
    TextView firstNameView;
    ImageView firstFlagView;
    TextView firstPointsView;
    TextView secondNameView;
    ImageView secondFlagView;
    TextView secondPointsView;
    TextView thirdNameView;
    ImageView thirdFlagView;
    TextView thirdPointsView;

    public PodiumListItem(Context context) {
        super(context);
    }

    public PodiumListItem(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Expects all three places to be non-null, since their fields are read without checks.
     */
    @SuppressLint("SetTextI18n")
    public void bind(PodiumItem item, int position){
        this.item = item;
        weekHeaderView = (TextView) findViewById(R.id.weekHeaderTextView);
        firstNameView = (TextView) findViewById(R.id.nameFirstPlaceTextView);
        firstPointsView = (TextView) findViewById(R.id.pointsFirstPlaceTextView);
        firstFlagView = (ImageView) findViewById(R.id.userFirstPlaceFlagImageView);
        secondNameView = (TextView) findViewById(R.id.nameSecondPlaceTextView);
        secondPointsView = (TextView) findViewById(R.id.pointsSecondPlaceTextView);
        secondFlagView = (ImageView) findViewById(R.id.userSecondPlaceFlagImageView);
        thirdNameView = (TextView) findViewById(R.id.nameThirdPlaceTextView);
        thirdPointsView = (TextView) findViewById(R.id.pointsThirdPlaceTextView);
        thirdFlagView = (ImageView) findViewById(R.id.userThirdPlaceFlagImageView);

        // The header depends on row position: 0 is this week, 1 last week, and others the week
        // label plus the item's week, e.g. position 3 gives the week string, a space, then
        // getWeek().
        weekHeaderView.setText(position == 0 ? App.getLocalizedString(R.string.thisWeek) : position == 1 ? App.getLocalizedString(R.string.lastWeek) : App.getLocalizedString(R.string.week) + " " + item.getWeek());

        // Names are fitted to their views, while points are set as plain formatted text.
        CommonUtils.setFittedText(firstNameView, item.getFirstPlace().getName());
        CommonUtils.setFittedText(secondNameView, item.getSecondPlace().getName());
        CommonUtils.setFittedText(thirdNameView, item.getThirdPlace().getName());

        firstPointsView.setText(CommonUtils.formatPoints(item.getFirstPlace().getScore()));
        secondPointsView.setText(CommonUtils.formatPoints(item.getSecondPlace().getScore()));
        thirdPointsView.setText(CommonUtils.formatPoints(item.getThirdPlace().getScore()));

        // Flags are chosen from each place's language, not its country.
        firstFlagView.setImageResource(UserPrefs.getWorldFlagResId(item.getFirstPlace().getLanguage()));
        secondFlagView.setImageResource(UserPrefs.getWorldFlagResId(item.getSecondPlace().getLanguage()));
        thirdFlagView.setImageResource(UserPrefs.getWorldFlagResId(item.getThirdPlace().getLanguage()));
    }

    /**
     * Returns the PodiumItem last passed to bind, or null before any bind.
     */
    public PodiumItem getUser() {
        return item;
    }
}
