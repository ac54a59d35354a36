// Stand-in for the Answers event SDK's LevelStartEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {

    public LevelStartEvent putLevelName(String value) {
        return keep(value);
    }
}
