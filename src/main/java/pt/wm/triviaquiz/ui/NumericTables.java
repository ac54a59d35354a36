package pt.wm.triviaquiz.ui;

/**
 * Game-length tables, each indexed by the Settings choice 0..2 (default 1) that
 * UserPrefs.setNumberOfQuestions stores. Entry i of every table belongs to the same choice.
 */
public class NumericTables {

    /**
     * Questions per game: the labels and checkboxes in Settings, and the "/N" of the final screen.
     */
    public static final int[] questionsPerGame = {6, 12, 18};

    /**
     * Questions per category in a game over all six categories, so 6 x questionsPerCategory[i] = questionsPerGame[i].
     */
    public static final int[] questionsPerCategory = {1, 2, 3};

    /**
     * Lives at the start of a game and at most (UserPrefs.getInitialLives and getMaxLives).
     */
    public static final int[] lives = {1, 2, 3};

    /**
     * Questions per difficulty 1..3 (index 0 is unused); each row adds up to questionsPerGame[i].
     */
    public static final int[][] questionsPerDifficulty = {{0, 2, 2, 2}, {0, 4, 4, 4}, {0, 6, 6, 6}};
}
