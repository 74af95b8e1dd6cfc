/*
 * Lets the user pick a weight in tenths of a kilogram on a ruler wheel, shows it, stores it in the
 * User singleton and opens the labour-intensity step. Views are bound first, then initData fills
 * the wheel, then onLoad attaches the listeners. A scroll that ends above 250 disables the next
 * button and skips storing the value.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.WeightRulerWheel;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseWeightActivity extends AppNotiBarActivityParent implements View.OnClickListener,WeightRulerWheel.OnScrollingListener {
    private ImageView backButton;
    private Button nextButton;
    private TextView titleText;
    private WeightRulerWheel weightRulerWheel;
    private List<String> weightValues = new ArrayList<>();
    private TextView weightText;
    private TextView unusedText;
    private List<String> unusedValues = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_weight);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        initViews();
        initData();
        onLoad();
    }

    private void onLoad() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        weightRulerWheel.setScrollingListener(this);

    }

    /**
     * Each whole number i from 10 to 250 is followed by i.1 to i.9, giving ten entries per
     * kilogram, so position n maps to n / 10 + 10. Position 500 is 60.0, and the last position,
     * 2409, is 250.9.
     */
    private void initData() {
        for (int i = 10; i < 251; i++) {
            weightValues.add( i+"");
            for(int j=1;j<10;j++){
                weightValues.add( i+"."+j);
            }
        }

        titleText.setText(R.string.weigt);
        weightRulerWheel.setData(weightValues);
//         设置初始化体重
        weightRulerWheel.setSelectedValue("60");

        // The preset "60" sits at position 500, which the same formula turns back into 60.0;
        // storing it here gives User a weight before any scroll.
        weightText.setText(weightRulerWheel.getValue()/10F+10 + "");
        User.getInstance().setWeight((weightRulerWheel.getValue()/10F+10)+"");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleText = (TextView) findViewById(R.id.tv_center);
        weightText = (TextView) findViewById(R.id.tv_height);
        weightRulerWheel = (WeightRulerWheel) findViewById(R.id.weight_rule_wheel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(this, ChooseStrengthActivity.class));
                break;
        }
    }



    @Override
    public void onScrollingStarted(WeightRulerWheel wheel) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onScrollingFinished(WeightRulerWheel wheel) {
        weightText.setText(weightRulerWheel.getValue()/10F+10+ "");
        // The value is read back from the label text, so the limit check uses the number the user
        // sees.
        float finalWeight = Float.parseFloat(weightText.getText().toString());

        // Only 250.1 to 250.9 exceed the limit. In that case the previously stored weight stays in
        // User, and the button is greyed and made unclickable until a later scroll at or below 250
        // restores both.
        if(finalWeight > 250.0f){
            nextButton.setClickable(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button_pressed_bg));
        }else{
            User.getInstance().setWeight((weightRulerWheel.getValue()/10F+10)+"");
            nextButton.setClickable(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.button));
        }
    }

    @Override
    public void onValueChanged(WeightRulerWheel wheel, Object oldValue, Object newValue) {

    }


}
