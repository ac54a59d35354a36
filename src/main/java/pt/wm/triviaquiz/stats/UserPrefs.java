/*
 * Keeps user settings in an app-private preferences file, with one extra file that holds raw
 * longs. getPref and putPref are the common path: each value is turned into text (booleans as
 * "1"/"0"), passed through XorCipher, and parsed back according to the type of the default the
 * caller passes. On top of these sit the locale and region logic, login state, premium flag, sound
 * and vibration toggles, and a game-size index into the NumericTables arrays. getLanguageLocale
 * fills in and saves a full language_country code on first read, and getLanguageCode reduces that
 * code to an entry of languages. Region choice depends on getLanguageCode, so the language must be
 * settled before a region is read or shown.
 */
package pt.wm.triviaquiz.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.synotor.wmanalytics.WMAnalyticsManager;

import java.util.ArrayList;
import java.util.Locale;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.crypto.XorCipher;
import pt.wm.triviaquiz.database.DatabaseSchema;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.NumericTables;

public class UserPrefs {
    /**
     * Records the device locale as it was at this moment, so later language changes inside the app
     * do not alter what getOriginalLanguage and getOriginalCountry report.
     */
    public static void saveOriginalLocale(Context context) {
        putPref("user_prefs_original_locale_config_language", Locale.getDefault().getLanguage());
        putPref("user_prefs_original_locale_config_country", Locale.getDefault().getCountry());
    }

    public static String getOriginalCountry() {
        // An empty string means nothing has been saved yet, so the current default country is
        // stored now and returned; later calls get that same value even if the device locale
        // changes.
        String country = getPref("user_prefs_original_locale_config_country", "");

        if (country.equals("")) {
            putPref("user_prefs_original_locale_config_country", Locale.getDefault().getCountry());
            country = Locale.getDefault().getCountry();
        }

        return country;
    }

