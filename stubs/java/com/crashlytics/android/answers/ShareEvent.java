// Stand-in for the Answers event SDK's ShareEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent putMethod(String value) {
        return keep(value);
    }

    public ShareEvent putContentType(String value) {
        return keep(value);
    }

    public ShareEvent putContentName(String value) {
        return keep(value);
    }

    public ShareEvent putContentId(String value) {
        return keep(value);
    }
}
