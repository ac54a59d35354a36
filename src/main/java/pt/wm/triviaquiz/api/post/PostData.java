/*
 * Base for request payloads: every subclass serializes its language under post_key_language.
 */
package pt.wm.triviaquiz.api.post;

import com.google.gson.annotations.SerializedName;

public abstract class PostData {
	@SerializedName("post_key_language")
	protected String language;
	
	public PostData(String language) {
		this.language = language;
	}
}
