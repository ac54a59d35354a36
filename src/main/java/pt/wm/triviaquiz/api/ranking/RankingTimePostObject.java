/*
 * Adds nothing to RankingPostObject; it passes all five arguments through and serializes the same
 * keys under a distinct type.
 */
package pt.wm.triviaquiz.api.ranking;

public class RankingTimePostObject extends RankingPostObject {

	public RankingTimePostObject(String language, Long id, Integer type, Long score, int page) {
		super(language, id, type, score, page);
	}

}
