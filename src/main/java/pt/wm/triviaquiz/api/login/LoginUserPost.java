/*
 * Login request payload: it adds email and password keys to the app, device, root and cheat fields
 * that UserPostObject fills in. The id is passed as null because no user id is known at this
 * point.
 */
package pt.wm.triviaquiz.api.login;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.UserPostObject;

public class LoginUserPost extends UserPostObject {
	
	@SerializedName("post_key_user_email")
	String email;
	
	@SerializedName("post_key_user_password")
	String password;
	
	public LoginUserPost(String version, String platform, String isPremium, String region, String email, String password, String country) {
		super(null, version, platform, isPremium, region, country);
		this.email = email;
		this.password = password;
	
	}
	
}
