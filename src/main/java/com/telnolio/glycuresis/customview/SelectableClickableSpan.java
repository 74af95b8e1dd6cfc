/*
 * Abstract ClickableSpan base that stores a character range, a color and a pressed flag set
 * through setPressed; subclasses supply onClick and any use of these fields.
 */
package com.telnolio.glycuresis.customview;

import android.text.style.ClickableSpan;

public abstract class SelectableClickableSpan extends ClickableSpan {
    protected int start;
    protected int end;
    protected boolean pressed;
    protected int color;

    public SelectableClickableSpan(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
