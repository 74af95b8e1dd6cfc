package com.rockerhieu.emojicon.emoji;

/** Stand-in for emojicon's Emojicon: one emoji, held as its text. */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
