// Part of the stand-in for the Answers event SDK: the base of its events. It keeps, in order, every
// value an event is given; putCustomAttribute(key, value) adds an attribute.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final List<Object> values = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected T keep(Object value) {
        values.add(value);
        return (T) this;
    }

    /**
     * Keys, values and attribute count go unchecked here; the Answers SDK limits them.
     */
    public T putCustomAttribute(String key, String value) {
        return keep(key + "=" + value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
