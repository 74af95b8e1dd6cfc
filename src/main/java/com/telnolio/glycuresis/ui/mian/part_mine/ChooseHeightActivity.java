/*
 * Lets the user pick a height in whole centimetres from 30 to 250 on a ruler wheel, shows it,
 * stores it as a string in the shared User singleton, then opens the weight step. onCreate must
 * bind views before initData fills the wheel, and initData must run before onLoad attaches
 * listeners, because each step uses fields the one before it set. The height is written to User
 * once at start-up and again each time a scroll ends.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.HeightRulerWheel;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeightActivity extends AppNotiBarActivityParent implements View.OnClickListener, HeightRulerWheel.OnScrollingListener {
    private ImageView backButton;
    private Button nextButton;
    private TextView titleText;
    private HeightRulerWheel heightRulerWheel;
    /**
     * Wheel labels in order, so position n holds 30 + n; the +30 used below depends on this order.
     */
    private List<String> heightValues = new ArrayList<>();
    private TextView heightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_height);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        initViews();
        initData();
        onLoad();
    }

    private void onLoad() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        heightRulerWheel.setScrollingListener(this);
    }

    private void initData() {
        for (int i = 30; i < 251; i++) {
            heightValues.add(i + "");
        }

        titleText.setText(getString(R.string.height));
        heightRulerWheel.setData(heightValues);
//        设置初始化高度
        heightRulerWheel.setSelectedValue("170");

        // getValue() is treated as a position in heightValues, so the preset 170 sits at position
        // 140, and 140 + 30 gives back 170. The default is stored here so User has a height even
        // if the wheel is never moved.
        heightText.setText(heightRulerWheel.getValue()+30 + "cm");
        User.getInstance().setHeight(heightRulerWheel.getValue()+30+"");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleText = (TextView) findViewById(R.id.tv_center);
        heightText = (TextView) findViewById(R.id.tv_height);
        heightRulerWheel = (HeightRulerWheel) findViewById(R.id.height_rule_wheel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(this, ChooseWeightActivity.class));
                break;
        }

    }

    @Override
    public void onScrollingStarted(HeightRulerWheel wheel) {

    }

    @Override
    public void onScrollingFinished(HeightRulerWheel wheel) {
        // Only the end of a scroll updates the label and User; onValueChanged is empty, so
        // positions passed during a scroll are never stored.
        heightText.setText(wheel.getValue()+30+"cm");
        User.getInstance().setHeight(wheel.getValue() + 30 + "");
    }

    @Override
    public void onValueChanged(HeightRulerWheel wheel, Object oldValue, Object newValue) {

    }

}
