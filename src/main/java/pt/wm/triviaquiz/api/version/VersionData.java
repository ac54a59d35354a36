/*
 * Holds a version number and a list of ImageVersion entries, plus an open map for any other named
 * values.
 */
package pt.wm.triviaquiz.api.version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionData {
    private Integer Version;
    /**
     * Starts as an empty list, but setImages stores whatever it is given, null included, and
     * getImages returns that same list rather than a copy.
     */
    private List<ImageVersion> Images = new ArrayList<ImageVersion>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getVersion() {
        return Version;
    }

    public void setVersion(Integer version) {
        this.Version = version;
    }

    public List<ImageVersion> getImages() {
        return this.Images;
    }

    public void setImages(List<ImageVersion> Images) {
        this.Images = Images;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
