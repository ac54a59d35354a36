/*
 * Keeps the app's SQLite data: the user's statistics and saved values live in the helper-managed
 * database, while the questions come from a per-language asset file that is copied into the
 * database folder and attached under the alias DbQuestions each time the database opens. Callers
 * construct the class, then either call open() or let any query open it lazily through
 * getDatabase(). An upgrade snapshots the user's rows into fields, drops and recreates the tables,
 * and restores the rows; the next onOpen then prunes the temporary statistics. Random question
 * selection favours questions with the lowest counts in estatisticas_temp, and recordAnswer keeps
 * both statistics tables and UserStats counting in step.
 */
package pt.wm.triviaquiz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pt.wm.triviaquiz.model.Question;
import pt.wm.triviaquiz.model.QuizCategory;
import pt.wm.triviaquiz.stats.UserPrefs;
import pt.wm.triviaquiz.stats.UserStats;
import pt.wm.triviaquiz.ui.CommonUtils;

public class QuestionDatabase {

    private final Context        context;
    private SQLiteDatabase       database;
    private OpenHelper           helper;
    /**
     * Rows captured by onUpgrade from SavedValues, estatisticas_temp and estatisticas; they are
     * non-null only between onUpgrade and the onCreate call it makes, which reinserts them and
     * sets them back to null.
     */
    private ArrayList<ContentValues> savedValues;
    private ArrayList<ContentValues> statisticsTemp;
    private ArrayList<ContentValues> statistics;
    
    public QuestionDatabase(Context context) {
        this.context = context;
        // The language code is read once here, so the helper copies and attaches the question file
        // for the language in force at construction.
        helper = new OpenHelper(this.context, UserPrefs.getLanguageCode());
    }

