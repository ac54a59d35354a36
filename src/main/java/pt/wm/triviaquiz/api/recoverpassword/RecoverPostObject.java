package pt.wm.triviaquiz.api.recoverpassword;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

/**
 * Adds the user's email to the token-carrying post body.
 */
public class RecoverPostObject extends PostData {
    @SerializedName("post_key_user_email")
    String email;

    /**
     * The token goes to PostData; the email is sent under post_key_user_email.
     */
    public RecoverPostObject(String tok, String email) {
        super(tok);
        this.email = email;
    }
}
