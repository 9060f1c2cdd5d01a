package com.mivitra.taxi.client.core.util;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Amounts as the passenger reads them.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The amount with the currency's symbol, rounded to the currency's fraction digits. */
    public static String roundNumber(String currencyISO, double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyISO));
        return format.format(amount);
    }
}
