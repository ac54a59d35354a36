package pt.wm.triviaquiz.api.recoverpassword;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

/**
 * Adds the user's email to the language-carrying post body.
 */
public class RecoverPostObject extends PostData {
    @SerializedName("post_key_user_email")
    String email;

    /**
     * The language goes to PostData; the email is sent under post_key_user_email.
     */
    public RecoverPostObject(String language, String email) {
        super(language);
        this.email = email;
    }
}
