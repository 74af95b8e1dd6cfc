package com.telnolio.glycuresis.customview.citypickview.popup;

/**
 * A popup that can be asked whether it shows, and closed.
 */
public interface Dismissible {
    void dismiss();

    boolean isShowing();
}
