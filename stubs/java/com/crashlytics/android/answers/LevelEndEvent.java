// Stand-in for the Answers event SDK's LevelEndEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {

    public LevelEndEvent putLevelName(String value) {
        return keep(value);
    }

    public LevelEndEvent putScore(Number value) {
        return keep(value);
    }

    public LevelEndEvent putSuccess(boolean value) {
        return keep(value);
    }
}