    public static String getOriginalLanguage() {
        // Uses the same save-on-first-read rule as getOriginalCountry, applied to the language.
        String language = getPref("user_prefs_original_locale_config_language", "");

        if (language.equals("")) {
            putPref("user_prefs_original_locale_config_language", Locale.getDefault().getLanguage());
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    /**
     * Language codes the app supports. getLanguageLocale and getLanguageCode compare against it,
     * and both take a shortcut when it holds a single entry.
     */
    public static final ArrayList<String> languages = buildLanguageList();

    private static ArrayList<String> buildLanguageList() {
        ArrayList<String> languages = new ArrayList<>();

        languages.add("br");
        languages.add("de");
        languages.add("en_us");
        languages.add("en_uk");
        languages.add("es");
        languages.add("fr");
        languages.add("gr");
        languages.add("it");
        languages.add("nl");
        languages.add("pl");
        languages.add("pt");
        languages.add("ro");
        languages.add("ru");

        return languages;
    }

    /**
     * Entries are upper-case, and contains is case-sensitive, so applyRegion only matches a
     * country code given in upper case, such as "MX".
     */
    private static final ArrayList<String> latamCountries = buildRegionList();

    private static ArrayList<String> buildRegionList() {
        ArrayList<String> latamCountries = new ArrayList<>();

        latamCountries.add("AR");
        latamCountries.add("BO");
        latamCountries.add("CL");
        latamCountries.add("CO");
        latamCountries.add("CR");
        latamCountries.add("DO");
        latamCountries.add("EC");
        latamCountries.add("GT");
        latamCountries.add("HN");
        latamCountries.add("MX");
        latamCountries.add("NI");
        latamCountries.add("PA");
        latamCountries.add("PE");
        latamCountries.add("PR");
        latamCountries.add("PY");
        latamCountries.add("SV");
        latamCountries.add("UY");
        latamCountries.add("VE");
        latamCountries.add("CU");
        latamCountries.add("US");

        return latamCountries;
    }

    /**
     * Exact match only: "en" and "es" pass, but "en_US" does not, so callers pass the short code
     * from getLanguageCode.
     */
    public static boolean isSpanishOrEnglish(String code) {
        return code.equals("es") || code.equals("en");
    }

    public static String getSavedRegion() {
        // The saved region is only used for English and Spanish. Every other language gets "All"
        // whatever is stored.
        if (isSpanishOrEnglish(getLanguageCode())) {
            return getPref("user_prefs_saved_region", "All");
        } else {
            return "All";
        }
    }

    public static void saveRegion(String region) {
        putPref("user_prefs_saved_region", region);
    }

    public static void setRegionFromLanguage(String languageCode) {
        applyRegion(languageCode, getOriginalCountry());
    }

    /**
     * The language is matched by prefix, so "en_GB" counts as English. For example, ("en", "gb")
     * saves "EN-UK", and ("es", "MX") matches latamCountries and saves "ES-AL". A language other
     * than en or es saves no region at all.
     */
    public static void applyRegion(String languageCode, String countryCode) {
        if (languageCode.toLowerCase(Locale.ENGLISH).startsWith("en")) {
            if (countryCode.equalsIgnoreCase("us")) {
                saveRegion("EN-US");
            } else if (countryCode.equalsIgnoreCase("gb") || countryCode.equalsIgnoreCase("uk")) {
                saveRegion("EN-UK");
            } else {
                saveRegion("All");
            }
        } else if (languageCode.toLowerCase(Locale.ENGLISH).startsWith("es")) {
            if (countryCode.equalsIgnoreCase("es")) {
                saveRegion("ES-ES");
            } else if (latamCountries.contains(countryCode)) {
                saveRegion("ES-AL");
            } else {
                saveRegion("All");
            }
        }

        // The flag is set for every language. Once it is set, shouldShowRegionPicker returns
        // false.
        putPref("user_prefs_did_set_region", true);
    }

    // Values are stored as encrypted strings (booleans as "1"/"0") and parsed back by the default's type
    public static <T> T getPref(String name, T def) {
        // If the key is missing, getString returns the default's own text. That text is parsed
        // without decryption, so getPref("user_prefs_settings_music", true) with no stored key
        // yields "1", which is read as true.
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs", Context.MODE_PRIVATE);

        Object storedDefault;

        if (def instanceof Boolean) {
            storedDefault = (((Boolean) def) ? "1" : "0");
        } else {
            storedDefault = def;
        }

        Object result;

        try {
            String storedValue = sharedPref.getString(name, "" + storedDefault);
            if (!storedValue.equals("" + storedDefault)) {
                storedValue = XorCipher.decryptDefault(storedValue);
            }

            if (def instanceof String) {
                result = storedValue;
            } else if (def instanceof Float) {
                result = Float.parseFloat(storedValue);
            } else if (def instanceof Integer) {
                result = Integer.parseInt(storedValue);
            } else if (def instanceof Long) {
                result = Long.parseLong(storedValue);
            } else if (def instanceof Boolean) {
                result = storedValue.equals("1");
            } else {
                // Only String, Float, Integer, Long and Boolean defaults are handled; a default of
                // any other type yields null.
                result = null;
            }
        } catch (Exception e) {
            // Unreadable value: store the default and read it again
            putPref(name, def);
            // The second read finds the value just written in encrypted form, decrypts it and
            // parses it.
            result = getPref(name, def);
        }

        return (T) result;
    }

    /**
     * Reads from a separate file holding plain longs. getLong throws when the key holds a value of
     * another type, and that case returns def.
     */
    public static long getLongPref(String name, long def) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs_def", Context.MODE_PRIVATE);

        try {
            return sharedPref.getLong(name, def);
        } catch (Exception e) {
            e.printStackTrace();

            return def;
        }
    }

    @SuppressLint("CommitPrefEdits")
    public static void putPref(String name, Object value) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        // Booleans are written as "1"/"0", which is the form getPref compares against. Any other
        // value is stored as its string form, encrypted.
        if (value instanceof Boolean) {
            value = (((Boolean) value) ? "1" : "0");
        }
        editor.putString(name, XorCipher.encryptDefault("" + value));
        // commit writes synchronously, so a getPref call made right after this one sees the new
        // value.
        editor.commit();
    }

    public static void putLongPref(String name, long value) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs_def", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    /**
     * Only the main encrypted file is watched. Changes written by putLongPref go to the other file
     * and do not reach this listener.
     */
    public static void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs", Context.MODE_PRIVATE);

        sharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("wm_trivia_quiz_user_prefs", Context.MODE_PRIVATE);

        sharedPref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean isLoggedIn() {
        // -1000 is the user id that means "no user": it is getUserId's default and the value
        // logOut writes.
        return getUserId() != -1000;
    }

    public static void saveLanguage(String language) {
        String toSave = language;
        // "br" is saved as "pt_BR". getLanguageCode maps "pt_BR" back to "br".
        if (language.equalsIgnoreCase("br")) {
            toSave = "pt_BR";
        }

        putPref("preferences_language", toSave);
    }

