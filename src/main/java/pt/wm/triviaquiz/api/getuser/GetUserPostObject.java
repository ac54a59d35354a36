/*
 * Request payload that sends a user id under post_key_id, together with the language inherited
 * from PostData.
 */
package pt.wm.triviaquiz.api.getuser;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

public class GetUserPostObject extends PostData {
	@SerializedName("post_key_id")
	Long id;

	public GetUserPostObject(String language, Long id) {
		super(language);
		this.id = id;
	}
}
