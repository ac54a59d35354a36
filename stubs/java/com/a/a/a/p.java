// Stand-in for the hidden-name event SDK's event builder com.a.a.a.p: it keeps what it is given.
package com.a.a.a;

public class p extends EventBuilder<p> {

    public p a(String value) {
        return keep(value);
    }
}
