/*
 * Supplies the ranking and profile figures from one of two sources: the local player's UserStats
 * when localMode is set, or the remote user's aggregated stats otherwise. Every getter catches any
 * exception, such as a null user or a missing stat, and falls back to zero, or to level 1 in
 * getLevel, so callers never receive an exception from here.
 */
package pt.wm.triviaquiz.model;

import pt.wm.triviaquiz.api.ranking.RankingUser;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.ui.CommonUtils;

/**
 * User stats displayed on ranking and profile screen
 */
public class RankingStats
{
	boolean localMode = false; 
	/**
	 * Read only when localMode is false; a null here reaches the catch blocks and yields the
	 * fallbacks.
	 */
	RankingUser user = null;

	public RankingStats(boolean isLocal, RankingUser usr)
	{
		localMode = isLocal; 
		user = usr;
	}

	public String getScoreText()
	{
		try 
		{
			// Remote stats arrive as boxed numbers and are converted with longValue; a null value
			// throws inside the try, and a formatted 0 is shown.
			return localMode ? CommonUtils.formatScore(UserStats.getTotalScore()) : CommonUtils.formatScore(user.getUser().getAggregatedStats().getScore().longValue());
		}
		catch(Exception e) { e.printStackTrace(); return CommonUtils.formatScore(0L); }
	}

	public String getQuestionsText()
	{
		try 
		{
			return localMode ? CommonUtils.formatNumber(UserStats.getTotalQuestions()) : CommonUtils.formatNumber(user.getUser().getAggregatedStats().getTotalQuestions().longValue());
		}
		catch(Exception e) { e.printStackTrace(); return CommonUtils.formatNumber(0L); }
	}

	public String getGamesText()
	{
		try 
		{
			return localMode ? CommonUtils.formatNumber(UserStats.getTotalGames()) : CommonUtils.formatNumber(user.getUser().getAggregatedStats().getTotalGames().longValue());
		}
		catch(Exception e) { e.printStackTrace(); return CommonUtils.formatNumber(0L); }
	}

	public String getPerfectGamesText()
	{
		try 
		{
			return localMode ? CommonUtils.formatNumber(UserStats.getTotalPerfectGames()) : CommonUtils.formatNumber(user.getUser().getAggregatedStats().getTotalPerfectGames().longValue());
		}
		catch(Exception e) { e.printStackTrace(); return CommonUtils.formatNumber(0L); }
	}

	public long getCorrectQuestionsForCategory(int categoryIndex)
	{
		try 
		{
			// The same category index is passed unchanged to either source.
			return localMode ? UserStats.getTotalQuestionsCorrectFor(categoryIndex) : user.getUser().getTotalQuestionsCorrect(categoryIndex);
		}
		catch(Exception e) { e.printStackTrace(); return 0L; }
	}

	public long getQuestionsForCategory(int categoryIndex)
	{
		try 
		{
			return localMode ? UserStats.getTotalQuestionsFor(categoryIndex) : user.getUser().getTotalQuestions(categoryIndex);
		}
		catch(Exception e) { e.printStackTrace(); return 0L; }
	}

	public String getAccuracyText()
	{
		try 
		{
			// The remote accuracy is computed here from score and games with computeAverageScore,
			// while the local one comes ready-made from getAverageScore.
			return localMode ? CommonUtils.formatNumber(UserStats.getAverageScore()) : CommonUtils.formatNumber(UserStats.computeAverageScore(user.getUser().getAggregatedStats().getScore().longValue(), user.getUser().getAggregatedStats().getTotalGames().longValue()));
		}
		catch(Exception e) { e.printStackTrace(); return CommonUtils.formatNumber(0L); }
	}

	public long getLevel()
	{
		try 
		{
			// Falls back to level 1 rather than 0 when the stats cannot be read.
			return localMode ? UserStats.getLevelReached() : UserStats.levelFor(user.getUser().getAggregatedStats().getScore().longValue(), user.getUser().getAggregatedStats().getTotalGames().longValue());
		}
		catch(Exception e) { e.printStackTrace(); return 1L; }
	}

	public long getScoreWithGames()
	{
		try 
		{
			// The remote value adds 100 per game to the score, so 500 points over 3 games gives
			// 800.
			return localMode ? UserStats.getScoreWithGames() : user.getUser().getAggregatedStats().getScore().longValue() + user.getUser().getAggregatedStats().getTotalGames().longValue() * 100;
		}
		catch(Exception e) { e.printStackTrace(); return 0L; }
	}

	public long getCorrectQuestionsTotal()
	{
		try 
		{
			return localMode ? UserStats.getTotalQuestionsCorrect() : user.getUser().getAggregatedStats().getTotalQuestionsCorrect().longValue();
		}
		catch(Exception e) { e.printStackTrace(); return 0L; }
	}

	public long getQuestionsTotal()
	{
		try 
		{
			return localMode ? UserStats.getTotalQuestions() : user.getUser().getAggregatedStats().getTotalQuestions().longValue();
		}
		catch(Exception e) { e.printStackTrace(); return 0L; }
	}
}
