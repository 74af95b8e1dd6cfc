/*
 * Shows a rule dialog whose only wired control is the confirm button. onCreate inflates the
 * layout, finds the button and registers the dialog itself as the button's click listener. A click
 * calls onSure when a listener was passed; the dialog does not dismiss itself here.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class SignRuleDialog extends Dialog implements View.OnClickListener {
    private OnRuleSureListener listener;
    private TextView sureButton;

    public SignRuleDialog(Context context, OnRuleSureListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_rule);
        // Touches outside the window do not close it.
        setCanceledOnTouchOutside(false);
        findViews();
        bindListener();
    }

    private void bindListener() {
        sureButton.setOnClickListener(this);
    }

    private void findViews() {
        sureButton = (TextView) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onSure();
                }
                break;
        }
    }

    public interface OnRuleSureListener {
        void onSure();
    }
}
