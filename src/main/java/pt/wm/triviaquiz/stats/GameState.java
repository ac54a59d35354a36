package pt.wm.triviaquiz.stats;

import android.app.Activity;
import android.content.Intent;

import com.synotor.wmads.WMAdManager;
import com.synotor.wmads.networks.WMSuperAd;
import com.synotor.wmcrosspromotion.CrossPromotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

import pt.wm.triviaquiz.GameActivity;
import pt.wm.triviaquiz.R;
import pt.wm.triviaquiz.supers.App;

/**
 * Controller to help managing the game state. This manages the Progress of the user and the
 * questions to be displayed.
 */
public class GameState {
    /**
     * All game state is static. A new process starts from these defaults, so the accessors reload
     * saved progress from preferences first.
     */
    public static boolean adPending = false;
    public static int questionIndex = 0;
    public static long correctQuestions = 0;
    public static long bestQuestionScore = 0L;
    public static long score = 0L;
    public static long serie = 0L;
    /**
     * Set only by loadProgress. Every accessor checks this flag, so the first access after a
     * restart resumes the saved game.
     */
    private static boolean loaded = false;
    private static int lives = UserPrefs.getInitialLives();
    private static boolean record = false;
    private static boolean video = true;
    private static ArrayList<Integer> categories;
    private static ArrayList<Integer> difficulties;
    private static ArrayList<Long> questions;
    private static ArrayList<Boolean> answers;
    private static int previousLevel = 0;
    private static long previousScore = 0L;
    private static int nextLevel = 0;
    private static long nextScore = 0L;

    /**
     * Starts a new game by restarting the GameState. This will be a new game for any of the given
     * categories
     *
     * @param activity Current activity
     * @param category Categories to request questions for
     */
    public static void startGame(Activity activity, int category) {
        // A new game starts with no ad waiting.
        adPending = false;

        // The false parameter ignores any saved progress, so a new game is generated
        loadProgress(false, category);

        // Set the previous best game with the previous highest score
        UserStats.setPreviousBestGame(category, UserStats.getBestGame(category));

        // Send intent to open the game
        activity.startActivity(new Intent(activity, GameActivity.class));
    }

    public static void showAd(Activity activity) {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }

        // Set before loading so the flag is already true when the ad callbacks arrive.
        adPending = true;

