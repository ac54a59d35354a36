package pt.wm.triviaquiz.stats;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pt.wm.triviaquiz.api.sync.SyncStat;

/**
 * Helper class to manage e process user stats (ex. score, best game, best question, etc.)
 */
public class UserStats
{
	/**
	 * These ids are summed into the global -2 values by updateTotalsFromCategories. -2 is left out
	 * so the sum never includes its own previous value, while -1 is counted like any other
	 * category. resetAll and resetTempValues walk the same list.
	 */
	public static final int[] categoryIds =    { 4,   5,   6,   2,   1,   3, -1 };
	/**
	 * Both arrays hold the ids 1 to 6 in two different orders, and neither contains -1 or -2.
	 */
	public static final int[] orderedIds =     { 1,   2,   3,   4,   5,   6 };
	public static final int[] shuffledIds =    { 1,   3,   5,   2,   4,   6 };

	public static long baseUnit = 1;

	/**
	 * Calculate score for a given level of experience
	 * @param level the level of experience
	 * @return the score required for the given level
	 */
	public static long scoreForLevel(long level)
	{
		// The cubic factor equals (level-1)(level^2-5*level+12), so level 1 needs 0 points. Worked
		// values: level 2 is 10*1.8*6 + 10000 = 10108 and level 3 is 10*3.7*12 + 20000 = 20444.
		// The cast to long truncates toward zero.
		return (long)(10 * (0.1*Math.pow(level,3) + 1) * (Math.pow(level,3)-6*Math.pow(level,2) + 17*level - 12) + 10000 * (level-1.0));
	}

    /**
     * Will return the score the player has plus a score for the games he played (for ranking)
     * @return The score plus score for games
     */
    public static long getScoreWithGames() {
        // Each game adds 100 points, the same weight levelFor applies, so the ranking value and
        // the level come from the same combined total.
        return UserStats.getTotalScore() + UserStats.getTotalGames() * 100;
    }

	/**
	 * Gets the user's level of experience, based on current score and total games.
	 * @return the level of experience
	 */
	public static long getLevelReached()
	{
		return levelFor(UserStats.getTotalScore(), UserStats.getTotalGames());
	}

	/**
	 * Calculates the level of experience for a given score and games counts
	 * @param score the score used to calculate the level
	 * @param games the games count used to calculate the level
	 * @return the level of experience for the given score and games
	 */
	public static long levelFor(long score, long games)
	{
		long level = 1;
		// Each played game is worth 100 points toward the level.
		long total = score + (games * 100);
		long scoreForNextLevel = 0;

		while(scoreForNextLevel < total)
		{
			scoreForNextLevel = scoreForLevel(level);
			level++;
		}

		// After the loop, level is two past the last level whose threshold was below total, so
		// subtracting 2 gives the highest level L with scoreForLevel(L) < total. Thresholds are 0,
		// 10108 and 20444 for levels 1 to 3. A total of 15000 gives level 2, while exactly 10108
		// still gives level 1 because the test is strict.
		level = level - 2;
		// A total of 0 or less never enters the loop and leaves level at -1, so this floor keeps
		// the minimum at 1.
		if(level < 1) level = 1;

		return level;
	}

	// #==============================================================================================

	/**
	 * Gets the total score the user has.
	 * @return the total score the user has
	 */
	public static long getTotalScore()
	{
		// By Default set the categoryId with the gobal score category
		return getTotalScoreFor(-2);
	}

	/**
	 * Gets the total score the user has.
	 * @param categoryId the category id
	 * @return the total score for the given category
	 */
	public static long getTotalScoreFor(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_total_score_" + categoryId, 0L);
	}

	/**
	 * Sets the total score.
	 * @param totalScore the value
	 * @param categoryId the category ID
	 */
	public static void setTotalScore(long totalScore, int categoryId)
	{
		setTotalScoreFlagged(totalScore, categoryId, false);
	}

