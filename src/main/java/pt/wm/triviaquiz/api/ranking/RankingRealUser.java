/*
 * Full user record: profile fields plus a list of per-category SyncStat entries.
 * getAggregatedStats looks up the entry whose category id is -2 and caches it in a field.
 * getTotalQuestions and getTotalQuestionsCorrect each scan the same list for a given category id.
 */
package pt.wm.triviaquiz.api.ranking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pt.wm.triviaquiz.api.sync.SyncStat;

/**
 * Complete user with all their possible details.
 *
 */
public class RankingRealUser {

    private Long id;
    private Long score;
    private String name;
    private String avatar;
    private String language;
    private String isPremium;
    private ArrayList<Integer> _achievementsIds;
    /**
     * Cache for getAggregatedStats. setStats does not reset it, so once it is found or set, this
     * value is returned.
     */
    private SyncStat aggregatedStats;
    private List<SyncStat> stats; // complete stats united
    
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return The score
     */
    public Long getScore() {
        return score;
    }

    /**
     * @param score The score
     */
    public void setScore(Long score) {
        this.score = score;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar The avatar
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return The isPremium
     */
    public String getIsPremium() {
        return isPremium;
    }

    /**
     * @param isPremium The isPremium
     */
    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    /**
     * @return The stats
     */
    public List<SyncStat> getStats() {
        return stats;
    }

    /**
     * @param stats The stats
     */
    public void setStats(List<SyncStat> stats) {
        this.stats = stats;
    }
    
    public SyncStat getAggregatedStats() {
    	// The search runs only while the cache is null and stats is not empty. If no entry has
    	// category -2, the cache stays null and the scan repeats on every call.
    	if(aggregatedStats == null && this.stats != null && this.stats.size() > 0) {
    		for(SyncStat s : this.stats) {
    			// The first matching entry wins; any later entries with the same id are ignored.
    			if(s.getIdCategory() == -2) {
    				aggregatedStats = s;
    				break;
    			}
    		}
    	}
    	
    	return aggregatedStats;
    }
    
    public void setAggregatedStats(SyncStat s) {
    	this.aggregatedStats = s;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    /**
     * Returns the count from the first entry whose category matches. It returns 0 when stats is
     * null or empty or nothing matches, so 0 cannot tell a missing category from a real zero.
     */
    public long getTotalQuestions(int idCategory) {
    	long value = 0;
		
		if(this.stats == null || this.stats.size() < 1) {
			return 0;
		}
		
		for(SyncStat aggs : this.stats) {
			
			if(aggs.getIdCategory() == idCategory) {
				value = aggs.getTotalQuestions();
				break;	// quit for
			}
		}
		
		return value;
    }
    
    /**
     * Same lookup as getTotalQuestions but reads the correct-answer count; it returns 0 in the
     * same cases.
     */
    public long getTotalQuestionsCorrect(int idCategory) {
    	long value = 0;
		
		if(this.stats == null || this.stats.size() < 1) {
			return 0;
		}
		
		for(SyncStat aggs : this.stats) {
			
			if(aggs.getIdCategory() == idCategory) {
				value = aggs.getTotalQuestionsCorrect();
				break;	// quit for
			}
		}
		
		return value;
    }


}
