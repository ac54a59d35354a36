package pt.wm.triviaquiz.api.sync;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.UserPostObject;

/**
 * User post fields plus the avatar. Avatar precedes country in this constructor but is not passed
 * to super.
 */
public class SyncUserPost extends UserPostObject {
    @SerializedName("post_key_user_avatar")
    String avatar;

    public SyncUserPost(Long id, String version, String platform, String isPremium, String region, String avatar, String country) {
        super(id, version, platform, isPremium, region, country);
        this.avatar = avatar;
    }
}
