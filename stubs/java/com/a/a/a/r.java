// Stand-in for the hidden-name event SDK's event builder com.a.a.a.r: it keeps what it is given.
package com.a.a.a;

public class r extends EventBuilder<r> {

    public r a(String value) {
        return keep(value);
    }

    public r a(Integer value) {
        return keep(value);
    }

    public r a(boolean value) {
        return keep(value);
    }
}