	/**
	 * This method is used internally to set the score from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalScore the total score
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the score is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setTotalScoreFlagged(long totalScore, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_score_" + categoryId, totalScore);
        // Writing one category rebuilds the global -2 value as the sum over categoryIds. Writing
        // -2 directly, or writing during a server sync, leaves the global value exactly as given.
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_score_");
	}

	/**
	 * Add to the total score increment the total score.
	 * @param addend the total score.
	 */
	public static void addTotalScore(long addend, int categoryId)
	{
		// The temp counter receives the same increment as the main total, but only for a real
		// category. resetTempValues zeroes the temp counters without touching the totals.
		setTotalScore(getTotalScoreFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempTotalScore(getTempTotalScore(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary total score the user has.
	 * @return the temporary total score the user has
	 */
	public static long getTempTotalScore(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_total_score_temp_" + categoryId, 0L);
	}

	/**
	 * Sets the temporary total score.
	 * @param totalScore the value
	 */
	public static void setTempTotalScore(long totalScore, int categoryId)
	{
		UserPrefs.putPref("user_prefs_stats_total_score_temp_" + categoryId, totalScore);
	}

	// #==============================================================================================

	/**
	 * Gets the week score the user has.
	 * @return the week score the user has
	 */
	public static long getWeekScore()
	{
		return getWeekScoreFor(-2); // By Default set the categoryId with the gobal score category
	}

	/**
	 * Gets the week score the user has.
	 * @param categoryId the category id
	 * @return the week score for the given category
	 */
	public static long getWeekScoreFor(int categoryId)
	{
		// The week number follows the French locale's calendar rules, where weeks start on Monday.
		// It is a week-of-year only, so the same numbered week in two different years compares
		// equal and does not trigger a reset.
		Calendar cal = Calendar.getInstance(Locale.FRANCE);
		int weekNumber = Integer.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
		// The default is the current week, so the very first read resets nothing. This stored week
		// number is shared by all categories, so all of them are cleared below.
		int userWeekNumber = UserPrefs.getPref("user_prefs_user_score_week_number", weekNumber);
		// clear score on new week
		if(userWeekNumber != weekNumber)
		{
			UserPrefs.putPref("user_prefs_user_score_week_number", weekNumber);
			// Zeroing the categories here also rebuilds the global week score through
			// setWeekScore.
			for (int id : categoryIds)
			{
				setWeekScore(0, id);
				setTempWeekScore(0, id);
			}
		}
		return UserPrefs.getPref("user_prefs_stats_total_score_week_" + categoryId, 0L);
	}

	/**
	 * Sets the week score.
	 * @param totalScore the value
	 * @param categoryId the category ID
	 */
	public static void setWeekScore(long totalScore, int categoryId)
	{
		setWeekScoreFlagged(totalScore, categoryId, false);
	}

	/**
	 * This method is used internally to set the score from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalScore the total score
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the score is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setWeekScoreFlagged(long totalScore, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_score_week_" + categoryId, totalScore);
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_score_week_");
	}

	/**
	 * Add to the week score increment the week score.
	 * @param addend the week score.
	 */
	public static void addWeekScore(long addend, int categoryId)
	{
		// Reading through getWeekScoreFor first applies any pending new-week reset, so in a new
		// week the addend lands on a zeroed score.
		setWeekScore(getWeekScoreFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempWeekScore(getTempWeekScore(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary week score the user has.
	 * @return the temporary week score the user has
	 */
	public static long getTempWeekScore(int categoryId)
	{
		Calendar cal = Calendar.getInstance(Locale.FRANCE);
		int weekNumber = Integer.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
		// -1 marks that no temp week number was stored yet. This stored number is separate from
		// the one read in getWeekScoreFor, so the two week checks can reset at different calls.
		long currentWeek = UserPrefs.getPref("user_prefs_user_score_temp_week_number", -1L);
		// clear score on new week, except when no week number was stored yet
		// where we don't erase the score
		if(currentWeek != weekNumber)
		{
			UserPrefs.putPref("user_prefs_user_score_temp_week_number", weekNumber);
			if (currentWeek != -1)
				for (int id : categoryIds)
					setTempWeekScore(0, id);
		}
		return UserPrefs.getPref("user_prefs_stats_total_score_week_temp_" + categoryId, 0L);
	}

	/**
	 * Sets the temporary week score.
	 * @param totalScore the value
	 * @param categoryId the category ID
	 */
	public static void setTempWeekScore(long totalScore, int categoryId)
	{
		UserPrefs.putPref("user_prefs_stats_total_score_week_temp_" + categoryId, totalScore);
	}

	// #==============================================================================================

	/**
	 * Gets the best score for a game of a category the user has.
	 * @param categoryId the category ID
	 * @return the best score the user has
	 */
	public static long getBestGame(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_best_game_" + categoryId, 0L);
	}

	/**
	 * Try to set the best score for a game of a category for the user.
	 * The best game will be set only if the previous is lower than the one to be set
	 * @param bestGame the score to try to set as a best game
	 * @param categoryId the category ID
	 * @return true if it is set the new best game, false otherwise
	 */
	public static boolean tryUpdateBestGame(long bestGame, int categoryId)
	{
		return updateBestGame(bestGame, categoryId, false, false);
	}

	/**
	 * Sets the best score for a game of a category the user has only if higher than the present best score.
	 * @param bestGame the value
	 * @param categoryId the category ID
	 */
	public static boolean updateBestGame(long bestGame, int categoryId, boolean forceUpdate, boolean syncingWithServer)
	{
        boolean updatedPrevious = false;
		long previousBestGame = getBestGame(categoryId);
		// forceUpdate lets a lower value, such as 0 on reset or a value from the server, replace
		// the stored best.
		if(forceUpdate || previousBestGame < bestGame)
		{
			UserPrefs.putPref("user_prefs_stats_best_game_" + categoryId, bestGame);
            // The global best only moves upward because the recursive call is unforced. Passing
            // syncingWithServer as true there adds nothing, since categoryId is then -2. A value
            // of 0 is never propagated, so a forced reset of a category leaves the global best
            // untouched.
            if (categoryId != -2 && !syncingWithServer && bestGame > 0)
                updateBestGame(bestGame, -2, false, true);
			updatedPrevious = true;
		}
        return updatedPrevious;
	}

	/**
	 * Sets the previous best score for a game used for comparison purposes when starting a new game.
	 * @param categoryId the category ID
	 * @param previousBestGame the previous best game value
	 */
	public static void setPreviousBestGame(int categoryId, long previousBestGame)
	{
		UserPrefs.putPref("user_prefs_stats_previous_best_game_" + categoryId, previousBestGame);
	}

	/**
	 * Gets the previous best score for a game of a category the user has used for comparison.
     * @param categoryId the category ID
	 * @return the previous best score for a game
	 */
	public static long getPreviousBestGame(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_previous_best_game_" + categoryId, 0L);
	}

	// #==============================================================================================

	/**
	 * Gets the best score for a serie of a category the user has.
     * @param idCategory the category ID
	 * @return the best serie the user has
	 */
	public static long getBestSerie(int idCategory)
	{
		return UserPrefs.getPref("user_prefs_stats_best_serie_" + idCategory, 0L);
	}

	/**
	 * Sets the best score for a serie of a category for the user only if lower than the present best score.
	 * @param bestSerie the value
     * @param idCategory the category ID
	 */
	public static void updateBestSerie(long bestSerie, int idCategory)
	{
		setBestSerie(bestSerie, idCategory, false, false);
	}

	public static void setBestSerie(long bestSerie, int idCategory, boolean forceUpdate, boolean syncingWithServer)
	{
		long previousBestSerie = getBestSerie(idCategory);

		// For series the lower value counts as better, and 0 means nothing stored yet, so any
		// value replaces a stored 0.
		if(forceUpdate || previousBestSerie == 0 || previousBestSerie > bestSerie)
		{
			UserPrefs.putPref("user_prefs_stats_best_serie_" + idCategory, bestSerie);
            // The unforced call applies the same rule to the global record: it takes the value
            // only when the global one is 0 or higher than bestSerie.
            if (idCategory != -2 && bestSerie > 0 && !syncingWithServer)
                setBestSerie(bestSerie, -2, false, true);
		}
	}

	// #==============================================================================================

	/**
	 * Gets the best score for a question of a category the user has.
	 * @param categoryId the category ID
	 * @return the best question score the user has
	 */
	public static long getBestQuestion(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_best_question_" + categoryId, 0L);
	}

	/**
	 * Sets the best score for a question of a category for the user only if higher than the present best score.
	 * @param bestQuestion the value
	 * @param categoryId the category ID
	 */
	public static void updateBestQuestion(long bestQuestion, int categoryId)
	{
		setBestQuestion(bestQuestion, categoryId, false, false);
	}

	public static void setBestQuestion(long bestQuestion, int categoryId, boolean forceUpdate, boolean syncingWithServer)
	{
		long previousBestQuestion = getBestQuestion(categoryId);

		// A stored 0 means nothing recorded yet, so the first value is taken even when it is not
		// higher.
		if(forceUpdate || previousBestQuestion == 0 || previousBestQuestion < bestQuestion)
		{
			UserPrefs.putPref("user_prefs_stats_best_question_" + categoryId, bestQuestion);
            // The unforced call lets the global best question rise only when this value beats it
            // or the global one is still 0.
            if (categoryId != -2 && bestQuestion > 0 && !syncingWithServer)
                setBestQuestion(bestQuestion, -2, false, true);
		}
	}

	// #==============================================================================================

	/**
	 * Gets the total games the user has played.
	 * @return the total games the user has
	 */
	public static long getTotalGames()
	{
		// By Default set the categoryId with the gobal score category
		return getTotalGamesFor(-2);
	}

	/**
	 * Gets the total games the user has played from a specific category.
	 * @param categoryId the category ID
	 * @return the total games the user has
	 */
	public static long getTotalGamesFor(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_games_" + categoryId), 0L);
	}

	/**
	 * Sets the total games.
	 * @param totalGames the total games value
	 * @param categoryId the category ID
	 */
	public static void setTotalGames(long totalGames, int categoryId)
	{
		setTotalGamesFlagged(totalGames, categoryId, false);
	}

	/**
	 * This method is used internally to set the total from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalGames the total games value
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the value is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setTotalGamesFlagged(long totalGames, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_games_" + categoryId, totalGames);
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_games_");
    }

	/**
	 * Add total games to the total games increment the user has.
     * @param addend the addend to add to the present total value
     * @param categoryId the category ID
	 */
	public static void addTotalGames(long addend, int categoryId)
	{
		setTotalGames(getTotalGamesFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempTotalGames(getTempTotalGames(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary total games the user has played.
     * @param categoryId the category ID
	 * @return the temporary total games the user has
	 */
	public static long getTempTotalGames(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_games_temp_" + categoryId), 0L);
	}

	/**
	 * Sets the temporary total games.
	 * @param totalGames the total games value
	 * @param categoryId the category ID
	 */
	public static void setTempTotalGames(long totalGames, int categoryId)
	{
		UserPrefs.putPref(("user_prefs_stats_total_games_temp_" + categoryId), totalGames);
	}

	// #==============================================================================================

	/**
	 * Gets the total number of perfect games played by the user, regardless of category.
	 * @return the total perfect games played by the user
	 */
	public static long getTotalPerfectGames()
	{
		// By Default set the categoryId with the gobal score category
		return getTotalPerfectGamesFor(-2);
	}

	/**
	 * Gets the total number of perfect games played by the user for a category
	 * @param categoryId the category ID
	 * @return the total perfect games played by the user
	 */
	public static long getTotalPerfectGamesFor(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_total_perfect_games_" + categoryId, 0L);
	}

	/**
	 * Sets the total number of perfect games played
	 * @param totalPerfectGames the new total perfect games
	 * @param categoryId the category ID
	 */
	public static void setTotalPerfectGames(long totalPerfectGames, int categoryId)
	{
		setTotalPerfectGamesFlagged(totalPerfectGames, categoryId, false);
	}

	/**
	 * This method is used internally to set the total from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalPerfectGames the total perfect games value
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the value is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setTotalPerfectGamesFlagged(long totalPerfectGames, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_perfect_games_" + categoryId, totalPerfectGames);
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_perfect_games_");
	}

	/**
	 * Add perfect games to the total perfect games for a specific category
	 * @param addend the value to add
     * @param categoryId the caegory ID
	 */
	public static void addTotalPerfectGames(long addend, int categoryId)
	{
		setTotalPerfectGames(getTotalPerfectGamesFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempTotalPerfectGames(getTempTotalPerfectGames(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary total number of perfect games played by the user for a category
	 * @param categoryId the category id
	 * @return the temporary total perfect games played by the user
	 */
	public static long getTempTotalPerfectGames(int categoryId)
	{
		return UserPrefs.getPref("user_prefs_stats_total_perfect_games_temp_" + categoryId, 0L);
	}

	/**
	 * Sets the temporary total number of perfect games played
	 * @param totalPerfectGames the new total perfect games
	 * @param categoryId the category id
	 */
	public static void setTempTotalPerfectGames(long totalPerfectGames, int categoryId)
	{
		UserPrefs.putPref("user_prefs_stats_total_perfect_games_temp_" + categoryId, totalPerfectGames);
	}

	// #==============================================================================================

	/**
	 * Gets the total questions the user has played.
	 * @return the total questions the user has
	 */
	public static long getTotalQuestions()
	{
		// By Default set the categoryId with the gobal score category
		return getTotalQuestionsFor(-2);
	}

	/**
	 * Gets the total questions the user has played from a category.
	 * @return the total questions the user has from a category
	 */
	public static long getTotalQuestionsFor(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_questions_" + categoryId), 0L);
	}

	/**
	 * Sets the total questions.
     * @param totalQuestions the total questions value
     * @param categoryId the category ID
	 */
	public static void setTotalQuestions(long totalQuestions, int categoryId)
	{
		setTotalQuestionsFlagged(totalQuestions, categoryId, false);
	}

	/**
	 * This method is used internally to set the total from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalQuestions the total questions value
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the value is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setTotalQuestionsFlagged(long totalQuestions, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_questions_" + categoryId, totalQuestions);
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_questions_");
    }

	/**
	 * Add total questions the user play to the questions number increment the user has.
	 * @param addend the total questions to be added
     * @param categoryId the category ID
	 */
	public static void addTotalQuestions(long addend, int categoryId)
	{
		setTotalQuestions(getTotalQuestionsFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempTotalQuestions(getTempTotalQuestions(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary total questions the user has played.
     * @param categoryId the category ID
	 * @return the temporary total questions the user has
	 */
	public static long getTempTotalQuestions(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_questions_temp_" + categoryId), 0L);
	}

	/**
	 * Sets the temporary total questions.
	 * @param totalQuestions the total questions value
     * @param categoryId the category ID
	 */
	public static void setTempTotalQuestions(long totalQuestions, int categoryId)
	{
		UserPrefs.putPref(("user_prefs_stats_total_questions_temp_" + categoryId), totalQuestions);
	}

	// #==============================================================================================

	/**
	 * Gets the total questions correct the user has played.
	 * @return the total questions correct the user has
	 */
	public static long getTotalQuestionsCorrect()
	{
		// By Default set the categoryId with the gobal score category
		return getTotalQuestionsCorrectFor(-2);
	}

	/**
	 * Gets the total questions correct the user has played from a category
	 * @param categoryId the category id
	 * @return the total questions correct the user has
	 */
	public static long getTotalQuestionsCorrectFor(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_questions_correct_" + categoryId), 0L);
	}

	/**
	 * Sets the total questions correct.
     * @param totalQuestionsCorrect the total questions correct value
     * @param categoryId the category ID
	 */
	public static void setTotalQuestionsCorrect(long totalQuestionsCorrect, int categoryId)
	{
		setTotalQuestionsCorrectFlagged(totalQuestionsCorrect, categoryId, false);
	}

	/**
	 * This method is used internally to set the total from a category and also avoid updating the global score.
	 * This, as the value for Global would be changed from the responses from the server and can't be constantly updated
	 * @param totalQuestionsCorrect the total questions corrcet value
	 * @param categoryId the category id
	 * @param syncingWithServer indicates if the value is being updated from the server. This will avoid the global score values to be updated
	 */
	public static void setTotalQuestionsCorrectFlagged(long totalQuestionsCorrect, int categoryId, boolean syncingWithServer)
	{
		UserPrefs.putPref("user_prefs_stats_total_questions_correct_" + categoryId, totalQuestionsCorrect);
        if (categoryId != -2 && !syncingWithServer)
            updateTotalsFromCategories("user_prefs_stats_total_questions_correct_");
    }

	/**
	 * Add total questions correct to the total number of questions correct the user has increment the user has.
	 * @param addend the total questions correct increment
     * @param categoryId the category ID
	 */
	public static void addTotalQuestionsCorrect(long addend, int categoryId)
	{
		setTotalQuestionsCorrect(getTotalQuestionsCorrectFor(categoryId) + addend, categoryId);
        if (categoryId != -2)
            setTempTotalQuestionsCorrect(getTempTotalQuestionsCorrect(categoryId) + addend, categoryId);
	}

	/**
	 * Gets the temporary total questions correct for a category the user has played.
     * @param categoryId the category ID
	 * @return the temporary total questions correct the user has from a category
	 */
	public static long getTempTotalQuestionsCorrect(int categoryId)
	{
		return UserPrefs.getPref(("user_prefs_stats_total_questions_correct_temp_" + categoryId), 0L);
	}

	/**
	 * Sets the temporary total questions correct.
	 * @param totalQuestionsCorrect the total questions correct value
     * @param categoryId the category ID
	 */
	public static void setTempTotalQuestionsCorrect(long totalQuestionsCorrect, int categoryId)
	{
		UserPrefs.putPref(("user_prefs_stats_total_questions_correct_temp_" + categoryId), totalQuestionsCorrect);
	}

	// #==============================================================================================

	public static void setTotalPodiumsFirst(long totalPodiums)
	{
		UserPrefs.putPref("user_prefs_stats_total_podiums_first", totalPodiums);
	}

	public static void setTotalPodiumsSecond(long totalPodiums)
	{
		UserPrefs.putPref("user_prefs_stats_total_podiums_second", totalPodiums);
	}

	public static void setTotalPodiumsThird(long totalPodiums)
	{
		UserPrefs.putPref("user_prefs_stats_total_podiums_third", totalPodiums);
	}

	// #==============================================================================================

	public static void resetAll(boolean complete) {
		// With complete false only the log-out flag below is written and every stat is kept.
		if (complete)
		{
			// Each category reset also rebuilds the global totals from the sum, which is 0 once
			// the last category in the list is cleared.
			for(int categoryId : categoryIds){
				UserStats.setTotalScore(0L, categoryId);
				UserStats.setWeekScore(0, categoryId);
				UserStats.setTotalGames(0, categoryId);
				UserStats.setTotalPerfectGames(0, categoryId);
				UserStats.setTotalQuestions(0, categoryId);
				UserStats.setTotalQuestionsCorrect(0, categoryId);
				UserStats.updateBestGame(0, categoryId, true, false);
				UserStats.setBestQuestion(0, categoryId, true, false);
				UserStats.setBestSerie(0, categoryId, true, false);

				// Reset the temp values
				UserStats.setTempTotalScore(0L, categoryId);
				UserStats.setTempWeekScore(0, categoryId);
				UserStats.setTempTotalGames(0, categoryId);
				UserStats.setTempTotalPerfectGames(0, categoryId);
				UserStats.setTempTotalQuestions(0, categoryId);
				UserStats.setTempTotalQuestionsCorrect(0, categoryId);
			}

			// The global best values still need this explicit reset: the forced zero writes in the
			// loop never reach -2, because propagation requires a value above 0.
			UserStats.setTotalScore(0L, -2);
			UserStats.setTotalGames(0, -2);
			UserStats.setTotalPerfectGames(0, -2);
			UserStats.setTotalQuestions(0, -2);
			UserStats.setTotalQuestionsCorrect(0, -2);
			UserStats.updateBestGame(0, -2, true, false);
			UserStats.setBestQuestion(0, -2, true, false);
			UserStats.setBestSerie(0, -2, true, false);

			// Reset the temp values
			UserStats.setTempTotalScore(0L, -2);
			UserStats.setTempTotalGames(0, -2);
			UserStats.setTempTotalPerfectGames(0, -2);
			UserStats.setTempTotalQuestions(0, -2);
			UserStats.setTempTotalQuestionsCorrect(0, -2);

			UserStats.setTotalPodiumsFirst(0);
			UserStats.setTotalPodiumsSecond(0);
			UserStats.setTotalPodiumsThird(0);
		}

		// set the flag that the user has logged out from the system again
		UserPrefs.putPref("user_prefs_did_log_out", true);
	}

	/**
	 * Reset the temp values
	 */
	public static void resetTempValues() {
		for(int categoryId : categoryIds){
			UserStats.setTempTotalScore(0L, categoryId);
			UserStats.setTempWeekScore(0, categoryId);
			UserStats.setTempTotalGames(0, categoryId);
			UserStats.setTempTotalPerfectGames(0, categoryId);
			UserStats.setTempTotalQuestions(0, categoryId);
			UserStats.setTempTotalQuestionsCorrect(0, categoryId);
		}
	}

	/* Apply stats from the sync action */
	public static void applySyncStats(List<SyncStat> stats) {
		// Any exception, including the one from calling size() on a null list, is printed and
		// swallowed. Values written before it stay stored, so a failure mid-list can leave a
		// partial sync.
		try
		{
			// An empty list changes nothing. Otherwise the global values are zeroed first, so a
			// sync without a -2 entry leaves them at 0 rather than at the previous local values.
			// These writes target -2, so none of them rebuilds the global sums.
			if (stats.size() > 0)
			{
				setTotalScore(0, -2);
				setTempTotalScore(0, -2);
				setWeekScore(0, -2);
				setTempWeekScore(0, -2);
				setTotalGames(0, -2);
				setTempTotalGames(0, -2);
				setTotalQuestions(0, -2);
				setTempTotalQuestions(0, -2);
				setTotalQuestionsCorrect(0, -2);
				setTempTotalQuestionsCorrect(0, -2);
				updateBestGame(0, -2, true, false);
				setBestQuestion(0, -2, true, false);
				setBestSerie(0, -2, true, false);
			}

            for (SyncStat stat : stats) {
                int idCategory = stat.getIdCategory().intValue();
                // Podium counts are read only from the global entry.
                if (idCategory == -2)
                {
                    setTotalPodiumsFirst(stat.getTotalPodiumFirstPlace());
                    setTotalPodiumsSecond(stat.getTotalPodiumSecondPlace());
                    setTotalPodiumsThird(stat.getTotalPodiumThirdPlace());
                }
                // The true flag stops category values from rebuilding the global sums, so the
                // global totals come only from the -2 entry.
                setTotalScoreFlagged(stat.getScore(), idCategory, true);
                setWeekScoreFlagged(stat.getScoreWeek(), idCategory, true);
                setTotalGamesFlagged(stat.getTotalGames(), idCategory, true);
                setTotalPerfectGamesFlagged(stat.getTotalPerfectGames(), idCategory, true);
                setTotalQuestionsFlagged(stat.getTotalQuestions(), idCategory, true);
                setTotalQuestionsCorrectFlagged(stat.getTotalQuestionsCorrect(), idCategory, true);
                // Forced so the server value replaces the local best even when it is worse. The
                // true flag keeps a category's best from being pushed into the global record.
                updateBestGame(stat.getBestGameScore(), idCategory, true, true);
                setBestQuestion(stat.getBestQuestionScore(), idCategory, true, true);
                setBestSerie(stat.getBestSerie(), idCategory, true, true);
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long scoreFromTime(float elapsedTime, int difficulty) {
		// The score falls linearly as elapsedTime rises over a range of 45000. A value of 0
		// gives 1000, 22500 gives 500 and 45000 gives 0, while values above 45000 give a negative
		// score.
		return (long) (1000 * (45000f - elapsedTime) / 45000f);
	}

	public static long getAverageScore()
	{
		return computeAverageScore(getTotalScore(), getTotalGames());
	}

	public static long computeAverageScore(long score, long games)
	{
		return games > 0 ? score / games : 0;
	}

	public static void clearLogOutFlag() {
		// clear the log out flag if it is set
		if (UserPrefs.getPref("user_prefs_did_log_out", false))
			UserPrefs.putPref("user_prefs_did_log_out", false);
	}

    /**
     * Stores the sum of the given stat over all categories as the global (-2) value
     */
    private static void updateTotalsFromCategories(String statsType) {
        long total = 0;
        // Categories with no stored value count as 0.
        for(int categoryId : categoryIds)
            total += UserPrefs.getPref(statsType + categoryId, 0L);
        // The literal "-2" matches the key that the setters build by concatenating the int -2 onto
        // the same prefix.
        UserPrefs.putPref(statsType + "-2", total);
    }
}
