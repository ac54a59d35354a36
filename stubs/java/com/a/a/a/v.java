// Stand-in for the hidden-name event SDK's event builder com.a.a.a.v: it keeps what it is given.
package com.a.a.a;

import java.math.BigDecimal;
import java.util.Currency;

public class v extends EventBuilder<v> {

    public v a(Currency value) {
        return keep(value);
    }

    public v a(String value) {
        return keep(value);
    }

    public v b(String value) {
        return keep(value);
    }

    public v a(BigDecimal value) {
        return keep(value);
    }

    public v c(String value) {
        return keep(value);
    }

    public v a(boolean value) {
        return keep(value);
    }
}
