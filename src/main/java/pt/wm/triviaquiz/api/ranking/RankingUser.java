/*
 * One row of the ranking list, built by one of three factories: from a RankingRealUser, from
 * SyncData, or from the local RankingSelfUser. Each factory returns null if any step throws. A
 * null real user marks the local user's row: the name then comes from UserPrefs, the avatar is "",
 * and the id and country use fallbacks. Section and list position are set later by the list's
 * builder. getLong is a static helper that reads numbers from a map.
 */
package pt.wm.triviaquiz.api.ranking;

import java.util.HashMap;
import java.util.Map;

import pt.wm.triviaquiz.api.sync.SyncData;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.views.lists.ranking.RankingItem;

public class RankingUser implements RankingItem {

    /**
     * The factories store placeholders here, 0 or 1, instead of a real rank.
     */
    private Long position;
    private Long id;
    private Long score;
    private String isPremium;
    private String name;
    private String email;
    /**
     * When null, the row stands for the local user, and getName, getAvatar, getCountry and getID
     * switch to their fallbacks.
     */
    private RankingRealUser user;
    int _section = 0;
    int _position = 0;
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * A public flag, false by default; none of the code here sets it.
     */
    public boolean isInRest = false;	// quick validation

    /**
     * Copies the id, score, name and premium flag and keeps the source as the real user. A null
     * argument makes the first getter throw, which is caught, so the method returns null.
     */
    public static RankingUser initWithRankingRealUser(RankingRealUser user) {
    	RankingUser usr = null;
    	
    	try {
    		usr = new RankingUser();
    		usr.setID(user.getId());
    		usr.setPosition(0L);	// NOT SET on user!!!!
    		usr.setScore(user.getScore());
    		usr.setName(user.getName());
    		usr.setIsPremium(user.getIsPremium());
    		usr.setUser(user);
    	} catch (Exception e) {
    		e.printStackTrace();
    		usr = null;
    	}
    	
    	return usr;
    }
    
   /**
    * The score comes from the aggregated stats entry. If SyncData has no such entry, the
    * NullPointerException is caught and the method returns null.
    */
   public static RankingUser initWithSyncData(SyncData user) {
   	RankingUser usr = null;
   	
   	try {
   		usr = new RankingUser();
   		usr.setID(user.getId());
   		usr.setPosition(0L);	// NOT SET on user!!!!
   		usr.setScore(user.getAggregatedStats().getScore());
   		usr.setName(user.getName());
   		usr.setIsPremium(user.getIsPremium());
   		
   		// create dummy real user with stats
   		usr.setUser(new RankingRealUser());
   		// Copies the values just set on usr into a new RankingRealUser, so that per-category
   		// lookups work through getUser().
   		usr.getUser().setId(usr.id);
   		usr.getUser().setIsPremium(usr.isPremium);
   		// The real user was set two lines above, so usr.getName() returns the name field here;
   		// called earlier, it would return the UserPrefs name.
   		usr.getUser().setName(usr.getName());
   		usr.getUser().setAvatar(user.getAvatar());
   		usr.getUser().setStats(user.getStats());
   		
   	} catch (Exception e) {
   		e.printStackTrace();
   		usr = null;
   	}
   	
   	return usr;
   }
    
    /**
     * Builds the local user's row. Leaving the user null makes getName and getAvatar use the
     * local-user fallbacks.
     */
    public static RankingUser initWithRankingSelfUser(RankingSelfUser user) {
    	RankingUser usr = null;
    	
    	try {
    		usr = new RankingUser();
    		usr.setID(user.getID());
    		usr.setPosition(1L);	// marcado um mas nao e
    		usr.setScore(user.getScore());
    		usr.setName(user.getName());
    		// This is the only place the country is set, so getCountry returns the locale code for
    		// rows built here.
    		usr.country = UserPrefs.getLocaleCode();
    		// Converts the Boolean flag to the "yes"/"no" text that getIsPremium compares against.
    		usr.setIsPremium(user.getIsPremium() ? "yes" : "no");
    		usr.setUser(null); // no real user marks this as the local user
    	} catch (Exception e) {
    		e.printStackTrace();
    		usr = null;
    	}
    	
    	return usr;
    }

    /**
     * @return The position
     */
    public Long getPosition() {
        return position;
    }

    /**
     * @param position The position
     */
    public void setPosition(Long position) {
        this.position = position;
    }
    
    public long getID() {
    	// Falls back from the id field to the real user's id, and then to -1000. For example, a
    	// self row whose ID is null and whose user is null returns -1000.
    	return this.id == null ? (this.getUser() == null ? -1000 : this.getUser().getId()) : this.id; 
    }
    
    public void setID(Long id) {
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
     * @return isPremium
     */
    public Boolean getIsPremium() {
        // Only the exact text "yes" is true; null, "no" or any other value gives false.
        return isPremium != null && isPremium.equals("yes");
    }

    /**
     * @param isPremium 'yes' | 'no'
     */
    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    /**
     * @return The name, or the local user's name when there is no real user
     */
    public String getName() {
    	// The stored name is ignored when there is no real user.
    	return this.getUser() == null ? UserPrefs.getUserName() : name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The real user
     */
    public RankingRealUser getUser() {
        return user;
    }

    /**
     * @param user The real user
     */
    public void setUser(RankingRealUser user) {
        this.user = user;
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

    @Override
    public ItemType getType() {
        return ItemType.USER;
    }

    public String getAvatar() {
    	// Returns "" both when there is no real user and when that user has no avatar, never null.
    	return this.getUser() == null ? "" : this.getUser().getAvatar() == null ? "" : this.getUser().getAvatar();
    }

	private String country;
    public String getCountry() {
    	// Priority order: the stored country, then "en_US" when there is no real user, then the
    	// real user's language, with "" if that is null.
    	return this.country != null ? this.country : (this.getUser() == null ? "en_US" : (this.getUser().getLanguage() == null ? "" : this.getUser().getLanguage()));
    }


	/************************************************************************************************************************
	 *																														*
	 *		UTILITY METHODS																									*
	 *																														*
	 ************************************************************************************************************************/
    public long getId() {
    	// Alias of getID, with the same fallback chain.
    	return getID();
    }

    /**
     * Pega um valor hashmap passado como (Long) como for
     */
    public static Long getLong(HashMap<String,Object> hash, String key) {
		Object obj = hash.get(key);

		if(obj != null) {
			if( obj instanceof Integer ) {
				return (long) ((int) (Integer) obj);
			} else if( obj instanceof Long ) {
				return (long) obj;
			} else if( obj instanceof String ) {
				return Long.parseLong(obj.toString());
			} else if( obj instanceof Double ) {
				return (long) ((double) (Double) obj);
			} else if( obj instanceof Float ) {
				return (long) ((float) (Float) obj);
			} else if( obj instanceof Short ) {
				return (long) ((short) (Short) obj);
			}
		}
		
		return 0L;
	}

}
