/*
 * Time values used in file names.
 */
package com.prilania.ai.utils;

public class VTBTimeUtils {
    public static long currentDateParserLong() {
        return System.currentTimeMillis();
    }
}
