/*
 * Ranking response that holds the caller's own entry plus a global list and a friends list, each a
 * RankingArray. Extra properties go into a map. All getters return the stored objects themselves.
 */
package pt.wm.triviaquiz.api.ranking;

import java.util.HashMap;
import java.util.Map;

public class RankingData {

    /**
     * With Gson's default field naming, the capitalized field names User, Global and Friends are
     * the JSON keys.
     */
    private RankingSelfUser User;
    /**
     * Left null when the response has no Global entry; callers must check before reading its
     * lists.
     */
    private RankingArray Global;
    private RankingArray Friends;
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The User
     */
    public RankingSelfUser getUser() {
        return User;
    }

    /**
     * @param User The User
     */
    public void setUser(RankingSelfUser User) {
        this.User = User;
    }

    /**
     * @return The Global
     */
    public RankingArray getGlobal() {
        return Global;
    }

    /**
     * @param Global The Global
     */
    public void setGlobal(RankingArray Global) {
        this.Global = Global;
    }

    /**
     * @return The Friends
     */
    public RankingArray getFriends() {
        return Friends;
    }

    /**
     * @param Friends The Friends
     */
    public void setFriends(RankingArray Friends) {
        this.Friends = Friends;
    }

    /**
     * Returns the live map, so callers' changes are stored here.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
