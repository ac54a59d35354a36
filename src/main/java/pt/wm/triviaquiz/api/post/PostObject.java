/*
 * Outer request envelope that sends the token, timestamp and language, with a PostData payload
 * under post_key_data. The shorter constructors chain into the four-argument one and leave the
 * fields they omit as null. Before sending, the request converter strips post_key_id_token, fills
 * in a missing timestamp and Base64-encodes the data.
 */
package pt.wm.triviaquiz.api.post;

import com.google.gson.annotations.SerializedName;

/**************************************************************************************************************************
 *																														  *
 *		BASE POST OBJECT																								  *
 *																														  *
 **************************************************************************************************************************/
public class PostObject {
	// all posts have these
	@SerializedName("post_key_id_token")
	String token;
	/**
	 * If this is null and the Gson instance omits nulls, the key is absent and the converter puts
	 * "-" in its place.
	 */
	@SerializedName("post_key_timestamp")
	Long timeStamp;
	@SerializedName("post_key_language")
	String language;
	
	/**
	 * When null, the converter adds no data encoding and the checksum is sent empty.
	 */
	@SerializedName("post_key_data")
	PostData data;
	
	/**
	 * Leaves the token, timestamp and data null.
	 */
	public PostObject(String language) {
		this(null, null, language);
	}
	
	public PostObject(String token, Long timestamp, String language) {
		this(token, timestamp, language, null);
	}
	
	public PostObject(String token, Long timestamp, String language, PostData data) {
		this.token = token;
		this.timeStamp = timestamp;
		this.language = language;
		this.data = data;
	}
}
