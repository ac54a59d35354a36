/*
 * Builds a question from a database row whose question column holds an encoded JSON object with
 * the text and four answers. It then serves a shuffled three-answer view. The first call to
 * getShuffledAnswers shuffles all four answers, drops one wrong answer and snapshots the result in
 * shuffledCopy. Later removals shrink only shuffledAnswers, so shuffledCopy keeps stable indices
 * for getAnswerKind and isAnswerAvailable. Answers are always compared ignoring case.
 */
package pt.wm.triviaquiz.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import pt.wm.triviaquiz.crypto.XorCipher;
import pt.wm.triviaquiz.database.DatabaseSchema;

/**
 * POJO that holds all the question data
 */
public class Question
{
	public long id;
	public int categoryId;
	public String questionText;
	public String correctAnswer;
	public String wrongAnswer1;
	public String wrongAnswer2;
	public String wrongAnswer3;
	public int difficulty;

	public static Question fromCursor(Cursor c)
	{
		Question q = null;

		try 
		{
			q = new Question();
			q.id = (c.getInt(c.getColumnIndex(DatabaseSchema.Column.ID.toString())));

			// Any failure in a column lookup, in decoding or in JSON parsing reaches the catch,
			// and the method returns null.
			JSONObject json = new JSONObject(XorCipher.decodeDefault(c.getString(c.getColumnIndex(DatabaseSchema.Column.QUESTION.toString()))));

			q.questionText 	= json.getString(DatabaseSchema.Column.QUESTION.toString());
			q.correctAnswer = json.getString(DatabaseSchema.Column.ANSWER_CORRECT.toString());
			q.wrongAnswer1 	= json.getString(DatabaseSchema.Column.ANSWER_WRONG_1.toString());
			q.wrongAnswer2 	= json.getString(DatabaseSchema.Column.ANSWER_WRONG_2.toString());
			q.wrongAnswer3 	= json.getString(DatabaseSchema.Column.ANSWER_WRONG_3.toString());

			q.difficulty 	= c.getInt(c.getColumnIndex(DatabaseSchema.Column.DIFFICULTY.toString()));
			q.categoryId 	= c.getInt(c.getColumnIndex(DatabaseSchema.Column.CATEGORY.toString()));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			q = null;
		}

		return q;
	}

	private int correctIndex = -1; // Cached value
	private ArrayList<String> shuffledAnswers = null; // Cached value
	private ArrayList<String> shuffledCopy = null; // Cached value

	public boolean wrong1Available = true;
	public boolean wrong2Available = true;
	public boolean wrong3Available = true;

	private Question()
	{

	}

	/**
	 * Get answers shuffled
	 */
	public ArrayList<String> getShuffledAnswers()
	{
		if(shuffledAnswers == null)
		{
			// Assigned before the shuffle so that the nested getCorrectIndex and removeWrongAnswer
			// calls see a non-null list and return it instead of shuffling again.
			shuffledAnswers = new ArrayList<String>();

			ArrayList<String> temp = new ArrayList<String>();

			temp.add(correctAnswer);
			temp.add(wrongAnswer1);
			temp.add(wrongAnswer2);
			temp.add(wrongAnswer3);

			Random r = new Random();
			r.setSeed(System.currentTimeMillis());

			int position = 0;

			while(temp.size() > 0)
			{
				int randomIndex = r.nextInt(temp.size());
				if(temp.get(randomIndex).equalsIgnoreCase(correctAnswer))
					correctIndex = position;

				shuffledAnswers.add(temp.get(randomIndex));
				temp.remove(randomIndex);
				position++;
			}

			// Keep three answers by dropping one of the last two wrong ones
			if(shuffledAnswers.size() > 3)
			{
				// Never drops the correct answer. For the order wrong2, correct, wrong1, wrong3
				// the correct index is 1, so index 3 (wrong3) is removed.
				removeWrongAnswer((getCorrectIndex() == 3) ? 2 : 3);
			}

			// Copied after the drop, so the copy holds three answers and later removeAnswer calls
			// leave it unchanged.
			shuffledCopy = (ArrayList<String>)shuffledAnswers.clone();
		}

		return shuffledAnswers;
	}

	public ArrayList<String> getShuffledCopy()
	{
		if(shuffledCopy == null)
		{
			getShuffledAnswers();
		}

		return shuffledCopy;
	}

	public int getCorrectIndex()
	{
		// Rescans each time because removals shift positions; if nothing matches, the last cached
		// value, -1 at first, is returned.
		for (int i = 0; i < getShuffledAnswers().size(); i++) 
		{
			if(shuffledAnswers.get(i).equalsIgnoreCase(correctAnswer))
			{
				correctIndex = i;
				break;
			}
		}

		return correctIndex;
	}

	/**
	 * Get if the answer provided is correct
	 */
	public boolean isCorrect(String answer)
	{
		return answer.equalsIgnoreCase(correctAnswer);
	}

	public void removeAnswer(String answer)
	{
		for (int i = 0; i < getShuffledAnswers().size(); i++) 
		{
			if(shuffledAnswers.get(i).equalsIgnoreCase(answer))
			{
				// Only wrong answers are removed; the correct answer or an unknown text leaves the
				// list as it is.
				removeWrongAnswer(i);
				break;
			}
		}
	}

	private void removeWrongAnswer(int index)
	{
		if(getShuffledAnswers().size() > index)
		{
			if(shuffledAnswers.get(index).equalsIgnoreCase(wrongAnswer1))
			{
				wrong1Available = false;
				shuffledAnswers.remove(index);
			}
			else if(shuffledAnswers.get(index).equalsIgnoreCase(wrongAnswer2))
			{
				wrong2Available = false;
				shuffledAnswers.remove(index);
			}
			else if(shuffledAnswers.get(index).equalsIgnoreCase(wrongAnswer3))
			{
				wrong3Available = false;
				shuffledAnswers.remove(index);
			}
		}
	}

	public int getAnswerKind(int index)
	{
		int ret = index;

		if(index >= 0)
		{
			String answer = getShuffledCopy().get(index);

			if(answer.equalsIgnoreCase(correctAnswer))
				ret = 0;
			else if(answer.equalsIgnoreCase(wrongAnswer1))
				ret = 1;
			else if(answer.equalsIgnoreCase(wrongAnswer2))
				ret = 2;
			else
				ret = 3;

		}

		return ret;
	}

	public boolean isAnswerAvailable(int index)
	{
		int answerKind = getAnswerKind(index);
		// A negative index comes back from getAnswerKind as its own value, which matches no kind,
		// so the result is false.
		return (answerKind == 0 || (answerKind == 1 && wrong1Available) || (answerKind == 2 && wrong2Available) || (answerKind == 3 && wrong3Available));
	}
}
