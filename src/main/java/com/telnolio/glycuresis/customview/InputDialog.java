package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

/**
 * A title, an input box and two buttons. Like ConfirmDialog, every setter may be called before or
 * after show, and neither button closes the dialog: that is left to the listener.
 */
public class InputDialog extends Dialog {
    private TextView titleView;
    private EditText inputView;
    private Button yesButton;
    private Button noButton;

    private String titleText;
    private String hintText;
    private String inputText;
    private int maxLength;
    private boolean showEdit = true;
    private String yesText;
    private String noText;
    private InputConfirmListener confirmListener;
    private CancelListener cancelListener;

    public InputDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(R.id.et_input);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        fillViews();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(inputView);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void fillViews() {
        if (titleView == null) {
            return;
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (hintText != null) {
            inputView.setHint(hintText);
        }
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (inputText != null) {
            inputView.setText(inputText);
            inputView.setSelection(inputView.getText().length());
        }
        inputView.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
    }

    public void setTitle(String title) {
        this.titleText = title;
        fillViews();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setHint(String hint) {
        this.hintText = hint;
        fillViews();
    }

    public void setInputText(String text) {
        this.inputText = text;
        fillViews();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        fillViews();
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
        fillViews();
    }

    public void setYesButton(String yesText, InputConfirmListener confirmListener) {
        if (yesText != null) {
            this.yesText = yesText;
        }
        this.confirmListener = confirmListener;
        fillViews();
    }

    public void setConfirmButton(String yesText, InputConfirmListener confirmListener) {
        setYesButton(yesText, confirmListener);
    }

    public void setNoButton(String noText, CancelListener cancelListener) {
        if (noText != null) {
            this.noText = noText;
        }
        this.cancelListener = cancelListener;
        fillViews();
    }

    public void setCancelButton(String noText, CancelListener cancelListener) {
        setNoButton(noText, cancelListener);
    }

    public interface InputConfirmListener {
        void onConfirm(EditText editText);
    }

    public interface CancelListener {
        void onCancel();
    }
}
