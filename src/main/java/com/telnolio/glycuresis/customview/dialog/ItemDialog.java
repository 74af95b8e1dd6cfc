package com.telnolio.glycuresis.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

/**
 * Dialog of the rules of a screen, closed by its one button.
 */
public class ItemDialog extends Dialog {

    public interface ItemClickListener {
        void onClick();
    }

    private TextView button;

    public ItemDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_item);
        button = (TextView) findViewById(R.id.tv_confirm);
    }

    public void setButton(String text, final ItemClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
