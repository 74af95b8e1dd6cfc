package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ImageUtils;

/**
 * The cooker's start sheet at the bottom of the screen: a setting row (title and a value to tap,
 * such as the cooking time or the rice type), the device's cooking preference, and the "start now"
 * and "reserve" buttons. Every setter may be called before or after show; values are kept in
 * fields and copied into the views once they exist.
 */
public class OperationDialog extends Dialog {
    private View settingLayout;
    private TextView settingTitleView;
    private TextView settingValueView;
    private View preferLayout;
    private ImageView preferImage;
    private TextView preferNameView;
    private TextView preferTitleView;
    private TextView changePreferView;
    private Button startNowButton;
    private Button reserveButton;

    private boolean settingVisible = true;
    private String settingTitle;
    private String settingValue;
    private View.OnClickListener settingTitleListener;
    private View.OnClickListener settingValueListener;
    private boolean preferVisible;
    private boolean preferLoading;
    private int preferLoadingImage;
    private String preferImageUrl;
    private String preferName;
    private String preferTitle;
    private String changePreferText;
    private boolean changePreferVisible;
    private View.OnClickListener changePreferListener;
    private String startNowText;
    private String reserveText;
    private View.OnClickListener startNowListener;
    private View.OnClickListener reserveListener;

    public OperationDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operation);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        settingLayout = findViewById(R.id.linear_setting);
        settingTitleView = (TextView) findViewById(R.id.tv_setting_title);
        settingValueView = (TextView) findViewById(R.id.tv_setting_value);
        preferLayout = findViewById(R.id.linear_prefer);
        preferImage = (ImageView) findViewById(R.id.iv_prefer);
        preferNameView = (TextView) findViewById(R.id.tv_prefer_name);
        preferTitleView = (TextView) findViewById(R.id.tv_prefer_title);
        changePreferView = (TextView) findViewById(R.id.tv_change_prefer);
        startNowButton = (Button) findViewById(R.id.btn_now_begin);
        reserveButton = (Button) findViewById(R.id.btn_yy_begin);
        fillViews();
    }

    private void fillViews() {
        if (settingLayout == null) {
            return;
        }
        settingLayout.setVisibility(settingVisible ? View.VISIBLE : View.GONE);
        settingTitleView.setText(settingTitle);
        settingTitleView.setOnClickListener(settingTitleListener);
        settingValueView.setText(settingValue);
        settingValueView.setOnClickListener(settingValueListener);
        preferLayout.setVisibility(preferVisible ? View.VISIBLE : View.GONE);
        if (preferLoading) {
            preferImage.setImageResource(preferLoadingImage);
        } else if (!TextUtils.isEmpty(preferImageUrl)) {
            ImageUtils.displayImage(preferImage, preferImageUrl);
        }
        preferNameView.setText(preferName);
        preferTitleView.setText(preferTitle);
        changePreferView.setText(changePreferText);
        changePreferView.setVisibility(changePreferVisible ? View.VISIBLE : View.GONE);
        changePreferView.setOnClickListener(changePreferListener);
        startNowButton.setText(startNowText);
        startNowButton.setOnClickListener(startNowListener);
        reserveButton.setText(reserveText);
        reserveButton.setOnClickListener(reserveListener);
    }

    public void setSettingVisible(boolean visible) {
        settingVisible = visible;
        fillViews();
    }

    /** A null listener keeps the one set before. */
    public void setSettingTitle(String title, View.OnClickListener listener) {
        settingTitle = title;
        if (listener != null) {
            settingTitleListener = listener;
        }
        fillViews();
    }

    /** A null listener keeps the one set before, so the value can be tapped again. */
    public void setSettingValue(String value, View.OnClickListener listener) {
        settingValue = value;
        if (listener != null) {
            settingValueListener = listener;
        }
        fillViews();
    }

    public void setPreferVisible(boolean visible) {
        preferVisible = visible;
        fillViews();
    }

    public void setChangePreferListener(boolean visible, View.OnClickListener listener) {
        changePreferVisible = visible;
        changePreferListener = listener;
        fillViews();
    }

    /** The preference while the device is asked for it: a loading picture and text. */
    public void showPreferLoading(boolean loading, int imageRes, String name, String title, String changeText) {
        preferLoading = loading;
        preferLoadingImage = imageRes;
        showPreferTexts(name, title, changeText);
    }

    /** The device's preference: its picture, its name. */
    public void showPrefer(boolean loading, String imageUrl, String name, String title, String changeText) {
        preferLoading = loading;
        preferImageUrl = imageUrl;
        showPreferTexts(name, title, changeText);
    }

    private void showPreferTexts(String name, String title, String changeText) {
        preferName = name;
        preferTitle = title;
        changePreferText = changeText;
        fillViews();
    }

    public void setStartNowButton(String text, View.OnClickListener listener) {
        startNowText = text;
        startNowListener = listener;
        fillViews();
    }

    public void setReserveButton(String text, View.OnClickListener listener) {
        reserveText = text;
        reserveListener = listener;
        fillViews();
    }
}
