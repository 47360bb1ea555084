package com.obnelia.gp20.app.utils;

/**
 * Conversions of "0"/"1" strings for the SMS commands. The leftmost character is the highest bit.
 */
public class StringUtil {

    /**
     * Eight bits to two hex digits, e.g. "00000100" -> "04", "11111111" -> "FF".
     */
    public static String binaryStringToHex02(String bits) {
        return String.format("%02X", Integer.parseInt(bits, 2));
    }

    /**
     * Bits to hex, one digit per started group of four bits, e.g. the week "1000001" -> "41".
     */
    public static String binaryStringToHex(String bits) {
        int digits = (bits.length() + 3) / 4;
        return String.format("%0" + digits + "X", Integer.parseInt(bits, 2));
    }

    /**
     * Bits to their decimal value, e.g. "101" -> 5.
     */
    public static int binaryToAlgorism02(String bits) {
        return Integer.parseInt(bits, 2);
    }
}
