/*
 * Link movement method for spans of type SelectableClickableSpan that tracks one pressed span
 * across a touch sequence. On down it finds the span under the finger, marks it pressed and
 * selects its text. A move onto anything else cancels the press. Any other action hands the event
 * to LinkMovementMethod only if a span is still pressed, then resets the state. Every event is
 * consumed.
 */
package com.telnolio.glycuresis.customview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchMovementMethod extends LinkMovementMethod {
    /**
     * Span under the finger since ACTION_DOWN, or null once the press is cancelled.
     */
    private SelectableClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            SelectableClickableSpan touchedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Up, cancel and other actions land here. Delegation happens only when the finger
            // stayed on the pressed span, and the selection is always cleared.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }

    private SelectableClickableSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into text-layout coordinates: padding is removed and the scroll
        // offset added before the line and character offset are looked up.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        SelectableClickableSpan[] link = buffer.getSpans(off, off, SelectableClickableSpan.class);
        SelectableClickableSpan touchedSpan = null;
        // If spans overlap at the offset, the first one returned is used.
        if (link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }
}
