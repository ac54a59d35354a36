/*
 * Wraps a parsed Gson JsonObject so request text can be edited key by key, by checking, removing
 * or setting string values, and then turned back into JSON text through toString.
 */
package pt.wm.triviaquiz.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A JSON object that a request body is rewritten through before it is sent.
 */
public class PostJson {

    private final JsonObject json;

    /**
     * Throws when the text is not a JSON object.
     */
    public PostJson(String json) {
        this.json = new JsonParser().parse(json).getAsJsonObject();
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public void remove(String key) {
        json.remove(key);
    }

    /**
     * addProperty replaces an existing key, so put overwrites as well as adds.
     */
    public void put(String key, String value) {
        json.addProperty(key, value);
    }

    public Object get(String key) {
        // Returns the JsonElement typed as Object, or null when the key is absent.
        return json.get(key);
    }

    /**
     * toString() of the result is the value's JSON text.
     */
    public JsonElement getElement(String key) {
        return json.get(key);
    }

    /**
     * A number comes back as its decimal text.
     */
    public String getString(String key) {
        // Throws when the key is missing, because get gives null, and when the value is an object
        // or array.
        return json.get(key).getAsString();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
