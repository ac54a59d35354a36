// Stand-in for the hidden-name event SDK's event builder com.a.a.a.ah: it keeps what it is given.
package com.a.a.a;

public class ah extends EventBuilder<ah> {

    public ah a(String value) {
        return keep(value);
    }

    public ah b(String value) {
        return keep(value);
    }

    public ah c(String value) {
        return keep(value);
    }

    public ah d(String value) {
        return keep(value);
    }
}
