package com.telnolio.glycuresis.customview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnolio.glycuresis.R;

/**
 * Menu of a photo pressed long: save it, or cancel. Both buttons report to the caller's listener.
 */
public class PhotoMenuPopup extends PopupWindow {

    public PhotoMenuPopup(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_photo_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().findViewById(R.id.save_pic).setOnClickListener(listener);
        getContentView().findViewById(R.id.btn_cacel).setOnClickListener(listener);
        setAnimationStyle(R.style.bottom_dialog_style);
    }
}
