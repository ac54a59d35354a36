package pt.wm.triviaquiz.api.ranking;

import java.util.HashMap;
import java.util.Map;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.supers.App;

/**
 * Only ID, Score and the positions come from the response. Name, avatar and premium are read from
 * local preferences on every call.
 */
public class RankingSelfUser {

    private Long ID;
    private Long Score;
    private Long GlobalPosition;
    private Long FriendsPosition;
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The logged-in user's name or the localized "you" string
     */
    public String getName() {
    	// A user who is not logged in gets the localized "you" text instead of a stored name.
    	return (UserPrefs.isLoggedIn() ? UserPrefs.getUserName() : App.getLocalizedString(R.string.you));
    }
    
    /**
     * @return The user's photo
     */
    public String getAvatar() {
    	return UserPrefs.getUserPhoto();
    }

    /**
     * @return Whether the user is premium
     */
    public boolean getIsPremium() {
    	return UserPrefs.isPremium();
    }

    /**
     * @return The ID
     */
    public Long getID() {
        return ID;
    }

    /**
     * @param ID The ID
     */
    public void setID(Long ID) {
        this.ID = ID;
    }

    /**
     * @return The GlobalPosition
     */
    public Long getGlobalPosition() {
        return GlobalPosition;
    }

    /**
     * @param GlobalPosition The GlobalPosition
     */
    public void setGlobalPosition(Long GlobalPosition) {
        this.GlobalPosition = GlobalPosition;
    }

    /**
     * @return The Score
     */
    public Long getScore() {
        return Score;
    }

    /**
     * @param Score The Score
     */
    public void setScore(Long Score) {
        this.Score = Score;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


}
