package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard: showing and hiding it, and the heights the comment screens need to swap it
 * for the emoji panel without the content jumping.
 */
public class KeyboardUtils {
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    /** Taken when no keyboard height was measured yet. */
    private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getHeight(Activity activity) {
        return getScreenHeight(activity);
    }

    /** The height of the window part the keyboard leaves visible. */
    public static int getVisibleFrameHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /** The height the keyboard covers now, 0 when it is hidden. */
    private static int getShownKeyboardHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int covered = getScreenHeight(activity) - rect.bottom;
        return covered > 0 ? covered : 0;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return getShownKeyboardHeight(activity) > 0;
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return isKeyboardShown(activity);
    }

    /** Keeps the height of the keyboard while it is shown, for the emoji panel that replaces it. */
    public static void saveKeyboardHeight(Activity activity) {
        int height = getShownKeyboardHeight(activity);
        if (height > 0) {
            AppPrefs.putInt(KEY_KEYBOARD_HEIGHT, height);
        }
    }

    /** The keyboard height last saved, or a default one. */
    public static int getKeyboardHeight(Activity activity) {
        int saved = AppPrefs.getIntWithDefault(KEY_KEYBOARD_HEIGHT, 0);
        return saved > 0 ? saved : DensityUtils.dp2px(activity, DEFAULT_KEYBOARD_HEIGHT_DP);
    }

    /**
     * The height the content keeps while the emoji panel takes the keyboard's place: the visible
     * window less what the keyboard (or the panel, as high as it) covers.
     */
    public static int getLockHeight(Activity activity) {
        int visible = getVisibleFrameHeight(activity);
        return isKeyboardShown(activity) ? visible : visible - getKeyboardHeight(activity);
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
