// Part of the stand-in for the hidden-name event SDK: the base of its event builders (k, l, p, r, s,
// t, v, ah). It keeps, in order, every value a builder is given; a(key, value) adds an attribute.
package com.a.a.a;

import java.util.ArrayList;
import java.util.List;

public abstract class EventBuilder<T extends EventBuilder<T>> {
    private final List<Object> values = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected T keep(Object value) {
        values.add(value);
        return (T) this;
    }

    public T a(String key, String value) {
        return keep(key + "=" + value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
