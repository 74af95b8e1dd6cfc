/*
 * Bottom sheet with camera, gallery and cancel buttons that forwards each tap to a
 * PhotoChooseListener. Layout and window placement are set in the private constructor, which is
 * reached only through the public one, so the dialog is ready once built. It does not dismiss
 * itself on taps.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telnolio.glycuresis.R;

public class PhotoChooseDialog extends Dialog implements View.OnClickListener {
    private PhotoChooseListener listener;

    public PhotoChooseDialog(Context context, PhotoChooseListener listener) {
        this(context, R.style.photoDialog);
        this.listener = listener;
    }

    private PhotoChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // buildLayout runs before the public constructor assigns listener, which is read only on
        // click.
        buildLayout();
    }

    private void buildLayout() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_control, null);
        layout.findViewById(R.id.btn_open_camera).setOnClickListener(this);
        layout.findViewById(R.id.btn_choose_img).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setContentView(layout);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        // With bottom gravity, y = -20 moves the window 20 px toward the bottom edge; its width is
        // the full screen width.
        lp.y = -20;
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) uses UNSPECIFIED specs, so the natural height of the layout becomes the
        // window height.
        layout.measure(0, 0);
        lp.height = layout.getMeasuredHeight();
        lp.alpha = 9f;
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, every tap is ignored and the dialog stays open.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    listener.onClickCamera(v);
                    break;
                case R.id.btn_choose_img:
                    listener.onClickChooseImg(v);
                    break;
                case R.id.btn_cancel:
                    listener.onClickCancel(v);
                    break;
            }

        }
    }

    public interface PhotoChooseListener {
        public void onClickCancel(View view);

        public void onClickCamera(View view);

        public void onClickChooseImg(View view);
    }
}
