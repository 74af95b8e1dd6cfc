/*
 * Stand-in for Umeng Share's SnsPlatform: one button of the share board, with the word it shows
 * and its keyword (b).
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public final String b;
    private final String showWord;

    public SnsPlatform(String showWord, String keyword) {
        this.showWord = showWord;
        this.b = keyword;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
