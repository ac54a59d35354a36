// Stand-in for the hidden-name event SDK's event builder com.a.a.a.t: it keeps what it is given.
package com.a.a.a;

public class t extends EventBuilder<t> {

    public t a(String value) {
        return keep(value);
    }

    public t a(boolean value) {
        return keep(value);
    }
}
