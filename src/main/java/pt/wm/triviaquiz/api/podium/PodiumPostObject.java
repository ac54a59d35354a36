/*
 * Request payload asking for one page of podiums, with the page under post_key_page and the
 * inherited language.
 */
package pt.wm.triviaquiz.api.podium;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

public class PodiumPostObject extends PostData {
	@SerializedName("post_key_page")
	int page;

	public PodiumPostObject(String language, int page) {
		super(language);
		this.page = page;
	}

}
