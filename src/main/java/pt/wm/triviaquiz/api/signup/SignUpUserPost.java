package pt.wm.triviaquiz.api.signup;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.login.LoginUserPost;

/**
 * Login post fields plus the user's name, sent under post_key_user_name.
 */
public class SignUpUserPost extends LoginUserPost {

    @SerializedName("post_key_user_name")
    String name;

    /**
     * The name comes before language here, but the parent constructor receives everything except
     * the name.
     */
    public SignUpUserPost(String tok, String email, String facebookToken, String regIdToGCM, String name, String language, String versionCode, String platform) {
        super(tok, email, facebookToken, regIdToGCM, language, versionCode, platform);
        this.name = name;
    }
}
