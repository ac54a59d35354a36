// Stand-in for the Answers event SDK's LoginEvent: it keeps what it is given.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent putMethod(String value) {
        return keep(value);
    }

    public LoginEvent putSuccess(boolean value) {
        return keep(value);
    }
}
