package pt.wm.triviaquiz.api.version;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

/**
 * Posts the token with a version number under post_key_version.
 */
public class VersionPostObject extends PostData {

    @SerializedName("post_key_version")
    Integer version;

    public VersionPostObject(String token, Integer version) {
        super(token);
        this.version = version;
    }
}
