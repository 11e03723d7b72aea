/*
 * Holds two strings, set once in the constructor and read through getters.
 */
package com.jalvirex.myquran.util;

public class TextPair {
    private String first;
    private String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
