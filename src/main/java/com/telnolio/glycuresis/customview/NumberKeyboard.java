/*
 * A popup numeric keypad that turns taps on its digit, decimal point and back keys into
 * KeyboardListener calls, leaving the caller to build the entered text. It also reports its own
 * lifecycle: onShow after showAtLocation displays it, and onDismiss just before it closes. The
 * listener is given once in the constructor and used without a null check, so it must not be null.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnolio.glycuresis.R;

public class NumberKeyboard extends PopupWindow implements View.OnClickListener {

    private KeyboardListener listener;

    public NumberKeyboard(Context context, KeyboardListener listener) {
        super(context);
        this.listener = listener;
        // Inflated with no parent, after which every key view gets this popup as its click
        // handler.
        View view = View.inflate(context, R.layout.view_number_input, null);
        view.findViewById(R.id.tv_zero).setOnClickListener(this);
        view.findViewById(R.id.tv_one).setOnClickListener(this);
        view.findViewById(R.id.tv_two).setOnClickListener(this);
        view.findViewById(R.id.tv_three).setOnClickListener(this);
        view.findViewById(R.id.tv_four).setOnClickListener(this);
        view.findViewById(R.id.tv_five).setOnClickListener(this);
        view.findViewById(R.id.tv_six).setOnClickListener(this);
        view.findViewById(R.id.tv_seven).setOnClickListener(this);
        view.findViewById(R.id.tv_eight).setOnClickListener(this);
        view.findViewById(R.id.tv_nine).setOnClickListener(this);
        view.findViewById(R.id.tv_point).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside close the popup, which goes
        // through the dismiss override below and reports onDismiss.
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        setOutsideTouchable(true);
        // 0x00000000 is fully transparent, so only the inflated keypad layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        // Keys are matched by view id, so a new key needs both a listener registration in the
        // constructor and a case here.
        switch (v.getId()) {
            case R.id.tv_one:
                listener.onInput("1");
                break;
            case R.id.tv_two:
                listener.onInput("2");
                break;
            case R.id.tv_three:
                listener.onInput("3");
                break;
            case R.id.tv_four:
                listener.onInput("4");
                break;
            case R.id.tv_five:
                listener.onInput("5");
                break;
            case R.id.tv_six:
                listener.onInput("6");
                break;
            case R.id.tv_seven:
                listener.onInput("7");
                break;
            case R.id.tv_eight:
                listener.onInput("8");
                break;
            case R.id.tv_nine:
                listener.onInput("9");
                break;
            case R.id.tv_point:
                listener.onInput(".");
                break;
            case R.id.tv_zero:
                listener.onInput("0");
                break;
            case R.id.iv_back:
                // The back key sends no character; what to delete is decided by the listener.
                listener.onDelete();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The listener hears of the dismissal before the window actually closes.
        listener.onDismiss();
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow fires only after the window is displayed, and only through this method; other
        // show methods such as showAsDropDown do not call it.
        listener.onShow();
    }

    public interface KeyboardListener {
        void onInput(String input);

        void onDelete();

        void onDismiss();

        void onShow();
    }
}
