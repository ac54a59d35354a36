/*
 * Holds the account record carried inside SyncObject: identity, avatar, premium flag and a list of
 * per-category stats. getAggregatedStats scans that list for the global entry, so callers need not
 * filter it themselves. Every field is a reference type and stays null when the JSON omits it.
 */
package pt.wm.triviaquiz.api.sync;

import java.util.List;

/**
 * An account's data and per-category statistics, as the server sends them. Email and password are
 * set by the client after login or sign-up.
 */
public class SyncData {
    private Long id;
    private String name;
    private String email;
    private String password;
    private String avatar;
    private String isPremium;
    /**
     * May be null; getAggregatedStats checks for that before scanning.
     */
    private List<SyncStat> stats;

    public Long getId() {
        return id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return 'yes' | 'no'
     */
    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public List<SyncStat> getStats() {
        return stats;
    }

    public void setStats(List<SyncStat> stats) {
        this.stats = stats;
    }

    /**
     * The global entry (category -2), or null when the stats hold none.
     */
    public SyncStat getAggregatedStats() {
        if (stats != null) {
            for (SyncStat s : stats) {
                // The first match wins, so if the list held two entries with category -2, the
                // first one is returned.
                if (s.getIdCategory() == -2) {
                    return s;
                }
            }
        }
        return null;
    }
}
