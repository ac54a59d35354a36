/*
 * Maps a row's name, url and title columns into a category, keeping the raw name in originalCode;
 * any failure, such as a missing column, returns null.
 */
package pt.wm.triviaquiz.model;

import android.database.Cursor;

/**
 * POJO that holds all the category data
 */
public class QuizCategory
{
	public String languageCode;
	public String url;
	public String title;
	// Language code as read from the database, before the UK case is mapped to "en"
	public String originalCode = ""; 

	public static QuizCategory fromCursor(Cursor c)
	{
		QuizCategory cat = null;

		try 
		{
			cat = new QuizCategory();
			cat.languageCode = (c.getString(c.getColumnIndex("name")));
			cat.url = (c.getString(c.getColumnIndex("url")));
			cat.title = (c.getString(c.getColumnIndex("title")));
			
			cat.originalCode = cat.languageCode;
			
			// UK is just EN based
			if(cat.languageCode.contains("_UK"))
				cat.languageCode = "en";
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			cat = null;
		}

		return cat;
	}
}
