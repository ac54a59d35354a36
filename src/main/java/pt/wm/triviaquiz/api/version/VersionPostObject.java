package pt.wm.triviaquiz.api.version;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

/**
 * Posts the language with a version number under post_key_version.
 */
public class VersionPostObject extends PostData {

    @SerializedName("post_key_version")
    Integer version;

    public VersionPostObject(String language, Integer version) {
        super(language);
        this.version = version;
    }
}