        // Load the full screen ad
        WMAdManager.loadFullScreenAds(activity, WMSuperAd.WMAdsLocation.FullScreenDefault);
    }

    /**
     * Method used to load the game progress, if one exists. Otherwise generate the categories and
     * difficulties of a new game and keep this state on the SharedPreferences
     */
    private static void loadProgress(boolean tryFromPref, int selectedCategory) {
        // Stored first so later lazy reloads use this category.
        UserPrefs.setSelectedGameCategory(selectedCategory);
        // Set the values to the defaults
        questionIndex = 0;
        bestQuestionScore = 0L;
        score = 0L;
        correctQuestions = 0L;
        serie = 0L;
        previousLevel = 0;
        previousScore = 0L;
        nextLevel = 0;
        nextScore = 0L;
        // Every field is reset before any read, so a failed or partial resume never mixes with the
        // previous game.
        lives = UserPrefs.getInitialLives();
        video = true;

        // Create the object classes needed to build the game
        categories = new ArrayList<>();
        difficulties = new ArrayList<>();
        questions = new ArrayList<>();
        answers = new ArrayList<>();

        // Flag to validate if we are able to fetch the progress previously saved
        boolean readProgressSuccessful = false;
        if (tryFromPref) {
            // Try to obtain the JSON string stored, if there is one
            String json = UserPrefs.getPref(
                    "game_user_prefs_saved_progress",
                    "{}");
            // "{}" is both the default and what saveProgress writes on failure, meaning no saved
            // progress.
            if (!json.equals("{}")) {
                try {
                    // Parse the string into a JSONObject
                    JSONObject gameState = new JSONObject(json);
                    // try to read the data, we should be able to find all fields contained on the new generated JSON String
                    if (gameState.has("categories") &&
                            gameState.has("difficulties") &&
                            gameState.has("questions") &&
                            gameState.has("answers") &&
                            gameState.has("index") &&
                            gameState.has("lives") &&
                            gameState.has("score") &&
                            gameState.has("correctQuestions")) {
                        // Load all the progress, in fact this will give the number of questions already asked
                        JSONArray categoriesSt = gameState.getJSONArray("categories");
                        JSONArray difficultiesSt = gameState.getJSONArray("difficulties");
                        JSONArray questionsSt = gameState.getJSONArray("questions");
                        JSONArray answersSt = gameState.getJSONArray("answers");
                        int indexSt = gameState.getInt("index");
                        int livesSt = gameState.getInt("lives");
                        long scoreSt = gameState.getLong("score");
                        long correctsSt = gameState.getLong("correctQuestions");
                        // These keys are not in the has() check. If one is absent getLong throws,
                        // and the catch below resets the state.
                        long bestQuestionScoreSt = gameState.getLong("bestQuestionScore");
                        long previousScoreSt = gameState.getLong("previousScore");
                        long nextScoreSt = gameState.getLong("nextScore");
                        int previousLevelSt = gameState.getInt("previousLevel");
                        int nextLevelSt = gameState.getInt("nextLevel");
                        long serieSt = gameState.getLong("serie");
                        boolean recordSt = gameState.getBoolean("record");
                        boolean videoSt = gameState.getBoolean("video");

                        // Validate that we have necessary questions obtained from the saved progress
                        if (categoriesSt.length() >= UserPrefs.getQuestionsPerGame() && difficultiesSt.length() == UserPrefs.getQuestionsPerGame()) {
                            // Add the categories from the progress
                            for (int i = 0; i < categoriesSt.length(); i++) {
                                // Reached only when the saved categories hold at least
                                // questions-per-game entries and the difficulties exactly that
                                // many; otherwise a new game is generated below.
                                categories.add(categoriesSt.getInt(i));
                            }

                            // Add the difficulties from the progress
                            for (int i = 0; i < difficultiesSt.length(); i++) {
                                difficulties.add(difficultiesSt.getInt(i));
                            }

                            // Add the questions from the progress
                            for (int i = 0; i < questionsSt.length(); i++) {
                                questions.add(questionsSt.getLong(i));
                            }

                            // Add the answers from the progress
                            for (int i = 0; i < answersSt.length(); i++) {
                                answers.add(answersSt.getBoolean(i));
                            }

                            questionIndex = indexSt;
                            score = scoreSt;
                            correctQuestions = correctsSt;
                            bestQuestionScore = bestQuestionScoreSt;
                            serie = serieSt;
                            record = recordSt;
                            previousLevel = previousLevelSt;
                            previousScore = previousScoreSt;
                            nextLevel = nextLevelSt;
                            nextScore = nextScoreSt;
                            lives = livesSt;
                            video = videoSt;
                            readProgressSuccessful = true;
                        }
                    }
                } catch (Exception ex) {
                    // Drops anything read before the failure, so a new game is generated below.
                    ex.printStackTrace();
                    // reset the in-memory state
                    categories = new ArrayList<>();
                    difficulties = new ArrayList<>();
                    questions = new ArrayList<>();
                    answers = new ArrayList<>();
                    questionIndex = 0;
                    bestQuestionScore = 0L;
                    correctQuestions = 0L;
                    score = 0L;
                    serie = 0L;
                    previousScore = 0L;
                    nextScore = 0L;
                    previousLevel = 0;
                    nextLevel = 0;
                    lives = UserPrefs.getInitialLives();
                    video = true;
                }
            }
        }

        // If no saved progress could be read, pick the categories and difficulties for a new game
        if (!readProgressSuccessful) {
            // -1 means all categories: each id gets questions-per-category slots, then the order
            // is shuffled. For example, 6 categories at 2 each give 12 entries.
            if (selectedCategory == -1) {
                // Add categories to be requested
                for (int category : UserStats.orderedIds) {
                    for (int i = 0; i < UserPrefs.getQuestionsPerCategory(); i++) {
                        categories.add(category);
                    }
                }
                Collections.shuffle(categories);
            } else {
                // A single category fills every slot of the game.
                for (int i = 0; i < UserPrefs.getQuestionsPerGame(); i++) {
                    categories.add(selectedCategory);
                }
            }

            // Difficulties 1 to 3 come from getQuestionsPerDifficulty()[i]; index 0 is not used.
            // For example, counts 4, 4, 2 give ten entries.
            for (int i = 1; i <= 3; i++) {
                for (int j = 0; j < UserPrefs.getQuestionsPerDifficulty()[i]; j++) {
                    difficulties.add(i);
                }
            }
            // Pads the difficulty list up to the questions-per-game length.
            if (difficulties.size() < UserPrefs.getQuestionsPerGame()) {
                Random random = new Random();
                while (difficulties.size() < UserPrefs.getQuestionsPerGame()) {
                    difficulties.add(4 + random.nextInt(1));
                }
            }

            // Shuffle by difficulty
            Collections.shuffle(difficulties);

            // Saved right away so a resumed game keeps the same category and difficulty plan.
            saveProgress();
        }

        loaded = true;
    }

    /**
     * Serializes the object to be saved on the user Preferences
     */
    private static void saveProgress() {
        try {
            // Build the JSONString to store
            JSONStringer gameStateSt = new JSONStringer()
                    .object()
                    .key("index").value(questionIndex)
                    .key("lives").value(lives)
                    .key("score").value(score)
                    .key("serie").value(serie)
                    .key("record").value(record)
                    .key("video").value(video)
                    .key("correctQuestions").value(correctQuestions)
                    .key("bestQuestionScore").value(bestQuestionScore)
                    .key("previousScore").value(previousScore)
                    .key("nextScore").value(nextScore)
                    .key("previousLevel").value(previousLevel)
                    .key("nextLevel").value(nextLevel)
                    .key("categories").array();
            for (Integer value : categories) {
                gameStateSt.value(value);
            }
            gameStateSt.endArray()
                    .key("difficulties").array();
            for (Integer value : difficulties) {
                gameStateSt.value(value);
            }
            gameStateSt.endArray()
                    .key("questions").array();
            for (Long value : questions) {
                gameStateSt.value(value);
            }
            gameStateSt.endArray()
                    .key("answers").array();
            for (Boolean value : answers) {
                gameStateSt.value(value);
            }
            gameStateSt.endArray().endObject();

            // Write to SharedPreferences the Json
            UserPrefs.putPref("game_user_prefs_saved_progress", gameStateSt.toString());

        } catch (Exception e) {
            e.printStackTrace();

            // Something wrong happened when writing the gameState, remove any value and don't bother!
            UserPrefs.putPref("game_user_prefs_saved_progress", "{}");
        }
    }

    /**
     * Get current question to be answered
     *
     * @return the question at the current index
     */
    public static pt.wm.triviaquiz.model.Question getCurrentQuestion() {

        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        int category;
        int level;
        // questions grows by one per shown question. An index beyond it means the question at this
        // index has not been picked yet.
        if (questions.size() <= questionIndex) {
            // Pick a new question
            if (difficulties.size() <= questionIndex) {
                // Past the end of the planned list, the first entry is reused instead of throwing.
                level = difficulties.get(0);
            } else {
                level = difficulties.get(questionIndex);
            }
            if (categories.size() <= questionIndex) {
                category = categories.get(0);
            } else {
                category = categories.get(questionIndex);
            }

            // The ids already used this game are passed along with the level, category and region.
            pt.wm.triviaquiz.model.Question question = App.getQuestionDatabase().getRandomQuestion(
                    level, category, UserPrefs.getSavedRegion(),
                    questions);

            // Not saved here; the id is stored by the next saveProgress call, such as in
            // answerQuestion.
            questions.add(question.id);
            return question;
        } else {
            // Question already existed in the database, just load
            return App.getQuestionDatabase().getQuestionById(questions.get(questionIndex));
        }
    }

    /**
     * Answer a question
     *
     * @param currentQuestionScore Points earned for this question
     */
    public static void answerQuestion(long currentQuestionScore) {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        // Any positive score counts as a correct answer; zero or less breaks the series.
        questionIndex++;
        correctQuestions += currentQuestionScore > 0L ? 1 : 0;
        score += currentQuestionScore;
        long prevSeries = serie;
        serie = currentQuestionScore > 0L ? serie + 1 : 0L;

        answers.add(currentQuestionScore > 0L);
        // With a series of 3 and a zero-score answer, prevSeries is 3 and that run is offered as
        // the best series.
        if (serie == 0L) {
            // serie ended
            UserStats.updateBestSerie(prevSeries, UserPrefs.getSelectedGameCategory());
        }
        bestQuestionScore = currentQuestionScore > bestQuestionScore ? currentQuestionScore : bestQuestionScore;

        saveProgress();
    }

    /**
     * @return the current number of lives
     */
    public static int getLives() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return lives;
    }

    /**
     * Ask if there are any lives
     *
     * @return true if there is any life, false otherwise
     */
    public static boolean hasLives() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return lives > 0;
    }

    /**
     * Lose a life
     */
    public static void loseLife() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        // Not clamped; hasLives reports false once this reaches 0.
        lives--;
        saveProgress();
    }

    /**
     * Gain a life
     */
    public static void gainLife() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        lives++;
        saveProgress();
    }

    /**
     * Stop offering the video for the rest of this game
     */
    public static void disableVideo() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        video = false;
        saveProgress();
    }

    public static boolean getVideo() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return video;
    }

    public static long getPreviousScore() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return previousScore;
    }

    public static long getNextScore() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return nextScore;
    }

    public static int getPreviousLevel() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return previousLevel;
    }

    public static int getNextLevel() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return nextLevel;
    }

    public static boolean hasScoreToReach() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        // True only between submitStats recording a higher score and advancePreviousScore.
        return previousScore < nextScore;
    }

    public static void advancePreviousScore() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        // After this, hasScoreToReach returns false until the next submitStats.
        previousScore = nextScore;
        saveProgress();
    }

    public static int getCategoryIcon(int category) {
        switch (category) {
            case 1:
                return R.drawable.icn_category_geography;
            case 2:
                return R.drawable.icn_category_entertainment;
            case 3:
                return R.drawable.icn_category_history;
            case 4:
                return R.drawable.icn_category_art;
            case 5:
                return R.drawable.icn_category_science;
            case 6:
                return R.drawable.icn_category_sports;
            default:
                return R.drawable.icn_category_geography;
        }
    }

    /**
     * Get Category name resource identifyer for the given category number
     *
     * @param category Identifyer of the category
     * @return name of the category
     */
    public static int getCategoryName(int category) {
        switch (category) {
            case 1:
                return R.string.geography;
            case 2:
                return R.string.entertainment;
            case 3:
                return R.string.history;
            case 4:
                return R.string.artAndLiterature;
            case 5:
                return R.string.scienceAndNature;
            case 6:
                return R.string.sports;
            default:
                return R.string.missingString;
        }
    }

    /**
     * -2 and the default "all" (which covers -1) have keys but no name or icon cases. Category 6
     * uses "sportsAndLeisure".
     */
    public static String getCategoryKey(int category) {
        switch (category) {
            case 1:
                return "geography";
            case 2:
                return "entertainment";
            case 3:
                return "history";
            case 4:
                return "artAndLiterature";
            case 5:
                return "scienceAndNature";
            case 6:
                return "sportsAndLeisure";
            case -2:
                return "accumulated";
            default:
                return "all";
        }
    }

    /**
     * returns the localized title for the given category
     *
     * @param category Category to obtain the title
     * @return title of category
     */
    public static String getCategoryTitle(int category) {
        return App.getLocalizedString(getCategoryName(category));
    }

    /**
     * Save stats of the finished game
     */
    public static void submitStats() {
        int category = UserPrefs.getSelectedGameCategory();
        if (!loaded) {
            loadProgress(true, category);
        }
        // Compared before tryUpdateBestGame below; afterwards the best game would equal this
        // score.
        record = score > UserStats.getBestGame(category);
        // Captured before adding this game's stats, so previous and next show the progress the
        // game made.
        previousScore = UserStats.getScoreWithGames();
        previousLevel = (int) UserStats.getLevelReached();
        // Saved so the record flag and previous values survive a restart before the stats are
        // added.
        saveProgress();

        UserStats.addTotalGames(1, category);
        // A perfect game needs every question correct; the count compares to questions-per-game.
        if (correctQuestions == UserPrefs.getQuestionsPerGame()) {
            UserStats.addTotalPerfectGames(1, category);
        }
        // Score-based stats are skipped for a zero-score game.
        if (score > 0) {
            UserStats.addTotalScore(score, category);
            UserStats.addWeekScore(score, category);
            UserStats.tryUpdateBestGame(score, category);
            UserStats.updateBestQuestion(bestQuestionScore, category);
        }
        // A series still running at the end never hit the reset in answerQuestion, so it is
        // offered here.
        if (serie > 0L) {
            UserStats.updateBestSerie(serie, category);
        }
        // Read after all stats are added; hasScoreToReach compares it with previousScore.
        nextScore = UserStats.getScoreWithGames();
        nextLevel = (int) UserStats.getLevelReached();
        saveProgress();

        CrossPromotion.recordGameSession();
    }

    public static ArrayList<Integer> getCategories() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return categories;
    }

    public static ArrayList<Boolean> getAnswers() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return answers;
    }

    public static boolean getRecord() {
        if (!loaded) {
            loadProgress(true, UserPrefs.getSelectedGameCategory());
        }
        return record;
    }
}
