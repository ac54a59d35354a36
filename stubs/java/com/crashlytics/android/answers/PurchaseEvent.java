// Stand-in for the Answers event SDK's PurchaseEvent: it keeps what it is given.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {

    public PurchaseEvent putCurrency(Currency value) {
        return keep(value);
    }

    public PurchaseEvent putItemName(String value) {
        return keep(value);
    }

    public PurchaseEvent putItemType(String value) {
        return keep(value);
    }

    public PurchaseEvent putItemPrice(BigDecimal value) {
        return keep(value);
    }

    public PurchaseEvent putItemId(String value) {
        return keep(value);
    }

    public PurchaseEvent putSuccess(boolean value) {
        return keep(value);
    }
}
