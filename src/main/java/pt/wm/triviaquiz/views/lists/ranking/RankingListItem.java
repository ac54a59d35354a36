/*
 * A ranking row view that fills name, points, position, flag, podium medal and avatar from a
 * RankingSimpleUser. bind does the filling and, for the local player, hands over to bindSelf,
 * which uses stored prefs and stats instead of the user's data. refreshName sets the fitted name
 * from the same itsMe and user state that bind stores. setItsMe, called by the adapter after bind,
 * sets the highlight background and the points colour.
 */
package pt.wm.triviaquiz.views.lists.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.ui.CommonUtils;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.views.extended.AlphaTouchLayout;
import pt.wm.triviaquiz.views.extended.AutoResizeTextView;
import pt.wm.triviaquiz.views.extended.LetterImageView;

public class RankingListItem extends AlphaTouchLayout {

    RankingSimpleUser user;
    LetterImageView avatarView;
    ImageView flagView;
    TextView nameView;
    TextView pointsView;
    AutoResizeTextView positionView;

    boolean itsMe = false;
    int mode = 0;

    public RankingListItem(Context context) {
        super(context);
    }

    public RankingListItem(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Stores user, mode and itsMe first, since refreshName and bindSelf read them; any exception
     * is printed and ends binding early.
     */
    @SuppressLint("SetTextI18n")
    public void bind(RankingSimpleUser user, int position, int mode, boolean itsMe){
        try {
            this.user = user;
            this.mode = mode;
            this.itsMe = itsMe;
            nameView = (TextView) findViewById(R.id.nameTextView);
            pointsView = (TextView) findViewById(R.id.pointsTextView);
            positionView = (AutoResizeTextView) findViewById(R.id.rankingPositionTextView);
            avatarView = (LetterImageView) findViewById(R.id.userImageView);
            flagView = (ImageView) findViewById(R.id.userFlagImageView);
            // an ID of -1000 marks the local player
            flagView.setImageResource(UserPrefs.getWorldFlagResId(user.getId() == -1000 ? UserPrefs.getLocaleCode() : user.getCountry()));
            nameView.setText(this.user.getID() == -1000 ? App.getLocalizedString(R.string.you) : this.user.getName());
            pointsView.setText(CommonUtils.formatPoints(this.user.getScore()));
            // A null position is shown as 1.
            positionView.setText((user.getPosition() == null ? 1 : user.getPosition()) + "");
            // The medal shows only in mode 1 for positions 1 to 3 outside the rest list and
            // outside section 1; e.g. mode 1, position 2, section 2 shows the second-place medal.
            findViewById(R.id.podiumMedalImageView).setVisibility(mode != 1 || position > 3 || user.isInRest || user.getSection() == 1 ? View.GONE : View.VISIBLE);
            if (mode == 1 && position <= 3) {
                    ((ImageView)findViewById(R.id.podiumMedalImageView)).setImageResource(position == 1 ? R.drawable.icn_podium_medal_first : position == 2 ? R.drawable.icn_podium_medal_second : R.drawable.icn_podium_medal_third);
            }
            // For the local player the name, points, flag and avatar come from local prefs and
            // stats; otherwise the fitted name and the remote avatar are set.
            if (itsMe) {
                bindSelf();
            }else {
                refreshName();
                CommonUtils.bindAvatar(avatarView, user, getContext().getResources().getDimensionPixelSize(R.dimen.rankingFlagImageSize), true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With false the background is left as the caller set it, and only the points colour is reset.
     */
    public void setItsMe(boolean itsMe) {
        if (itsMe)
            setBackgroundColor(getContext().getResources().getColor(R.color.rankingUserPosition));
        pointsView.setTextColor(getContext().getResources().getColor(itsMe ? R.color.white: R.color.lightBlueText));
        this.itsMe = itsMe;
    }

    private void bindSelf() {
        try {
            // Looks the views up when the fields are still null, so bindSelf works even if they
            // were never found.
            if (nameView == null || avatarView == null) {
                nameView = (TextView) findViewById(R.id.nameTextView);
                pointsView = (TextView) findViewById(R.id.pointsTextView);
                positionView = (AutoResizeTextView) findViewById(R.id.rankingPositionTextView);
                avatarView = (LetterImageView) findViewById(R.id.userImageView);
                flagView = (ImageView) findViewById(R.id.userFlagImageView);
            }
            flagView.setImageResource(UserPrefs.getWorldFlagResId(UserPrefs.getLocaleCode()));
            // This text is overwritten by refreshName below, which sets the fitted version.
            nameView.setText(UserPrefs.isLoggedIn() ? UserPrefs.getUserName() : App.getLocalizedString(R.string.you));
            // Mode 0 shows the total score; any other mode, including 2 for rest rows, shows the
            // week score.
            pointsView.setText(CommonUtils.formatPoints(mode == 0 ? UserStats.getTotalScore() : UserStats.getWeekScore()));
            refreshName();
            CommonUtils.bindLocalAvatar(avatarView, getContext().getResources().getDimensionPixelSize(R.dimen.rankingImageSize), false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshName() {
        try {
            // Local player rows show the you string for ID -1000 and the stored user name
            // otherwise; other rows show the user's own name.
            CommonUtils.setFittedText(nameView, itsMe ? (this.user.getID() == -1000 ? App.getLocalizedString(R.string.you) : UserPrefs.getUserName()) : user.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RankingSimpleUser getUser() {
        return user;
    }

    public boolean isItsMe() {
        return itsMe;
    }
}
