/*
 * Shows whether one glucose reading is low, normal or high against a two-value range, and posts
 * the reading to a server endpoint as soon as the dialog is created. Callers must call setData or
 * setDataWithSlot before the first show, because onCreate reads glucose, range and time at once.
 * Button taps are forwarded to an AddGlucoseListener, and the dialog does not dismiss itself.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddGlucoseDialog extends Dialog implements View.OnClickListener {
    private float glucose;
    private TextView detailButton;
    private TextView statusText;
    private ImageView statusImage;
    /**
     * Needs at least two elements: range[0] is the lower bound and range[1] the upper. A value
     * equal to either bound counts as normal.
     */
    private float[] range;
    private ImageView dismissView;
    private TextView consultText;
    private Date time;
    /**
     * Sent as time_slot. setData derives it from the hour; setDataWithSlot takes it from the
     * caller.
     */
    private String timeSlot;

    public AddGlucoseDialog(Context context, AddGlucoseListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    /**
     * Maps the reading to a status code: below range[0] gives "3", up to and including range[1]
     * gives "1", and above that gives "2". With range {4.4, 7.0}, 4.3 gives "3", 7.0 gives "1" and
     * 7.1 gives "2".
     */
    public void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("time_slot", timeSlot);
        params.put("glucose", glucose + "");
        if (glucose < range[0]) {
            params.put("status", "3");
        } else if (glucose <= range[1]) {
            params.put("status", "1");
        } else {
            params.put("status", "2");
        }
        // Milliseconds divided by 1000 with integer truncation, so 12345678 ms is sent as "12345".
        params.put("measurement_time", time.getTime() / 1000 + "");
        HttpHelper.postBody("https://api.health-app.example/webapp/User/sendFamilyMessage", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                // The response object is cast to String before it is handed on.
                handleSuccess((String) o);
            }


            @Override
            public void onErr(Throwable throwable, boolean b) {

            }

            public void handleSuccess(String o) {
            }
        });
    }

    private AddGlucoseListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_glucose);
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is 80% of the screen width, truncated to int; for example, 1080 px gives 864.
        p.width = (int) (d.widthPixels * 0.8);
        // Tapping outside does not close the dialog; closing goes through the dismiss icon's
        // listener.
        setCanceledOnTouchOutside(false);
        // Views must be bound before updateStatus touches them. submit runs last, after the screen
        // is filled in.
        bindViews();
        updateStatus();
        bindClicks();
        submit();
    }

    private void bindClicks() {
        dismissView.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        consultText.setOnClickListener(this);
    }

    /**
     * Uses the same boundaries as submit. The consult link is shown only when the reading is
     * outside the range.
     */
    private void updateStatus() {
        if (glucose < range[0]) {//偏低
            statusText.setText(getContext().getString(R.string.glucose_status_low));
            consultText.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.record_img_low2x);
        } else if (glucose > range[1]) {//偏高
            statusText.setText(getContext().getString(R.string.glucose_status_high));
            consultText.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.record_img_high2x);
        } else {//正常
            statusText.setText(getContext().getString(R.string.glucose_status_normal));
            consultText.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.record_img_normal2x);
        }
    }

    private void bindViews() {
        statusImage = (ImageView) findViewById(R.id.iv_pic);
        statusText = (TextView) findViewById(R.id.tv_glucose_status);
        detailButton = (TextView) findViewById(R.id.btn_check_detail);
        consultText = (TextView) findViewById(R.id.tv_consult_expert);
        dismissView = (ImageView) findViewById(R.id.iv_dismiss);
    }

    public void setData(float glucose, float[] range, Date time) {
        this.glucose = glucose;
        this.range = range;
        this.time = time;
        // Date.getHours uses the default time zone, so the slot follows the local hour of time.
        timeSlot = GlucoseTimeUtil.getMealSlotKeyByHour(time.getHours());
    }
    /**
     * Takes the slot key from the caller and skips the hour lookup that setData does.
     */
    public void setDataWithSlot(float glucose, float[] range, String select, Date time) {
        this.glucose = glucose;
        this.range = range;
        this.timeSlot = select;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // Each callback is null-guarded, and none of them closes the dialog.
        switch (v.getId()) {
            case R.id.btn_check_detail:
                if (listener != null)
                    listener.onDetailClick();
                break;
            case R.id.iv_dismiss:
                if (listener != null)
                    listener.onDismissClick();
                break;
            case R.id.tv_consult_expert:
                if (listener != null)
                    listener.onConsultClick();
                break;
        }

    }

    public interface AddGlucoseListener {
        void onDetailClick();

        void onConsultClick();

        void onDismissClick();
    }

}
