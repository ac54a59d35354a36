package pt.wm.triviaquiz.api.ranking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names are capitalized to match the response keys, because Gson maps by field name here.
 */
public class RankingArray {
    /**
     * The lists start empty and stay empty when a key is absent. An explicit JSON null or a setter
     * can still make them null.
     */
    private List<RankingSimpleUser> Top = new ArrayList<>();
    private List<RankingSimpleUser> Rest = new ArrayList<>();
    private List<RankingSimpleUser> All = new ArrayList<>();
    /**
     * Boxed, so the value is null when the response has no such key.
     */
    private Integer TotalUsers;
    private Integer Position;
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The Top
     */
    public List<RankingSimpleUser> getTop() {
        return Top;
    }

    /**
     * @param Top The Top
     */
    public void setTop(List<RankingSimpleUser> Top) {
        this.Top = Top;
    }

    /**
     * @return The Rest
     */
    public List<RankingSimpleUser> getRest() {
        return Rest;
    }

    /**
     * @param Rest The Rest
     */
    public void setRest(List<RankingSimpleUser> Rest) {
        this.Rest = Rest;
    }

    /**
     * 
     * @return The All possible Users
     */
    public List<RankingSimpleUser> getAll() {
        return All;
    }
    
    /**
     * 
     * @param all The All possible Users
     */
    public void setAll(List<RankingSimpleUser> all) {
    	this.All = all;
    }
    
    /**
     * @return The TotalUsers
     */
    public Integer getTotalUsers() {
        return TotalUsers;
    }

    /**
     * @param TotalUsers The TotalUsers
     */
    public void setTotalUsers(Integer TotalUsers) {
        this.TotalUsers = TotalUsers;
    }

    /**
     * @return The Position
     */
    public Integer getPosition() {
        return Position;
    }

    /**
     * @param Position The Position
     */
    public void setPosition(Integer Position) {
        this.Position = Position;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
