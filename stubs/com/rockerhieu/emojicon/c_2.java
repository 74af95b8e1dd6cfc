package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/** Stand-in for emojicon's EmojiconGridFragment under its obfuscated name (c_2). */
public final class c_2 {

    private c_2() {
    }

    /** EmojiconGridFragment.OnEmojiconClickedListener under its obfuscated name. */
    public interface a_2 {
        void a(Emojicon emojicon);
    }
}
