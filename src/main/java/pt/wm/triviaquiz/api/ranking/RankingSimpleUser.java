/*
 * Holds one ranked player as parsed from the server, plus the list bookkeeping the ranking adapter
 * sets: section, list position and the separator flag. As a RankingItem it always reports the USER
 * type, so the adapter can tell player rows from other items. Score and position are boxed and
 * stay null when the JSON omits them.
 */
package pt.wm.triviaquiz.api.ranking;

import pt.wm.triviaquiz.views.lists.ranking.RankingItem;

/**
 * A row of a ranking list or a podium place, filled by Gson. The field names are the JSON keys;
 * country and language are locales such as "pt_PT".
 */
public class RankingSimpleUser implements RankingItem {

    private Long id;
    private String name;
    private String avatar;
    private Long score;
    private Long position;
    private String country;
    private String language;
    /**
     * Set only through setSection and setListPosition in this class; 0 until then.
     */
    int _section = 0;
    int _position = 0;
    public boolean isInRest = false;	// set by the adapter for rows after the separator

    /**
     * A row without an id is the local player, -1000, as in RankingUser.
     */
    public long getID() {
        // Unboxes id with -1000 as the fallback, so callers always get a primitive and never a
        // null.
        return id == null ? -1000 : id;
    }

    /**
     * Delegates to getID, so both names give the same value, the -1000 fallback included.
     */
    public long getId() {
        return getID();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    @Override
    public ItemType getType() {
        return ItemType.USER;
    }
}
