package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that drops emoji as they are typed or pasted (characters outside the Basic
 * Multilingual Plane and the symbol blocks), keeping the filters set on it.
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        InputFilter[] filters = getFilters();
        InputFilter[] withEmojiFilter = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, withEmojiFilter, 0, filters.length);
        withEmojiFilter[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; ) {
                    int codePoint = Character.codePointAt(source, i);
                    if (isEmoji(codePoint)) {
                        dropped = true;
                    } else {
                        kept.appendCodePoint(codePoint);
                    }
                    i += Character.charCount(codePoint);
                }
                return dropped ? kept : null;
            }
        };
        setFilters(withEmojiFilter);
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
