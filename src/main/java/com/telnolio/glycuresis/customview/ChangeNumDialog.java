/*
 * A modal quantity editor in which a number field sits between minus and plus icons, above yes and
 * no buttons. Title, starting count and button labels are stored by setters and applied once in
 * onCreate, so they must be set before the dialog is first shown. Typing and the icons both keep
 * the count field in step with the text, and yes passes the count to its listener only when it is
 * at least 1. The dialog does not close itself from either button, so the listeners receive the
 * dialog and must dismiss it.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ToastUtils;

public class ChangeNumDialog extends Dialog implements View.OnClickListener {

    private OnYesClickListener yesListener;
    private OnNoClickListener noListener;

    private Button yesButton, noButton;
    private EditText countEdit;
    private TextView titleView;
    private ImageView minusView;
    private ImageView plusView;

    private String title;
    private String yesText;
    private String noText;
    /**
     * Current quantity, kept in step with the text field; it becomes 0 whenever the text is not a
     * valid int.
     */
    private int count = 0;

    public ChangeNumDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * A null label keeps the layout's default text, while the listener is always replaced, even
     * with null.
     */
    public void setNoButton(String text, OnNoClickListener clickListener) {
        if (text != null) {
            this.noText = text;
        }
        noListener = clickListener;
    }

    public void setYesButton(String text, OnYesClickListener clickListener) {
        if (text != null) {
            this.yesText = text;
        }
        yesListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_num);
        setCanceledOnTouchOutside(false);
        findViews();
        // updateViews runs before the text watcher is attached, so setting the initial text does
        // not re-parse it.
        updateViews();
        bindListeners();
    }

    private void bindListeners() {
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, non-numeric text or digits too large for an int throw
                // NumberFormatException, and the count becomes 0. For example, "" gives 0, and
                // "12" gives 12.
                try {
                    ChangeNumDialog.this.count = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    ChangeNumDialog.this.count = 0;
                }
                // At 1 or below the minus icon switches to its inactive image, which matches the
                // minus button's lower limit of 1.
                if (ChangeNumDialog.this.count <= 1) {
                    minusView.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
                } else {
                    minusView.setImageResource(R.mipmap.pd_ic_num_minus2x);
                }
            }
        });
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A count below 1, such as 0 from empty text, shows a toast and the listener is
                // not called.
                if (count < 1) {
                    ToastUtils.showToast("商品数量不能小于1");
                } else {
                    if (yesListener != null) {
                        yesListener.onConfirm(ChangeNumDialog.this, count);
                    }
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick(ChangeNumDialog.this);
                }
            }
        });
    }

    private void updateViews() {
        if (title != null) {
            titleView.setText(title);
        }
        countEdit.setText(count + "");
        if (count <= 1) {
            minusView.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
        } else {
            minusView.setImageResource(R.mipmap.pd_ic_num_minus2x);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        minusView = (ImageView) findViewById(R.id.iv_left);
        plusView = (ImageView) findViewById(R.id.iv_right);
        countEdit = (EditText) findViewById(R.id.message);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                // Decrementing never goes below 1, and a count of 0 or below jumps straight to 1.
                // Setting the text triggers the watcher, which re-parses the same value and
                // updates the minus icon.
                if (count <= 1) {
                    count = 1;
                } else {
                    count--;
                }
                countEdit.setText(count + "");
                break;
            case R.id.iv_right:
                // There is no upper limit, so each tap adds 1.
                count++;
                countEdit.setText(count + "");
                break;
        }
    }

    public interface OnYesClickListener {
        void onConfirm(ChangeNumDialog dialog, int count);
    }

    public interface OnNoClickListener {
        void onNoClick(ChangeNumDialog dialog);
    }
}
