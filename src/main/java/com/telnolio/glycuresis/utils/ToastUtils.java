/*
 * Shows plain short toasts and custom toasts inflated from toast_view with an icon and text. The
 * plain overloads end in showToast(Context, int, String), which skips a null context. The
 * overloads without a context use x.app(). The custom toasts set the icon as a background image.
 * Only showCustomToast centres the toast; showCustomToastView keeps the default position. The
 * show, showShort and showSuccess aliases only forward to these.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import org.xutils.x;


/**
 * Toast utils.
 */
public class ToastUtils {

    /**
     * Show toast text.
     *
     * @param resId the res id
     */
    public static void showToast(Context context, int resId) {
        // Forwards with LENGTH_SHORT to the overload that takes duration before the resource id.
        showToast(context, Toast.LENGTH_SHORT, resId);
    }

    /**
     * Show toast text.
     *
     * @param resMsg the res msg
     */
    public static void showToast(Context context, String resMsg) {
        showToast(context, Toast.LENGTH_SHORT, resMsg);
    }

    public static void showToast(Context context, int duration, int resMsg) {
        // getString runs before the null check in the next overload, so this overload needs a
        // non-null context.
        showToast(context, duration, context.getString(resMsg));
    }

    public static void showToast(Context context, int duration, String resMsg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resMsg, duration).show();
    }

    public static void showToast(String resMsg) {
        // Goes through the null check above, so nothing is shown if x.app() returns null.
        showToast(x.app(), Toast.LENGTH_SHORT, resMsg);
    }

    /**
     * Shows a custom toast
     *
     * @param text the text to be displayed
     */
    public static void showCustomToastView(Context context, String text) {
        // Uses the caller's context rather than x.app(). The icon is always pd_ic_add_finish2x,
        // and the toast is not centred.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_image);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);

        img.setBackgroundResource(R.mipmap.pd_ic_add_finish2x);
        tv.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Goes through showCustomToast, so it is centred and shown with x.app(). No caller context is
     * needed.
     */
    public static void showSuccessToast(String text) {
        ToastUtils.showCustomToast(text, R.mipmap.pd_ic_add_finish2x);
    }

    public static void showSuccessToast(Context context, int resId) {
        // The context is used only to resolve resId; the toast itself is built from x.app().
        ToastUtils.showCustomToast(context.getString(resId), R.mipmap.pd_ic_add_finish2x);
    }

    public static void showSuccessToast(Context context, int resId, int imageId) {
        // imageId replaces the default finish icon.
        ToastUtils.showCustomToast(context.getString(resId), imageId);
    }

    /**
     * Builds a centred short toast from toast_view using x.app(), so the caller passes no context.
     */
    public static void showCustomToast(String text, int imageId) {
        View view = LayoutInflater.from(x.app()).inflate(R.layout.toast_view, null);

        ImageView img = (ImageView) view.findViewById(R.id.toast_image);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);

        img.setBackgroundResource(imageId);
        tv.setText(text);
        Toast toast = new Toast(x.app());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        // CENTER with zero offsets puts the toast in the middle of the screen, unlike
        // showCustomToastView.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showShort(String text) {
        showToast(text);
    }

    public static void showSuccess(Context context, String text) {
        // The context is ignored, and the toast is shown through x.app() with the default success
        // icon.
        showSuccessToast(text);
    }
}
