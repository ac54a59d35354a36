package pt.wm.triviaquiz.api.sync;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;
import pt.wm.triviaquiz.api.post.UserPostObject;

/**
 * Sync request body: the language plus the user object and the per-category stats.
 */
public class SyncDataPostObject extends PostData {

    @SerializedName("post_key_user")
    UserPostObject user;

    @SerializedName("post_key_stats")
    StatsPostObject stats;

    public SyncDataPostObject(String language, UserPostObject user, StatsPostObject stats) {
        super(language);
        this.user = user;
        this.stats = stats;
    }
}
