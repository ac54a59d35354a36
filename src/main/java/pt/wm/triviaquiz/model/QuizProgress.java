/*
 * Holds one category's correct and total counts with a string resource for its title, and formats
 * them for display.
 */
package pt.wm.triviaquiz.model;

import pt.wm.triviaquiz.stats.GameState;
import pt.wm.triviaquiz.supers.App;
import pt.wm.triviaquiz.ui.CommonUtils;

public class QuizProgress
{
	private int categoryId = -1;

	private int titleResId = 0;

	private long correctCount = 0;
	private long totalCount = 0;

	public QuizProgress(int titleResId, long correctCount, long totalCount)
	{
		this.titleResId = titleResId;
		this.correctCount = correctCount;
		this.totalCount = totalCount;
	}

	public String getTitle()
	{
		return App.getLocalizedString(titleResId);
	}

	public String getCountsText()
	{
		return CommonUtils.formatNumber(correctCount) + "/" + CommonUtils.formatNumber(totalCount);
	}

	public float getCorrectRatio()
	{
		// The cast comes before the division, so 3 of 4 gives 0.75 rather than 0; a zero total
		// gives 0 instead of NaN.
		return totalCount > 0 ? (float) correctCount/totalCount : 0.0F; 
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	public int getCategoryIcon()
	{
		return GameState.getCategoryIcon(categoryId);
	}
}
