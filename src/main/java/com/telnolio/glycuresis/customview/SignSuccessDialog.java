/*
 * Displays a success dialog showing a title, points, a signed/total count and an optional streak
 * row. Callers store data with setSignInfo and setTitleInfo before the first show. onCreate then
 * finds the views, fills them once from those fields and binds both buttons, so setter calls made
 * later do not change the views. Button clicks go to OnSignActionListener, and dismiss can also
 * finish the hosting activity.
 */
package com.telnolio.glycuresis.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.DensityUtils;

public class SignSuccessDialog extends Dialog implements View.OnClickListener {
    private OnSignActionListener listener;
    private int totalDays;
    private int signedDays;
    private String signTypeText;
    private int points;
    private TextView getSignCountText;
    private String signType;
    private LinearLayout integralLayout;
    private TextView sureButton;
    public TextView exchangeButton;
    private TextView getIntegralText;
    private LinearLayout dayNumLayout;
    private TextView numText;
    private LinearLayout contentLayout;
    /**
     * Public flag, also set through setFinishActivity, read by dismiss.
     */
    public boolean canFinishActivity;
    private Context context;
    private Activity activity;
    private TextView continuedDayText;
    private TextView beatCountText;
    private boolean showFlag;
    private TextView titleText;
    private String title;

    public void setFinishActivity(boolean canFinishActivity) {
        this.canFinishActivity = canFinishActivity;
    }

    public SignSuccessDialog(Context context, OnSignActionListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
        this.context = context;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = ((Activity) this.context);
    }

    /**
     * Streak length, set by setTitleInfo and possibly overwritten in fillViews from the points.
     */
    private int continuedDays = 0;
    private int integralCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_suc);
        setCanceledOnTouchOutside(false);
        findViews();
        fillViews();
        bindClicks();
    }

    private void bindClicks() {
        sureButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    private void fillViews() {
        getSignCountText.setText(title);
        beatCountText.setText(signTypeText + "成功");
        // The count is shown in full-width brackets, so 3 of 7 gives （3/7）.
        numText.setText("（" + signedDays + "/" + totalDays + "）");
        getIntegralText.setText(points + "积分");
        // When the type text equals 签到, the streak comes from points minus 2: 12 points hits case
        // 10 and gives 7 days, 32 gives 15 and 82 gives 28. Any other value keeps the streak from
        // setTitleInfo, which is the only way to reach 30.
        if ("签到".equals(signTypeText)) {
            switch (points - 2) {
                case 10:
                    continuedDays = 7;
                    break;
                case 30:
                    continuedDays = 15;
                    break;
                case 80:
                    continuedDays = 28;
                    break;
            }
        }

        // Only streaks of 7, 15, 28 or 30 days show the day row, and the title then becomes points
        // minus 2. For example, 32 points show "30".
        if (continuedDays == 7 || continuedDays == 15 || continuedDays == 28 || continuedDays == 30) {
            dayNumLayout.setVisibility(View.VISIBLE);
            getSignCountText.setText(points - 2 + "");
            continuedDayText.setText(getContext().getString(R.string.had_continued_sign_day, continuedDays));
        } else {
            dayNumLayout.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        beatCountText = (TextView) findViewById(R.id.tv_beat_count);
        continuedDayText = (TextView) findViewById(R.id.tv_had_continued_sign_day);
        getSignCountText = (TextView) findViewById(R.id.tv_get_sign_count);
        integralLayout = (LinearLayout) findViewById(R.id.layout_beside_integral);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        exchangeButton = (TextView) findViewById(R.id.tv_integral_exchange);
        getIntegralText = (TextView) findViewById(R.id.tv_get_integral);
        dayNumLayout = (LinearLayout) findViewById(R.id.layout_day_num);
        numText = (TextView) findViewById(R.id.tv_num);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        // Fixes the content layout's width to the value DensityUtils.dip2px returns for 259.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(getContext(), 259);
        contentLayout.setLayoutParams(layoutParams);
    }

    public void setSignInfo(String typeStr, int signedDays, int totalDays, int points) {
        this.signTypeText = typeStr;
        this.signedDays = signedDays;
        this.totalDays = totalDays;
        this.points = points;
    }

    /**
     * Works on the view directly, so onCreate must have run first; before that dayNumLayout is
     * null.
     */
    public void hideDayNum() {
        dayNumLayout.setVisibility(View.GONE);
    }

    /**
     * The third argument becomes the count view's text; the first is stored in signType.
     */
    public void setTitleInfo(String title, int continuedDays, String from) {
        this.signType = title;
        this.continuedDays = continuedDays;
        this.title = from;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here; closing is left to the listener.
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.tv_integral_exchange:
                if (listener != null) {
                    listener.onExchange();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // The window is dismissed before the activity is finished, which happens only when
        // canFinishActivity is set and an activity exists.
        super.dismiss();
        if (canFinishActivity) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public interface OnSignActionListener {
        void onClose();

        void onExchange();
    }
}
