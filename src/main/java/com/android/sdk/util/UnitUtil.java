/*
 * Converts a yuan amount given as text to whole fen; intValue drops any further decimals, so
 * "6.505" gives 650, and malformed text throws NumberFormatException.
 */
package com.android.sdk.util;

import java.math.BigDecimal;

public class UnitUtil {

    /** "6.5" yuan -> 650 fen */
    public static int strYuan2IntFen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).intValue();
    }
}
