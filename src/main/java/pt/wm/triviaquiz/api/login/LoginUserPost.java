package pt.wm.triviaquiz.api.login;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.UserPostObject;

public class LoginUserPost extends UserPostObject {
	
	@SerializedName("post_key_user_email")
	String username;
	
	@SerializedName("post_key_user_password")
	String password;
	
	public LoginUserPost(String userLocale, String country, String isPremium, String region, String email, String password, String version) {
		// There is no user id at login, so post_key_id is null. Gson omits null fields unless it
		// is configured to serialize nulls.
		super(null, userLocale, country, isPremium, region, version);
		this.username = email;
		this.password = password;
	
	}
	
}
