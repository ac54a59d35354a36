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
     * The name comes before email here, but the parent constructor receives everything except
     * the name.
     */
    public SignUpUserPost(String version, String platform, String isPremium, String region, String name, String email, String password, String country) {
        super(version, platform, isPremium, region, email, password, country);
        this.name = name;
    }
}
