// Stand-in for the hidden-name event SDK's event builder com.a.a.a.k: it keeps what it is given.
package com.a.a.a;

public class k extends EventBuilder<k> {

    public k a(String value) {
        return keep(value);
    }

    public k b(String value) {
        return keep(value);
    }
}
