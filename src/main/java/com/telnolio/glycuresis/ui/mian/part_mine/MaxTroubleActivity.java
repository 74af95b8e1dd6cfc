/*
 * Edits one free-text health field, chosen by the "from" extra as max_trouble, allergy_food or
 * other_bad. It sets the title and hint to match and pre-fills the text from the extra of the same
 * name. Saving posts a FirstEvent whose message is that key and whose payload is the trimmed text,
 * then finishes; empty input only shows a toast. Leaving by the back key or the left icon asks for
 * confirmation when the text differs from the pre-filled value. A touch that starts outside the
 * focused EditText hides the soft keyboard.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MaxTroubleActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.tv_right)
    private TextView saveView;
    @ViewInject(R.id.et_add)
    private EditText inputView;
    @ViewInject(R.id.tv_input_num)
    private TextView countView;

    private ConfirmDialog dialog;
    /**
     * Holds the value from the intent and is compared in onBackPressed to decide whether the user
     * changed anything.
     */
    private String initialText;
    private String source;

    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_trouble);
        // Must run before statusView and the other @ViewInject fields are first used below.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
        onLoad();
        setListeners();
    }

    private void onLoad() {
        String intentSource = getIntent().getStringExtra("from");
        source = intentSource;
        // A value other than the three cases leaves the title, hint and initialText unset.
        switch (source) {
            case "max_trouble":
                titleView.setText(getString(R.string.max_trouble));
                inputView.setHint(R.string.hint_max_trouble);
                initialText = getIntent().getStringExtra("max_trouble");
                break;
            case "allergy_food":
                titleView.setText(getString(R.string.allergy_food));
                inputView.setHint(R.string.input_allery_food);
                initialText = getIntent().getStringExtra("allergy_food");
                break;
            case "other_bad":
                titleView.setText(getString(R.string.other_bad));
                inputView.setHint(R.string.hint_other_bad);
                initialText = getIntent().getStringExtra("other_bad");
                break;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(getString(R.string.save));
        saveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the number shown is capped at 50, and this code sets no length limit on the
                // input itself. For example, 63 characters still display "50".
                int text_num = s.length();
                if (text_num >= 50) {
                    text_num = 50;
                }
                countView.setText("" + text_num);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The text is set after the watcher is attached, so the counter shows the pre-filled
        // length at once. For example, a 12-character value shows "12".
        inputView.setText(initialText);

    }

    @Override
    public void onBackPressed() {
        // The comparison uses the untrimmed text, so adding only spaces also counts as a change
        // and brings up the dialog.
        if(!inputView.getText().toString().equals(initialText)) {
            dialog = new ConfirmDialog(context);
            dialog.setMessage(getString(R.string.give_edit));
            // Confirming dismisses the dialog and finishes without saving, while cancelling only
            // dismisses it and keeps the user on the screen.
            dialog.setYesButton(getString(R.string.sure),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
            dialog.setNoButton(getString(R.string.cancel),
                    new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimming first means input made only of whitespace counts as empty.
        String type = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showToast(context, "请输入相关信息!");
        } else {
            // The event message equals source, so a receiver can tell which of the three fields
            // the text belongs to.
            switch (source) {
                case "max_trouble":
                    EventBus.getDefault().post(new FirstEvent("max_trouble", type));
                    break;
                case "allergy_food":
                    EventBus.getDefault().post(new FirstEvent("allergy_food", type));
                    break;
                case "other_bad":
                    EventBus.getDefault().post(new FirstEvent("other_bad", type));
                    break;
            }
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked, and the event is still passed to super so the touched view
        // receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The focused view's window location and size form a box that is compared with the touch
     * point. For example, an EditText at left 40, top 200, width 300 and height 100 counts as
     * inside only for 40 < x < 340 and 200 < y < 300, so a touch at (20, 250) returns true.
     * Because the comparisons are strict, a touch exactly on an edge counts as outside.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
