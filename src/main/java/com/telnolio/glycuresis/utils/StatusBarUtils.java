package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers. Screens draw under a transparent status bar and put a placeholder view
 * (status_view) at the top of their layout, which takes the bar's height and colour.
 */
public class StatusBarUtils {

    /** Lets the content draw under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * Gives the placeholder view the status bar's height and the colour; darkIcons asks for dark
     * status icons (for a light colour). fitsWindow makes the content fit the system windows
     * instead, so that it is resized above the keyboard (screens with a comment input).
     */
    public static void setStatusBarStyle(Activity activity, View statusView, boolean darkIcons, int color,
                                         boolean fitsWindow) {
        if (statusView != null) {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(activity);
                statusView.setLayoutParams(params);
            }
            statusView.setBackgroundColor(color);
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (fitsWindow) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    public static void setStatusView(Activity activity, View statusView, boolean darkIcons, int color,
                                     boolean fitsWindow) {
        setStatusBarStyle(activity, statusView, darkIcons, color, fitsWindow);
    }

    public static void setStatusBarView(Activity activity, View statusView, boolean darkIcons, int color,
                                        boolean fitsWindow) {
        setStatusBarStyle(activity, statusView, darkIcons, color, fitsWindow);
    }

    public static void setStatusBar(Activity activity, View statusView, boolean darkIcons, int color,
                                    boolean fitsWindow) {
        setStatusBarStyle(activity, statusView, darkIcons, color, fitsWindow);
    }

    public static void setupStatusView(Activity activity, View statusView, boolean darkIcons, int color,
                                       boolean fitsWindow) {
        setStatusBarStyle(activity, statusView, darkIcons, color, fitsWindow);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