    public static String getLanguageLocale() {
        String language = "";

        if (languages.size() == 1) {
            if (languages.get(0).equals("pt")) {
                language = "pt_PT";
            } else {
                language = languages.get(0);
            }
        } else {
            // Falls back to the device language when nothing has been saved yet.
            language = getPref("preferences_language", Locale.getDefault().getLanguage());

            String langCode = language;

            // A code without a country part, such as "de", gets one added and saved below, so this
            // branch runs at most once until the language changes.
            if (langCode.split("_").length < 2) {
                boolean languageFound = false;

                for (String availableLanguage : languages) {
                    if (availableLanguage.equalsIgnoreCase(langCode)) {
                        languageFound = true;
                    }
                }

                if (languageFound) {
                    // Example: "de" is in languages, so on a German device it becomes "de_DE".
                    langCode = langCode + "_" + Locale.getDefault().getCountry();
                } else if (langCode.equalsIgnoreCase("pt") && Locale.getDefault().getCountry().equalsIgnoreCase("br")) {
                    langCode = "pt_BR";
                } else if (langCode.equalsIgnoreCase("el")) {
                    // Greek is listed as "gr" in languages, so the device code "el" fails the
                    // lookup above and is mapped here.
                    langCode = "el_GR";
                } else {
                    // Any other unmatched code falls back to English. For instance "en" itself is
                    // not an entry of languages, so it becomes "en_UK" or "en_US" depending on the
                    // device country.
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("gb") || Locale.getDefault().getCountry().equalsIgnoreCase("uk")) {
                        langCode = "en_UK";
                    } else {
                        langCode = "en_US";
                    }
                }

                language = langCode;

                saveLanguage(langCode);
            } else {
                language = langCode;
            }
        }

