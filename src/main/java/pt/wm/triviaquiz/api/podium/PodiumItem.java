/*
 * One week's podium of up to three RankingSimpleUser places, which can be placed in the ranking
 * list as a RankingItem. The list's builder sets the section and list position through the
 * setters. The type reported is always USER, the same type RankingUser reports. Extra properties
 * go into a map that is returned live.
 */
package pt.wm.triviaquiz.api.podium;

import java.util.HashMap;
import java.util.Map;

import pt.wm.triviaquiz.api.ranking.RankingSimpleUser;
import pt.wm.triviaquiz.views.lists.ranking.RankingItem;

public class PodiumItem implements RankingItem {

    private Long week;
    private RankingSimpleUser firstPlace;
    private RankingSimpleUser secondPlace;
    private RankingSimpleUser thirdPlace;
    /**
     * Package-visible and 0 until setSection and setListPosition are called. getSection and
     * getListPosition return these values unchanged.
     */
    int _section = 0;
    int _position = 0;
    /**
     * Created eagerly so puts never fail; getAdditionalProperties returns this same map.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The week
     */
    public Long getWeek() {
        return week;
    }

    /**
     * @param week The week
     */
    public void setWeek(Long week) {
        this.week = week;
    }

    /**
     * @return The firstPlace
     */
    public RankingSimpleUser getFirstPlace() {
        return firstPlace;
    }

    /**
     * @param firstPlace The firstPlace
     */
    public void setFirstPlace(RankingSimpleUser firstPlace) {
        this.firstPlace = firstPlace;
    }

    /**
     * @return The secondPlace
     */
    public RankingSimpleUser getSecondPlace() {
        return secondPlace;
    }

    /**
     * @param secondPlace The secondPlace
     */
    public void setSecondPlace(RankingSimpleUser secondPlace) {
        this.secondPlace = secondPlace;
    }

    /**
     * @return The thirdPlace
     */
    public RankingSimpleUser getThirdPlace() {
        return thirdPlace;
    }

    /**
     * @param thirdPlace The thirdPlace
     */
    public void setThirdPlace(RankingSimpleUser thirdPlace) {
        this.thirdPlace = thirdPlace;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public int getSection() {
        return _section;
    }

    public void setSection(int sect) {
        _section = sect;
    }

    @Override
    public int getListPosition() {
        return _position;
    }

    public void setListPosition(int pos) {
        _position = pos;
    }

    /**
     * USER is returned rather than a podium-specific value.
     */
    @Override
    public RankingItem.ItemType getType() {
        return ItemType.USER;
    }



}