    public QuestionDatabase open() throws SQLException {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        try {
            if (getDatabase() != null) {
                // Detaching before helper.close() releases the attached question file along with
                // the main database.
                getDatabase().execSQL("detach database DbQuestions");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }
    
    /**
     * Opens the database on first use. If open() throws, the error is printed and null is
     * returned, which is why every public query checks for null first.
     */
    private SQLiteDatabase getDatabase() {
    	if (database == null) {
    		try { open(); } catch (Exception e) { e.printStackTrace(); }
    	}
    	return database;
    }

    private class OpenHelper extends SQLiteOpenHelper {
    	
    	boolean upgradePending = false;
    	int previousVersion = 0;
    	final String languageCode;
    	
        public OpenHelper(Context context, String languageCode) {
            // Helper-managed database "WM_Trivia" at schema version 5; a device holding an older
            // version goes through onUpgrade.
            super(context, "WM_Trivia", null, 5);
            this.languageCode = languageCode;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for(String s: DatabaseSchema.createStatements)
                db.execSQL(s);
            try {
                // The asset copy has to come before the statements below. A copy failure is logged
                // and creation carries on, and onOpen tries the copy again when the attach fails.
                copyAssetDatabase(languageCode);
            } catch (Exception e) {
            	e.printStackTrace();
            	Crashlytics.log("Crash: " + e.getMessage());
			}
            for(String s: DatabaseSchema.extraStatements)
                db.execSQL(s.replace("INSERT INTO", "INSERT OR REPLACE INTO"));
            
            for(int i = 0; i < DatabaseSchema.insertLanguageStatements.length; i++) {
            	db.execSQL(DatabaseSchema.insertLanguageStatements[i]);
            }
			
            // The user's data carried over from onUpgrade is restored only after the fresh tables
            // and seed rows exist. Saved values with no Name are skipped, and CONFLICT_REPLACE
            // lets restored rows overwrite any seeded row with the same key.
            if (savedValues != null) {
            	for(ContentValues cv : savedValues) {
            		if (cv != null && cv.get("Name") != null) {
            			db.insertWithOnConflict("SavedValues", null, cv, SQLiteDatabase.CONFLICT_REPLACE);	
            		}            		
            	}
            	savedValues = null;
            }
            if (statisticsTemp != null) {
            	for (ContentValues cv : statisticsTemp) {
            		db.insertWithOnConflict("estatisticas_temp", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            	}
                statisticsTemp = null;
            }
            if (statistics != null) {
            	for (ContentValues cv : statistics) {
            		db.insertWithOnConflict("estatisticas", null, cv, SQLiteDatabase.CONFLICT_REPLACE);	
            	}            	
                statistics = null;
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            // The copy is redone whenever the stored version for this language is below 5, for
            // example when the language has never been copied or the copy failed after the file
            // was written.
            if(UserPrefs.getPref("user_prefs_database_version_" + languageCode, Integer.valueOf(0)) < 5) {
            	try {
            		copyAssetDatabase(languageCode);
            		UserPrefs.setOnlineVersion(DatabaseSchema.getLanguageId(UserPrefs.getLanguageCode()));
            	} catch (Exception e) {
            		e.printStackTrace();
            		Crashlytics.log("Crash: " + e.getMessage());
            	}
            }
            
            try {
                // Attaches the copied question file under the alias DbQuestions. If the attach
                // fails, the file is copied again and the attach retried once; a second failure is
                // only logged.
                db.execSQL("attach database '" + context.getDatabasePath("wm_food_trivia" + languageCode) + "' as DbQuestions");
            } catch (Exception e) {
            	Crashlytics.log("Crash: " + e.getMessage());
            	try {
            		copyAssetDatabase(languageCode);
            		db.execSQL("attach database '" + context.getDatabasePath("wm_food_trivia" + languageCode) + "' as DbQuestions");
            	} catch (Exception e2) {
            		Crashlytics.log("Crash: " + e2.getMessage());
            		e.printStackTrace();	
            	}
            }
            // SQLiteOpenHelper calls onOpen after onUpgrade, so the pruning requested by an
            // upgrade runs against the recreated tables.
            if(upgradePending) {
                upgradePending = false;
                pruneStatistics(db);
            }
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	            // Keep the saved values and statistics so onCreate can restore them
	            try {
	            	// Each table is read in its own try block, so a table that is missing in the
	            	// old schema leaves only its own snapshot null and the others are still kept.
	            	Cursor cur = db.rawQuery("SELECT * FROM SavedValues", null);
		            if (cur.moveToFirst()) {
		            	savedValues = new ArrayList<ContentValues>();
			            while (!cur.isAfterLast()) {
			            	ContentValues cv = new ContentValues();
			            	cv.put("Name", cur.getString(cur.getColumnIndex("Name")));
			            	cv.put("Value", cur.getString(cur.getColumnIndex("Value")));
			            	savedValues.add(cv);
			            	cur.moveToNext();
			            }
		            } 
		            cur.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	            try {
	            	Cursor cur = db.rawQuery("SELECT * FROM estatisticas_temp", null);
		            if(cur.moveToFirst()) {
		            	statisticsTemp = new ArrayList<ContentValues>();
			            while (!cur.isAfterLast()) {
			            	ContentValues cv = new ContentValues();
			            	cv.put("idPergunta", Integer.valueOf(cur.getInt(cur.getColumnIndex("idPergunta"))));
			            	cv.put("numeroApareceu", Integer.valueOf(cur.getInt(cur.getColumnIndex("numeroApareceu"))));
			            	cv.put("numeroAcertou", Integer.valueOf(cur.getInt(cur.getColumnIndex("numeroAcertou"))));
			            	statisticsTemp.add(cv);
			            	cur.moveToNext();
			            }
		            }
		            cur.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            } 
	            try {
	            	Cursor cur = db.rawQuery("SELECT * FROM estatisticas", null);
		            if(cur.moveToFirst()) {
		            	statistics = new ArrayList<ContentValues>();
			            while (!cur.isAfterLast()) {
			            	ContentValues cv = new ContentValues();
			            	cv.put("idPergunta", Integer.valueOf(cur.getInt(cur.getColumnIndex("idPergunta"))));
			            	cv.put("numeroApareceu", Integer.valueOf(cur.getInt(cur.getColumnIndex("numeroApareceu"))));
			            	cv.put("numeroAcertou", Integer.valueOf(cur.getInt(cur.getColumnIndex("numeroAcertou"))));
			            	// Older tables may lack the sentToServer column (getColumnIndex
			            	// returns -1). Those rows are restored with sentToServer 0.
			            	if(cur.getColumnIndex("sentToServer") != -1) {
			            		cv.put("sentToServer", Integer.valueOf(cur.getInt(cur.getColumnIndex("sentToServer"))));
			            	}
			            	else {
			            		cv.put("sentToServer", Integer.valueOf(0));
			            	}
			            	
			            	statistics.add(cv);
			            	cur.moveToNext();
			            }
		            }
		            cur.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            } 
	            
            // Only the tables named in DatabaseSchema.tableNames are dropped. onCreate then
            // rebuilds them and reinserts the snapshots taken above.
            for(String t: DatabaseSchema.tableNames)
                db.execSQL("DROP TABLE IF EXISTS " + t);
            this.previousVersion = oldVersion;
            upgradePending = true;
            onCreate(db);
        }
        
        /**
         * Copies the Database from the assets folder to the database path.
         * 
         * @param languageCode language code of the asset database to copy
         * @throws IOException
         */
        private void copyAssetDatabase(final String languageCode) throws IOException {
            InputStream is      = context.getAssets().open("extra-"+languageCode+".sqlite");
            // Passing false truncates any existing file, so each copy fully replaces the question
            // database for that language.
            OutputStream os     = new FileOutputStream(context.getDatabasePath("wm_food_trivia" + languageCode), false);
            byte[] buffer       = new byte[1024];
            int length;
            // The asset is streamed in 1 KB chunks, and the loop stops at the first read that
            // returns zero or -1.
            while((length = is.read(buffer)) > 0)
                os.write(buffer, 0, length);

            os.flush();
            os.close();
            is.close();

            // The online-version key uses the language from UserPrefs while its value and the
            // database-version key use the argument. Writing version 5 stops onOpen from copying
            // the file again for this language.
            UserPrefs.putPref("user_prefs_online_version_" + UserPrefs.getLanguageCode(), Integer.valueOf(DatabaseSchema.getLanguageId(languageCode)));
            UserPrefs.putPref("user_prefs_database_version_" + languageCode, Integer.valueOf(5));
        }
    }
    
    /**
     * For each difficulty from 1 to 5, clears the temporary statistics once all but at most 100
     * of the text questions of that difficulty have appeared.
     * @param db database obj
     */
    private static void pruneStatistics(SQLiteDatabase db) {
    	int difficulty = 1;
    	try {	        	
	    	while(true) {
	            if(difficulty > 5) {
	                break;
	            }
	        	// Counts the text-only questions (IMAGE equal to the empty string) at the current
	        	// difficulty. When the count is 0 the difficulty is skipped.
	        	String countAllCategory = 
	        			"SELECT COUNT(" + 
	        			DatabaseSchema.Column.ID + ") FROM " + DatabaseSchema.Column.TABLE + 
	        			" WHERE " + 
	        			DatabaseSchema.Column.DIFFICULTY + " = '" + 
	        			difficulty + "' AND " + 
	        			DatabaseSchema.Column.IMAGE + 
	        			" = ''";
	    		Cursor c = db.rawQuery(countAllCategory, null);
	    		int catQuestionsCount = 0;
	        	if (c.moveToNext()) {
	        		catQuestionsCount = c.getInt(0);
	        	}
	        	c.close();
	        	if (catQuestionsCount > 0) {
	        		// Counts the questions at this difficulty that have a row in estatisticas_temp
	        		// with numeroApareceu above 0; questions with no row there drop out through
	        		// the LEFT JOIN.
	        		String countIncludedCategory = 
			        	"SELECT COUNT(p." + 
			        	DatabaseSchema.Column.ID + ") FROM " + DatabaseSchema.Column.TABLE + 
			        	" as p LEFT JOIN estatisticas_temp as e ON p." + 
			        	DatabaseSchema.Column.ID + 
			        	" = e.idPergunta WHERE (" + 
			        	DatabaseSchema.Column.DIFFICULTY + " = '" + 
			        	difficulty + 
			        	"' AND " + 
			        	DatabaseSchema.Column.IMAGE + " = '' AND e.numeroApareceu > 0)";
			    	c = db.rawQuery(countIncludedCategory, null);
			    	int catTempCount = 0;
		        	if (c.moveToNext()) {
		        		catTempCount = c.getInt(0);
		        	}
		        	c.close();
		        	// Temporary statistics are cleared once the seen count plus 100 reaches the
		        	// total. With 350 questions, 250 seen gives 350 >= 350 and clears them, while
		        	// 249 seen gives 349 and keeps them. Clearing makes every question look unseen
		        	// again to getRandomQuestion.
		        	int percentUsed = catTempCount + 100;
		        	if (percentUsed >= catQuestionsCount) {
			        	String query = "DELETE FROM estatisticas_temp WHERE idPergunta IN " +
			    		"(SELECT " + DatabaseSchema.Column.ID + " FROM " + DatabaseSchema.Column.TABLE + 
	    		    		" WHERE " + DatabaseSchema.Column.DIFFICULTY + 
	    		    		" = '" + difficulty + "' AND " + DatabaseSchema.Column.IMAGE +
	    		    		" = '')";
			        	db.execSQL(query);
			        }
	        	}
	    		difficulty++;
	    	}
    	} catch (Exception e) {
    		// Any failure stops the loop, so the remaining difficulties are not pruned on this
    		// call.
    		e.printStackTrace();
    	}
    }
    
    /**
     * Prunes the temporary statistics when the database is available.
     */
    public void pruneTempStatistics() {
    	// Public entry point for the same pruning that onOpen runs after an upgrade.
    	if (getDatabase() != null) {
    		QuestionDatabase.pruneStatistics(getDatabase());
    	}
    }
    
    /**
     * Returns the question with the id invoked.
     * @param id The id of the question to return.
     * @return The question with the requested id.
     */
    public Question getQuestionById(final long id) {
    	if (getDatabase() == null) {
    		return null;
    	}
    	Question question = null;
    	String query = "SELECT * FROM " + DatabaseSchema.Column.TABLE + " WHERE " + DatabaseSchema.Column.ID + " = " + id;
        Cursor cur = getDatabase().rawQuery(query, null);
        // Returns null when no row has the id.
        if(cur.moveToFirst())
            question = Question.fromCursor(cur);
        cur.close();
        return question;
    }
    
    /**
     * Get a single question												  
     * @param difficulty Question's difficulty
     * @param categoryId Question's category: ID of the Category the question must belong to, or -1 for any
     * @param region Question's region so that it can be chosen from local categories as well
     * @param exclusions All the IDs of questions that have already been shown
     * @return A random question of the specified difficulty and/or Category and not included in the exclusion list,
     *         falling back to lower difficulties when none is found
     */
    public Question getRandomQuestion(final int difficulty, final int categoryId, final String region, final ArrayList<Long> exclusions) {
        if (getDatabase() == null) {
        	return null;
        }
        // The WHERE clause is assembled step by step. Each filter adds " WHERE " when the string
        // is still blank and " AND " otherwise, and the region and difficulty conditions are
        // always appended last.
        final String RANDOM = "RANDOM()";
       	String idsToExclude = ""; 
       	for(Long id: exclusions) {
       		// With exclusions [3, 7], this builds " WHERE p.ID NOT IN ('3','7')", using whatever
       		// column name Column.ID holds.
       		idsToExclude += (idsToExclude.equals("") ? "" : ",") + "'" + id + "'";
       	}
		idsToExclude = idsToExclude.equals("") ? "" : " WHERE p." + DatabaseSchema.Column.ID + " NOT IN (" + idsToExclude + ")";
		if (categoryId != -1) {
			idsToExclude += CommonUtils.isBlank(idsToExclude) ? " WHERE " : " AND ";
        	idsToExclude += DatabaseSchema.Column.CATEGORY + " = '" + categoryId + "'";
        }
		if(!(UserPrefs.isImageQuestionsEnabled())) {
			idsToExclude += CommonUtils.isBlank(idsToExclude) ? " WHERE " : " AND ";
        	idsToExclude += DatabaseSchema.Column.IMAGE + " = ''";
		}
        
        idsToExclude += CommonUtils.isBlank(idsToExclude) ? " WHERE " : " AND ";
        // Questions marked for every region always qualify. A region other than "All", say "PT",
        // also admits rows whose region equals that value, escaped with sqlEscapeString.
        idsToExclude += " (" + DatabaseSchema.Column.REGION + " = '" + "All" + "' " + (region.equals("All") ? "" : ("OR " + DatabaseSchema.Column.REGION + " = " + DatabaseUtils.sqlEscapeString(region))) + ")";
        
        idsToExclude += "  AND " + DatabaseSchema.Column.DIFFICULTY + " = " + difficulty;
        // The inner query joins each question to its estatisticas_temp count and orders the rows
        // randomly, and the outer query sorts by that count ascending. SQLite places NULLs first
        // in ascending order, so never-seen questions come before seen ones and the first row is
        // taken.
        final String query = "SELECT * FROM " +
        "(SELECT p.*, et.numeroApareceu as na FROM " + DatabaseSchema.Column.TABLE + " as p LEFT JOIN estatisticas_temp as et" +
        " ON p." + DatabaseSchema.Column.ID + " = et.idPergunta" +
        idsToExclude + " ORDER BY " + RANDOM +
        ") ORDER BY na ASC" +  
        " LIMIT 0,1";
        
        Question question = null;
        Cursor cur = getDatabase().rawQuery(query, null);
        if (cur.moveToFirst()) {
            question = Question.fromCursor(cur);
        } else {
        	Crashlytics.log("No Question found - Diff: " + difficulty + " - Category: " + categoryId + " - Region: " + region);
        	Crashlytics.log("Query: " + query);
        	// When nothing matches, the same search is repeated one difficulty lower with the same
        	// filters and exclusions, for example 3, then 2, then 1. Null is returned only when
        	// difficulty 1 also finds nothing.
        	if (difficulty > 1) {
        		cur.close();
        		return (getRandomQuestion(difficulty-1, categoryId, region, exclusions));
        	} else {
        		question = null;
        	}
        }
        cur.close();
        return question;
    }

    /**
     * Returns a list of the languages available in the app.
     */
    public ArrayList<QuizCategory> getLanguages() {
    	if (getDatabase() == null) {
    		return new ArrayList<QuizCategory>();
    	}
        ArrayList<QuizCategory> languages = new ArrayList<QuizCategory>();
    	// Languages are read from the app_langs table in name order. The result is an empty list,
    	// never null, when the database is unavailable.
    	Cursor cur = getDatabase().rawQuery("SELECT * From " + "app_langs" + " ORDER BY name ASC;", null);
        while(cur.moveToNext())
            languages.add(QuizCategory.fromCursor(cur));
        cur.close();
        return languages;
    }
    
    /**
     * Updates the statistics for the question invoked with the result invoked in the two statistics tables (main and temporary).
     * @param question The question that is being answered.
     * @param result The result of the question.
     */
    public void recordAnswer(Question question, AnswerResult result) {
		if (getDatabase() == null || question == null || result == null) {
	        return;
    	}
		try {
		    long questionId = question.id;
		    int categoryId = question.categoryId;
		    String query = "SELECT COUNT(idPergunta) as count FROM estatisticas " +
		            "WHERE idPergunta = '" + questionId + "'";
		    Cursor cur = getDatabase().rawQuery(query, null);
		    // The count query decides between an UPDATE of the existing row and an INSERT of a
		    // first row with numeroApareceu 1. Only CORRECT adds to numeroAcertou, so
		    // USED_HELP_CORRECT is stored in these tables as not correct.
		    if (cur.moveToFirst() && cur.getInt(cur.getColumnIndex("count")) > 0) {
		        // Update
		        if(result == AnswerResult.CORRECT) {
		            getDatabase().execSQL("UPDATE estatisticas " +
		                "SET numeroApareceu = numeroApareceu + 1, " +
		                "numeroAcertou = numeroAcertou + 1 " +
		                "WHERE idPergunta = '" + questionId + "'");
		        } else {
		            getDatabase().execSQL("UPDATE estatisticas " +
		                "SET numeroApareceu = numeroApareceu + 1 " +
		                "WHERE idPergunta = '" + questionId + "'");
		        }
		    } else {
		        // Insert
		        getDatabase().execSQL("INSERT INTO estatisticas(idPergunta, numeroApareceu, " +
		                "numeroAcertou) VALUES('" + questionId + "', '1', " + (result == AnswerResult.CORRECT ? "'1'" : "'0'") + ")");
		    }
		    cur.close();
		    
		    // The same upsert is applied to estatisticas_temp, the table that getRandomQuestion
		    // orders by and pruneStatistics clears.
		    String query2 = "SELECT COUNT(idPergunta) as count FROM estatisticas_temp " +
		            "WHERE idPergunta = '" + questionId + "'";
		    Cursor cur2 = getDatabase().rawQuery(query2, null);
		    if (cur2.moveToFirst() && cur2.getInt(cur2.getColumnIndex("count")) > 0) { 
		        if(result == AnswerResult.CORRECT) {
		            getDatabase().execSQL("UPDATE estatisticas_temp " +
		                "SET numeroApareceu = numeroApareceu + 1, " + 
		                "numeroAcertou = numeroAcertou + 1 " +
		                "WHERE idPergunta = '" + questionId + "'");
		        } else {
		            getDatabase().execSQL("UPDATE estatisticas_temp " +
		                "SET numeroApareceu = numeroApareceu + 1 " +
		                "WHERE idPergunta = '" + questionId + "'");
		        }
		    } else {
		        getDatabase().execSQL("INSERT INTO estatisticas_temp(idPergunta, numeroApareceu, " +
		                "numeroAcertou) VALUES('" + questionId + "', '1', " + (result == AnswerResult.CORRECT ? "'1'" : "'0'") + ")");
		    }
		    cur2.close();
		    
		    // QUIT still counts in both tables but is left out of the UserStats totals. For those
		    // totals, both CORRECT and USED_HELP_CORRECT count as correct.
		    if((result != AnswerResult.QUIT)) {
		    	UserStats.addTotalQuestions(1L, categoryId);
		    	if((result == AnswerResult.CORRECT) || (result == AnswerResult.USED_HELP_CORRECT)) {
		    		UserStats.addTotalQuestionsCorrect(1L, categoryId);
		    	}
		    }
		    
	    } catch (Exception e) {
	    	// Any database error here is printed and swallowed, and UserStats is not updated if
	    	// the failure comes before that step.
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Results that an user can get answering a question.
     */
    public enum AnswerResult {
        CORRECT("correct"), 
        WRONG_1("wrong1"), 
        WRONG_2("wrong2"), 
        WRONG_3("wrong3"), 
        USED_HELP("usedHelp"),
        TIME_ENDED("timeEnded"),
        NO_ANSWER("noAnswer"),
        USED_HELP_CORRECT("usedHelpCorrect"),
        QUIT("quit");
        final String label;
        private AnswerResult(String l) {
            this.label = l;
        }
        /**
         * Maps -1 to NO_ANSWER, 0 to CORRECT and 1 to 3 to the wrong answers. Any other code, such
         * as 4 or 7, yields USED_HELP, and no code yields TIME_ENDED, USED_HELP_CORRECT or QUIT.
         */
        public static AnswerResult fromCode(int code) {
            switch (code) {
            case(-1):
                return NO_ANSWER;
            case(0):
                return CORRECT;
            case(1):
                return WRONG_1;
            case(2):
                return WRONG_2;
            case(3):
                return WRONG_3;
            default:
                return USED_HELP;
            }
        }
    }
}
