/*
 * Request body that sends the database language twice: to PostData as the language, and under
 * post_key_database_language.
 */
package pt.wm.triviaquiz.api.version;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.api.post.PostData;

public class UpdateDBPostObject extends PostData {

    @SerializedName("post_key_database_language")
    String dbLanguage;

    public UpdateDBPostObject(String dbLanguage) {
        super(dbLanguage);
        this.dbLanguage = dbLanguage;
    }
}
