/*
 * A transparent dialog placed near the top of the screen just below a given vertical anchor,
 * offering two tappable category rows. Each row forwards its tap to a separate callback interface,
 * and the dialog closes on a tap outside it or on back. The window position is computed in
 * onCreate from the anchor passed to the constructor and the status bar height.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;

public class AiRecognizeResultDialog extends Dialog {
    RelativeLayout guoshuLayout;
    RelativeLayout caipinLayout;
    private OnGuoshuClickListener guoshuListener;
    private OnCaipinClickListener caipinListener;

    /**
     * Vertical pixel position passed in by the caller; onCreate uses it to work out where the
     * dialog's top edge goes.
     */
    private int anchorY = 0;
    private Context context;

    public AiRecognizeResultDialog(@NonNull Context context, int anchorY) {
        super(context, R.style.dialogTransparent);
        this.context = context;
        this.anchorY = anchorY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ai_recognize_result);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        params.copyFrom(window.getAttributes());

        // With TOP gravity, y is the offset from the top. The status bar height is subtracted and
        // 20 px is added as a gap. For example, an anchor of 300 with a 72 px status bar gives y =
        // 248.
        params.y = anchorY - getStatusBarHeight() + 20;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        window.setAttributes(params);
        guoshuLayout = (RelativeLayout) findViewById(R.id.rl_classify_guoshu);
        caipinLayout = (RelativeLayout) findViewById(R.id.rl_classify_caipin);
        // The callback fields are read at tap time, so listeners can be set before or after the
        // dialog is shown.
        guoshuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guoshuListener != null) {
                    guoshuListener.onGuoshuClick();
                }
            }
        });
        caipinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caipinListener != null) {
                    caipinListener.onCaipinClick();
                }
            }
        });
    }

    public void setGuoshuListener(OnGuoshuClickListener guoshuListener) {
        this.guoshuListener = guoshuListener;
    }

    public void setCaipinListener(OnCaipinClickListener caipinListener) {
        this.caipinListener = caipinListener;
    }

    public interface OnGuoshuClickListener {
        void onGuoshuClick();
    }

    public interface OnCaipinClickListener {
        void onCaipinClick();
    }

    /**
     * Reads the platform's status_bar_height dimension by name. It returns 0 when the identifier
     * lookup finds nothing, in which case the offset above is not reduced.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }
}
