/*
 * Bottom sheet with a delete and a cancel button that reports taps to a DeleteListener, together
 * with the list position the dialog was built for. Layout and window placement are fixed in the
 * constructor rather than onCreate, so the dialog is ready to show once constructed. It never
 * dismisses itself on a tap.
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

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "DeleteDialog";

    public interface DeleteListener {
        public void onCancel(View view);

        public void onDelete(View view, int position);
    }

    private int position;
    private DeleteListener listener;

    /**
     * position is returned unchanged through onDelete.
     */
    public DeleteConfirmDialog(Context context, DeleteListener listener, int position) {
        this(context, R.style.photoDialog);
        this.listener = listener;
        this.position = position;
    }

    public DeleteConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // buildLayout runs before the other constructor assigns listener and position; this is
        // fine because both are read only on click.
        buildLayout();
    }

    private void buildLayout() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
        layout.findViewById(R.id.btn_open_camera).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(layout);

        Window win = getWindow();
        //设置dialog 拉出来动画效果
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        // With bottom gravity, y = 20 lifts the window 20 px off the bottom edge.
        lp.y = 20;
        // The window is 30 px narrower than the screen; for example, 1080 becomes 1050.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels - 30;
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural height, which
        // becomes the window height.
        layout.measure(0, 0);
        lp.height = layout.getMeasuredHeight();
        lp.alpha = 9f;
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    // The button with id btn_open_camera is the one that triggers onDelete.
                    listener.onDelete(v, position);

                    break;
                case R.id.btn_cancel:
                    listener.onCancel(v);
                    break;
            }
        }
    }

}
