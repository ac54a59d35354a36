/*
 * Builds one category's stats payload for the sync request by reading locally stored counters and
 * copying them into Gson-annotated Long fields. build is the only way to create an instance: it
 * walks FIELDS_TO_SEND, looks each prefix up with the category id appended, and a string switch
 * routes each value to its field.
 */
package pt.wm.triviaquiz.api.sync;

import com.google.gson.annotations.SerializedName;

import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;

public class StatsInnerPostObject {

    /**
     * Preference key prefixes with the category id appended to each, so
     * "user_prefs_stats_best_game_" with category 3 reads "user_prefs_stats_best_game_3", and with
     * -1 reads "user_prefs_stats_best_game_-1". Each entry must match a case label in build
     * exactly, or its value reaches no field.
     */
    public static final String[] FIELDS_TO_SEND = new String[]{
            "user_prefs_stats_total_score_temp_", "user_prefs_stats_total_score_week_temp_", "user_prefs_stats_best_game_",
            "user_prefs_stats_best_question_", "user_prefs_stats_best_serie_", "user_prefs_stats_total_games_temp_",
            "user_prefs_stats_total_perfect_games_temp_", "user_prefs_stats_total_questions_temp_", "user_prefs_stats_total_questions_correct_temp_"
    };

    @SerializedName("post_key_stats_score")
    Long score;

    @SerializedName("post_key_stats_score_week")
    Long scoreWeek;

    @SerializedName("post_key_stats_best_score")
    Long bestGameScore;

    @SerializedName("post_key_stats_best_serie")
    Long bestSerie;

    @SerializedName("post_key_stats_best_question_score")
    Long bestQuestionScore;

    @SerializedName("post_key_stats_total_games")
    Long totalGames;

    @SerializedName("post_key_stats_total_perfect_games")
    Long totalPerfectGames;

    @SerializedName("post_key_stats_total_questions")
    Long totalQuestions;

    @SerializedName("post_key_stats_total_questions_correct")
    Long totalQuestionsCorrect;

    private StatsInnerPostObject() {
        // Only allow to be created from the static builder
    }

    /**
     * Missing preferences read as 0, so a category with no games yields zeros rather than nulls;
     * every prefix in the array has a case, so all nine fields end up set.
     */
    public static StatsInnerPostObject build(int category) {
        StatsInnerPostObject statsInnerPostObject = new StatsInnerPostObject();


        // Loop through all fields needed to send to the webservice
        for (String field : FIELDS_TO_SEND) {
            // get the local value of the field for the given categoryId
            long val = UserPrefs.getPref(field + category, 0L);
            // Assign the obtained value to the respective field on the statsInner object
            switch (field) {
                case "user_prefs_stats_total_score_temp_":
                    statsInnerPostObject.score = val;
                    break;
                // The week score ignores the value just read and is taken from
                // UserStats.getTempWeekScore for the same category instead.
                case "user_prefs_stats_total_score_week_temp_":
                    statsInnerPostObject.scoreWeek = UserStats.getTempWeekScore(category);
                    break;
                case "user_prefs_stats_best_game_":
                    statsInnerPostObject.bestGameScore = val;
                    break;
                case "user_prefs_stats_best_serie_":
                    statsInnerPostObject.bestSerie = val;
                    break;
                case "user_prefs_stats_best_question_":
                    statsInnerPostObject.bestQuestionScore = val;
                    break;
                case "user_prefs_stats_total_games_temp_":
                    statsInnerPostObject.totalGames = val;
                    break;
                case "user_prefs_stats_total_perfect_games_temp_":
                    statsInnerPostObject.totalPerfectGames = val;
                    break;
                case "user_prefs_stats_total_questions_temp_":
                    statsInnerPostObject.totalQuestions = val;
                    break;
                case "user_prefs_stats_total_questions_correct_temp_":
                    statsInnerPostObject.totalQuestionsCorrect = val;
                    break;
                // Reached only by a prefix added to the array without a matching case, and that
                // value is then dropped.
                default:
                    break;
            }
        }

        return statsInnerPostObject;
    }
}
