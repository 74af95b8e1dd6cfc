/*
 * Lets the user edit a career text passed in as the "career" extra. The result goes back by
 * posting a change_career event over EventBus, not as an activity result. Views are bound by
 * xUtils annotation injection. Leaving with unsaved edits asks for confirmation first, and
 * touching outside the focused text field hides the keyboard.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeCareerActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.et_input_career)
    private EditText inputEdit;
    @ViewInject(R.id.iv_clear)
    private ImageView clearIcon;
    /**
     * Starting text, compared in onBackPressed to tell whether the field was edited.
     */
    private String originalCareer;
    private ConfirmDialog confirmDialog;
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chnage_career);
        // Fills the @ViewInject fields. It must follow setContentView and come before any of those
        // fields is used.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView,
                true, Color.WHITE, false);
        initViews();
        initListeners();
    }


    private void initViews() {
        titleView.setText(getString(R.string.career));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.save));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        originalCareer = getIntent().getStringExtra("career");
        inputEdit.setText(originalCareer);
        // Requires a non-null career extra, since its length places the cursor at the end of the
        // text.
        inputEdit.setSelection(originalCareer.length());

    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Routed through onBackPressed so the back icon gets the same unsaved-edit check
                // as the system back key.
                onBackPressed();
                break;
            case R.id.iv_clear:
                inputEdit.setText("");
                break;
            case R.id.tv_right:
                saveCareer();
                break;
            default:
                break;
        }
    }

    /**
     * Trims the input. Blank text only shows a toast and keeps the screen open. Otherwise the
     * trimmed text is posted and the screen finishes.
     */
    private void saveCareer() {
        String career = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(career)) {
            ToastUtils.showToast(context, "请输入职业!");
        } else {
            EventBus.getDefault().post(new FirstEvent("change_career", career));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Compares the untrimmed text, so adding only a trailing space counts as an edit and
        // brings up the dialog.
        if (!inputEdit.getText().toString().equals(originalCareer)) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setMessage(getString(R.string.give_edit));
            confirmDialog.setConfirmButton(getString(R.string.sure),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming discards the edit and finishes the screen. Cancelling
                            // only closes the dialog and keeps the edit in place.
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            finish();
                        }
                    });
            confirmDialog.setCancelButton(getString(R.string.cancel),
                    new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false for a null or non-EditText view. Bounds come from the view's window location
     * plus its size, using strict comparisons. For example, a field at (40,200) sized 300x60 spans
     * x 40 to 340 and y 200 to 260. A touch at (100,230) is inside. A touch at (100,300), or
     * exactly on x=40, counts as outside.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v == null) || !(v instanceof EditText)) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            // 点击的是EditText,不改变隐藏状态
            return false;
        }
        // 点击了输入框外的部分隐藏键盘
        return true;
    }
}
