// Stand-in for the Answers event SDK's ContentViewEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent putContentName(String value) {
        return keep(value);
    }

    public ContentViewEvent putContentType(String value) {
        return keep(value);
    }
}
