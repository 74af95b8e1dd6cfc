package com.rockerhieu.emojicon;

import android.view.View;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for emojicon's EmojiconsFragment under its obfuscated name (j): the same panel,
 * telling a host that implements the obfuscated listeners (c_2.a_2 and j.b_2).
 */
public class j extends EmojiconsFragment {

    /** EmojiconsFragment.OnEmojiconBackspaceClickedListener under its obfuscated name. */
    public interface b_2 {
        void onEmojiconBackspaceClicked(View v);
    }

    public static j a(boolean useSystemDefault) {
        return withArguments(new j(), useSystemDefault);
    }

    public static void a(EditText editText) {
        backspace(editText);
    }

    public static void a(EditText editText, Emojicon emojicon) {
        input(editText, emojicon);
    }

    @Override
    protected void onEmojiconClicked(Emojicon emojicon) {
        if (getActivity() instanceof c_2.a_2) {
            ((c_2.a_2) getActivity()).a(emojicon);
        }
    }

    @Override
    protected void onBackspaceClicked(View v) {
        if (getActivity() instanceof b_2) {
            ((b_2) getActivity()).onEmojiconBackspaceClicked(v);
        }
    }
}
