// Stand-in for the hidden-name event SDK's event builder com.a.a.a.s: it keeps what it is given.
package com.a.a.a;

public class s extends EventBuilder<s> {

    public s a(String value) {
        return keep(value);
    }
}
