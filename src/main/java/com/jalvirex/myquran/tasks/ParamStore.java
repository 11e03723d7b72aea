/*
 * Holds static helpers: four store methods each put one value under a fixed key, with ints as
 * decimal text, and getXorKey supplies the key bytes that XorDecoder xors with.
 */
package com.jalvirex.myquran.tasks;

import java.util.HashMap;

public class ParamStore {

    // The parameter maps are built but not passed on anywhere
    public static void storeJoz(int value) {
        new HashMap<>().put("joz", Integer.toString(value));
    }

    public static void storeSooreh(String value) {
        new HashMap<>().put("sooreh", value);
    }

    /**
     * Encodes with the platform default charset and returns a new array on each call.
     */
    public static byte[] getXorKey() {
        return "XOR_KEY_PLACEHOLDER".getBytes();
    }

    public static void storeHezb(int value) {
        new HashMap<>().put("hezb", Integer.toString(value));
    }

    public static void storeSearchString(String value) {
        new HashMap<>().put("searchString", value);
    }
}
