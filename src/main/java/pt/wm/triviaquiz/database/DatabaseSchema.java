/*
 * Holds the SQL names and statements for the app's local database, all as static members that are
 * built once when the class is initialised. The Column enum maps each question field to the column
 * name actually stored. tableNames lists the tables, createStatements creates four of them, and
 * insertLanguageStatements fills app_langs with one row per language code. getLanguageId turns a
 * language code into a numeric id.
 */
package pt.wm.triviaquiz.database;

import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.supers.App;

public class DatabaseSchema {

    /**
     * Each constant's toString returns its stored name, so putting a Column into SQL text gives,
     * for example, "orange" for QUESTION rather than the constant's own name.
     */
    public enum Column {
        TABLE("food"),
        ID("banana"),
        QUESTION("orange"),
        ANSWER_CORRECT("apple"),
        ANSWER_WRONG_1("kiwi"),
        ANSWER_WRONG_2("lemon"),
        ANSWER_WRONG_3("grapes"),
        IMAGE("pear"),
        DIFFICULTY("peach"),
        VERSION("watermelon"),
        CATEGORY("berry"),
        REGION("melon");

        String value;

        Column(String value){
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public static final String[] tableNames = {
            "pergunta",
            "estatisticas",
            "estatisticas_temp",
            "SavedValues",
            "app_langs",
    };

    /**
     * Because of IF NOT EXISTS, these statements can run again without failing on tables that
     * already exist, but a changed definition is then not applied to an existing table. They
     * create estatisticas, estatisticas_temp, SavedValues and app_langs; nothing here creates
     * pergunta.
     */
    public static final String[] createStatements = {
            "CREATE TABLE IF NOT EXISTS 'estatisticas' ( " +
                    "'idPergunta' integer primary key, " +
                    "'numeroApareceu' integer, " +
                    "'numeroAcertou' integer, " +
                    "'sentToServer' integer NOT NULL DEFAULT 0);",
            "CREATE TABLE IF NOT EXISTS 'estatisticas_temp' ( " +
                    "'idPergunta' integer primary key, " +
                    "'numeroApareceu' integer, " +
                    "'numeroAcertou' integer);",
            "CREATE TABLE IF NOT EXISTS 'SavedValues' ( " +
                    "'Name' text primary key, " +
                    "'Value' text);",
            "CREATE TABLE IF NOT EXISTS 'app_langs' ( " +
                    "'name' text primary key, " +
                    "'url' text, " +
                    "'title' text);",
    };

    /**
     * These strings are built during class initialisation, so each title holds whatever
     * App.getLocalizedString returned at that moment, and a later change of locale does not update
     * them. en and en_UK get the same english title.
     */
    public static final String[] insertLanguageStatements = {
            "INSERT INTO app_langs(name, url, title) VALUES ('br', '', '" + App.getLocalizedString(R.string.brazilian) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('de', '', '" + App.getLocalizedString(R.string.deutsch) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('en', '', '" + App.getLocalizedString(R.string.english) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('en_UK', '', '" + App.getLocalizedString(R.string.english) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('es', '', '" + App.getLocalizedString(R.string.spanish) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('fr', '', '" + App.getLocalizedString(R.string.french) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('gr', '', '" + App.getLocalizedString(R.string.greek) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('it', '', '" + App.getLocalizedString(R.string.italian) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('nl', '', '" + App.getLocalizedString(R.string.nederlands) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('pl', '', '" + App.getLocalizedString(R.string.polski) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('pt', '', '" + App.getLocalizedString(R.string.portuguese) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('ro', '', '" + App.getLocalizedString(R.string.romanian) + "');",
            "INSERT INTO app_langs(name, url, title) VALUES ('ru', '', '" + App.getLocalizedString(R.string.russian) + "');",
    };

    public static String[] extraStatements = new String[]{};

    /**
     * A null languageCode throws NullPointerException from the switch. Any code not listed returns
     * 0, e.g. "en_UK". "tr" has an id but no app_langs row.
     */
    public static int getLanguageId(String languageCode) {
        // The string switch compares with equals, so the lookup is case-sensitive: for example,
        // getLanguageId("pt") returns 197 but getLanguageId("PT") returns 0.
        switch (languageCode) {
            case "br":
            case "de":
                return 100;
            case "en":
                return 124;
            case "tr":
                return 1;
            case "nl":
                return 34;
            case "es":
                return 150;
            case "fr":
                return 104;
            case "gr":
                return 23;
            case "it":
                return 115;
            case "pl":
                return 45;
            case "pt":
                return 197;
            case "ro":
                return 24;
            case "ru":
                return 10;
            default:
                return 0;
        }
    }
}
