/*
 * Ranking request payload: it carries the user id, ranking type, score and page, with the
 * inherited language.
 */
package pt.wm.triviaquiz.api.ranking;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

public class RankingPostObject extends PostData {
	@SerializedName("post_key_id")
	Long id;
	@SerializedName("post_key_ranking_type")
	int type;
	@SerializedName("post_key_score")
	Long score;
	@SerializedName("post_key_page")
	int page;

	/**
	 * type is an Integer that is unboxed into the int field, so a null type throws a
	 * NullPointerException here.
	 */
	public RankingPostObject(String language, Long id, Integer type, Long score, int page) {
		super(language);
		this.id = id;
		this.type = type;
		this.score = score;
		this.page = page;
	}
}
