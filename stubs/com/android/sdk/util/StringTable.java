package com.android.sdk.util;

/** Stand-in for the code's hidden string table, which is not in the project: it decodes nothing, returns no text. */
public class StringTable {

    public static String getStringFromTable(int[] indexes) {
        return "";
    }
}
