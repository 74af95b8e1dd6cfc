/*
 * Picks a birth date, shows the age it gives, then moves on to ChooseHeightActivity. It starts
 * from January 1 of the current year minus 27 and shows 27. Each picker callback updates one
 * selected field, rebuilds the birthday as year-MM-dd with zero padding and stores it in the User
 * singleton. If no callback has fired, Next stores the default date first. Either way, Next opens
 * the height screen without finishing this one.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ChooseBrithdayView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChooseAgeActivity extends AppNotiBarActivityParent implements View.OnClickListener,
        ChooseBrithdayView.DateSelectListener {
    private ImageView backIcon;
    private Button nextButton;
    private TextView titleView;
    private TextView ageView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Year of today's date. Age is computed from the year alone, so month and day never change it.
     */
    private int currentYear;
    private ChooseBrithdayView birthdayPicker;
    /**
     * Set by every picker callback. It tells onClick whether the User birthday has already been
     * written.
     */
    private boolean userPicked;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_age);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view),
                true, Color.WHITE, false);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formats today as yyyy-MM-dd and keeps the first dash-separated part as the year.
        String[] date = dateFormat.format(new Date()).split("-");
        currentYear = Integer.parseInt(date[0]);
        selectedMonth =1;
        selectedDay = 1;
        // The default birth date is January 1, 27 years before the current year, which matches the
        // fixed "27" shown by initDefaults.
        selectedYear = currentYear-27;
        initViews();
        initDefaults(dateFormat);
        onLoad();
    }

    private void initDefaults(SimpleDateFormat dateFormat) {
        titleView.setText(R.string.age);
        birthdayPicker.getDateAndTimeValue();
        ageView.setText("27");
    }

    private void onLoad() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        birthdayPicker.setOnSelectListener(this);
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleView = (TextView) findViewById(R.id.tv_center);
        ageView = (TextView) findViewById(R.id.tv_age);
        birthdayPicker = (ChooseBrithdayView) findViewById(R.id.birthday_picker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:
                if (!userPicked){
                    // With no pick, month and day are still 1, so the fixed "-0" prefixes give
                    // year-01-01.
                    User.getInstance().setBirthday((this.selectedYear)+"-0"+this.selectedMonth+"-0"+this.selectedDay);
                }
                startActivity(new Intent(ChooseAgeActivity.this,ChooseHeightActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onYearSelected(int year) {
        userPicked = true;
        // Age is the plain year difference, floored at 0. A year after currentYear shows 0, and a
        // year 30 back shows 30.
        int age = currentYear-year;
        if (age >= 0) {
            ageView.setText(age+"");
        }else {
            ageView.setText("0");
        }
        selectedYear = year;
        // Pads month and day to two digits. Month 3 with day 15 gives year-03-15, and month 11
        // with day 5 gives year-11-05.
        if (this.selectedMonth>= 10){
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-0"+this.selectedDay);

            }
        }else{
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-0"+this.selectedDay);
            }
        }

    }

    @Override
    public void onMonthSelected(int month) {
        userPicked = true;
        selectedMonth = month;
        // Uses the same padding as onYearSelected, together with the year and day chosen so far or
        // their defaults.
        if (this.selectedMonth>= 10){
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-0"+this.selectedDay);

            }
        }else{
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-0"+this.selectedDay);
            }
        }

    }

    @Override
    public void onDaySelected(int day) {
        userPicked = true;
        selectedDay = day;
        // Uses the same padding again, so whichever picker fires last, the stored birthday
        // reflects all three current selections.
        if (this.selectedMonth>= 10){
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-"+this.selectedMonth+"-0"+this.selectedDay);

            }
        }else{
            if (this.selectedDay>= 10){
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-"+this.selectedDay);
            }else{
                User.getInstance().setBirthday(this.selectedYear+"-0"+this.selectedMonth+"-0"+this.selectedDay);
            }
        }
    }
}
