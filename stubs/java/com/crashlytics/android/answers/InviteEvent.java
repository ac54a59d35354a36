// Stand-in for the Answers event SDK's InviteEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {

    public InviteEvent putMethod(String value) {
        return keep(value);
    }
}
