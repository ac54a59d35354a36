// Stand-in for the hidden-name event SDK's event builder com.a.a.a.l: it keeps what it is given.
package com.a.a.a;

public class l extends EventBuilder<l> {

    public l(String value) {
        keep(value);
    }
}
