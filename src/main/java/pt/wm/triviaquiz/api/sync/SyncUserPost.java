package pt.wm.triviaquiz.api.sync;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.UserPostObject;

/**
 * User post fields plus the avatar. Avatar precedes language in this constructor but is not passed
 * to super.
 */
public class SyncUserPost extends UserPostObject {
    @SerializedName("post_key_user_avatar")
    String avatar;

    public SyncUserPost(Long idUser, String name, String email, String facebookToken, String regIdGCM, String avatar, String language) {
        super(idUser, name, email, facebookToken, regIdGCM, language);
        this.avatar = avatar;
    }
}
