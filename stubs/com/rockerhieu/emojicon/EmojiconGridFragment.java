package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/** Stand-in for emojicon's EmojiconGridFragment: here only the listener a host implements. */
public final class EmojiconGridFragment {

    private EmojiconGridFragment() {
    }

    /** An emoji of the panel was tapped. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