        return language;
    }

    public static String getLanguageCode() {
        String language = "";

        if (languages.size() == 1) {
            language = languages.get(0);
        } else {
            String languageCode =  getLanguageLocale();

            // The special locales are mapped back to their list entries before splitting.
            // Otherwise "pt_BR" would reduce to "pt" and "el_GR" to "el".
            if (languageCode.equalsIgnoreCase("pt_BR")) {
                languageCode = "br";
            } else if (languageCode.equalsIgnoreCase("el_GR")) {
                languageCode = "gr";
            }

            String[] spl = languageCode.split("_");

            if (spl.length > 0) {
                languageCode = spl[0];
            }

            // Example: "en_US" splits to "en", which is not in languages, so with several
            // languages the result is still "en".
            if (languages.contains(languageCode)) {
                language = languageCode;
            } else {
                if (languages.size() == 1) {
                    language = languages.get(0);
                } else {
                    language = "en";
                }
            }
        }

        return language;
    }

    public static boolean isPremium() {
        return getPref("user_prefs_is_premium", false);
    }

    public static String getPremiumString() {
        return isPremium() ? "yes" : "no";
    }

    public static void setPremiumFromString(String premiumString) {
        setPremium(premiumString.equals("yes"));
    }

    public static void setPremium(boolean isPremium) {
        putPref("user_prefs_is_premium", isPremium);
    }

    public static int getOnlineVersion() {
        // The key carries the language code, for example "user_prefs_online_version_de", so each
        // language keeps its own version. Before anything is stored, the value comes from
        // DatabaseSchema.getLanguageId.
        return getPref("user_prefs_online_version_" + getLanguageCode(), DatabaseSchema.getLanguageId(getLanguageCode()));
    }

    public static void setOnlineVersion(int onlineVersion) {
        putPref("user_prefs_online_version_" + getLanguageCode(), onlineVersion);
    }

    public static boolean isMusicEnabled() {
        return getPref("user_prefs_settings_music", true);
    }

    public static void setMusicEnabled(boolean enableMusic) {
        putPref("user_prefs_settings_music", enableMusic);
    }

    public static boolean isSoundEnabled() {
        return getPref("user_prefs_settings_sound", true);
    }

    public static void setSoundEnabled(boolean enableSound) {
        putPref("user_prefs_settings_sound", enableSound);
    }

    public static boolean isImageQuestionsEnabled() {
        return getPref("user_prefs_settings_use_image_questions", false);
    }

    public static boolean isVibrationEnabled() {
        return getPref("user_prefs_settings_vibration", false);
    }

    public static void setVibrationEnabled(boolean enableVibration) {
        putPref("user_prefs_settings_vibration", enableVibration);
    }

    public static int getSelectedGameCategory() {
        return getPref("user_prefs_selected_game_category", -1);
    }

    public static void setSelectedGameCategory(int selectedGameCategory) {
        putPref("user_prefs_selected_game_category", selectedGameCategory);
    }

    public static void logOut() {
        // Clears every stored user field and resets the stats before the id. The id is reset last,
        // so isLoggedIn keeps reporting true until the end of this method.
        WMAnalyticsManager.logLogOutWithMethod("Normal", true, null);

        setUserEmail("");
        setUserName("");
        setUserPassword("");
        setUserPhoto("");

        UserStats.resetAll(false);

        setUserId(-1000);
    }

    public static long getUserId() {
        return getPref("user_prefs_user_id", -1000L);
    }

    public static void setUserId(long userId) {
        putPref("user_prefs_user_id", userId);
    }

    public static String getUserName() {
        // When no user is logged in, the localized R.string.you text is shown instead of the
        // stored name.
        if (isLoggedIn()) {
            return getPref("user_prefs_user_name", "");
        } else {
            return App.getLocalizedString(R.string.you);
        }
    }

    public static void setUserName(String userName) {
        putPref("user_prefs_user_name", userName);
    }

    public static void setUserPassword(String userPassword) {
        putPref("user_prefs_user_password", userPassword);
    }

    public static void setUserEmail(String userEmail) {
        putPref("user_prefs_user_email", userEmail);
    }

    public static void setUserPhoto(String userPhoto) {
        // The getter below reads the same key, trailing underscore included.
        putPref("user_prefs_user_photo_", userPhoto);
    }

    public static String getUserPhoto() {
        return getPref("user_prefs_user_photo_", "");
    }

    public static String getLocaleCode() {
        // Puts the language in upper case and the country in lower case. Example: language "pt"
        // and country "BR" give "PT_br".
        return getOriginalLanguage().toUpperCase(Locale.ENGLISH) + "_" + getOriginalCountry().toLowerCase(Locale.ENGLISH);
    }

    public static int getWorldFlagResId(String localeCode) {
        if (localeCode != null) {
            // Only the part after the first underscore is used, in lower case. For "PT_br" the
            // drawable looked up is "world_flag_br".
            String[] spl = localeCode.split("_");

            if (spl.length > 1) {
                String country = spl[1].toLowerCase(Locale.ENGLISH);

                if (country.equals("uk")) {
                    country = "gb";
                }

                String resourceName = "world_flag_" + country;

                int flagResId = App.getAppResources().getIdentifier(resourceName, "drawable", App.getAppContext().getPackageName());

                // getIdentifier returns 0 when no drawable has that name. That case, a null code,
                // and a code with no underscore all fall through to world_flag_ww.
                if (flagResId > 0) {
                    return flagResId;
                }
            }
        }

        return R.drawable.world_flag_ww;
    }

    public static boolean shouldShowRegionPicker() {
        // The picker is offered only for English or Spanish, and only until applyRegion has set
        // the flag.
        return (isSpanishOrEnglish(getLanguageCode())) && !getPref("user_prefs_did_set_region", false);
    }

    public static void setNumberOfQuestions(int numberOfQuestions) {
        putPref("user_prefs_settings_number_of_questions", numberOfQuestions);
    }

    public static int getQuestionsPerGame() {
        // The stored value is an index, 1 by default. The same index selects the entry in every
        // NumericTables array below, so it must be valid for all of them.
        return NumericTables.questionsPerGame[getPref("user_prefs_settings_number_of_questions", 1)];
    }

    public static int getQuestionsPerCategory() {
        return NumericTables.questionsPerCategory[getPref("user_prefs_settings_number_of_questions", 1)];
    }

    public static int getLivesPerGame() {
        return NumericTables.lives[getPref("user_prefs_settings_number_of_questions", 1)];
    }

    public static int getInitialLives() {
        // Both the initial and the maximum lives return the same table value as getLivesPerGame.
        return getLivesPerGame();
    }

    public static int getMaxLives() {
        return getLivesPerGame();
    }

    public static int[] getQuestionsPerDifficulty() {
        // Returns a whole row of the table: one count per difficulty for the chosen game size.
        return NumericTables.questionsPerDifficulty[getPref("user_prefs_settings_number_of_questions", 1)];
    }
}
