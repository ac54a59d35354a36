/*
 * Podium page response: a count and a list of PodiumItem, plus a map of extra properties. The
 * getters return the stored list and map themselves, so callers that change them change this
 * object.
 */
package pt.wm.triviaquiz.api.podium;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodiumData {

    /**
     * Kept as a separate value; nothing here keeps it equal to the size of podiums.
     */
    private Long numberOfPodiums;
    private List<PodiumItem> podiums;

    /**
     * Created eagerly, so setAdditionalProperty never hits a null map.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The numberOfPodiums
     */
    public Long getNumberOfPodiums() {
        return numberOfPodiums;
    }

    /**
     * @param numberOfPodiums The numberOfPodiums
     */
    public void setNumberOfPodiums(Long numberOfPodiums) {
        this.numberOfPodiums = numberOfPodiums;
    }

    /**
     * @return The podiums
     */
    public List<PodiumItem> getPodiums() {
        return podiums;
    }

    /**
     * @param podiums The podiums
     */
    public void setPodiums(List<PodiumItem> podiums) {
        this.podiums = podiums;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
