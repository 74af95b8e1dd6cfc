/*
 * Asks for the user's sex as a profile step and offers a skip link to the main screen instead. A
 * tap on either icon writes a code into the User singleton, asks User to refresh itself and opens
 * the age step; the skip path leaves sex unset. Views are looked up before onLoad and setListeners
 * use them.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.json.JSONException;

public class ChooseSexActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    private ImageView backButton;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView skipText;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        initViews();
        onLoad();
        setListeners();
    }

    /**
     * The top bar is a shared layout, so its right-hand text is made visible here and used as the
     * skip link.
     */
    private void onLoad() {
        skipText.setVisibility(View.VISIBLE);
        skipText.setText("跳过");
        titleText.setText("性别");
    }

    private void setListeners() {
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        skipText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        maleIcon = (ImageView) findViewById(R.id.sex_male);
        femaleIcon = (ImageView) findViewById(R.id.sex_female);
        skipText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_center);

        // Hidden with INVISIBLE rather than GONE, so the top bar keeps its layout spacing even
        // though the icon is not shown.
        findViewById(R.id.iv_left).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            // Male is stored as "1" and female as "2". A JSONException from refreshUser is only
            // printed, and the age step opens either way.
            case R.id.sex_male:
                User.getInstance().setSex("1");
                try {
                    User.getInstance().refreshUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(this, ChooseAgeActivity.class));

                break;
            case R.id.sex_female:
                User.getInstance().setSex("2");
                try {
                    User.getInstance().refreshUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(this, ChooseAgeActivity.class));

                break;
            // Skipping goes straight to MainActivity without touching User, and this activity is
            // not finished, so it stays on the back stack.
            case R.id.tv_right:
                startActivity(new Intent(this, MainActivity.class));

                break;
        }
    }

}
