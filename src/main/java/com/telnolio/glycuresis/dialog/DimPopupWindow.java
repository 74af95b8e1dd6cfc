/*
 * A PopupWindow with a rounded white background and the shared dialog animation. Its touch
 * interceptor never consumes events, so outside taps can still dismiss it. dimParentWindow sets
 * the host activity window's alpha to 0.4 and registers a dismiss listener that sets it back to 1.
 * That call replaces any dismiss listener set earlier on this popup.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telnolio.glycuresis.R;
import org.xutils.x;


public class DimPopupWindow extends PopupWindow {

    public DimPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);

        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;// 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Loads the background through the application context from xUtils' x.app(), so no
        // Activity is needed to build the popup.
        setBackgroundDrawable(x.app().getResources().getDrawable(R.drawable.bg_round_white));
        setAnimationStyle(R.style.dialogstyle);
    }


    public void dimParentWindow(final Activity activity) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        // Re-applies the popup's own state after the parent window's attributes change.
        update();
        setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                // On restore, only alpha goes back to 1; FLAG_DIM_BEHIND is added again rather
                // than cleared.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
    }
}
