package pt.wm.triviaquiz.api.post;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.ui.CommonUtils;

/**************************************************************************************************************************
 *																														  *
 *		BASE USER POST OBJECT																							  *
 *																														  *
 **************************************************************************************************************************/
public class UserPostObject {
	// all posts have these
	@SerializedName("post_key_id")
	Long id;
	@SerializedName("post_key_user_version")
	String version;			// version of app
	@SerializedName("post_key_user_platform")
	String platform;
	@SerializedName("post_key_premium")
	String premium;
	@SerializedName("post_key_user_region")
	String region;
	@SerializedName("post_key_user_country")
	String country;
	@SerializedName("post_key_user_device_brand")
	String deviceBrand;			// Build.MANUFACTURER
	@SerializedName("post_key_user_device_model")
	String deviceModel;			// Build.MODEL
	@SerializedName("post_key_user_device_version")
	String deviceVersion;		// Build.VERSION.RELEASE (or "-") + " (" + Build.VERSION.SDK_INT + ")"
	@SerializedName("post_key_user_device_root")
	String deviceRoot;			// yes | no
	@SerializedName("post_key_user_app_debug") // is this a debug apk ?
	String appDebug;
	@SerializedName("post_key_user_app_cheats")
	CheatsPostObject appCheats; // cheats state reported with the post
	
	/**
	 * 
	 * @param id (optional) - id of user if already logged in!
	 * @param version - app version
	 * @param platform - platform (ex: Android)
	 * @param isPremium - 'yes' | 'no'
	 * @param region - app region
	 * @param country - ex: "en_US"
	 */
	public UserPostObject(Long id, String version, String platform, String isPremium, String region, String country) {
		this.id = id;
		this.version = version;
		this.platform = platform;
		this.premium = isPremium;
		this.region = region;
		this.country = country;
		
		// The device fields come from the running device, not from the caller.
		this.deviceBrand = Build.MANUFACTURER;
		this.deviceModel = Build.MODEL;
		// Example: release "13" on SDK 33 gives "13 (33)". A null release gives "- (33)".
		this.deviceVersion = (Build.VERSION.RELEASE == null ? "-" : Build.VERSION.RELEASE) + " (" + Build.VERSION.SDK_INT + ")";
		// The root check runs once per object, when it is built.
		this.deviceRoot = (CommonUtils.isRooted() ? "yes" : "no"); // if different from "no" marked as roooted		
		this.appDebug = "no";	// can be used when in debug mode mark as debug mode
		// Shares the single CheatsPostObject, so every post reports the same cheat state.
		this.appCheats = CheatsPostObject.build();
	}
}
