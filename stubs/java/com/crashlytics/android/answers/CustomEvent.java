// Stand-in for the Answers event SDK's CustomEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        keep(eventName);
    }
}
