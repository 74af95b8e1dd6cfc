/*
 * Shows a finished-exchange confirmation with the back arrow hidden. The "again" button and the
 * back key both finish the screen and post a "success" FirstEvent, while seeHistory opens
 * IntegralHistoryActivity and finishes without posting. onCreate must call onLoad before
 * setTitleText, since the title view is only looked up there.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class SucceedExchangeActivity extends AppNotiBarActivityParent {

    public static final String TAG = "SucceedExchangeActivity";

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed_exchange);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusView(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        onLoad();

        setTitleText();

        initExtra();
    }

    private void onLoad(){
        ImageView leftView = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);

        // INVISIBLE rather than GONE keeps the arrow's space in the title bar.
        leftView.setVisibility(View.INVISIBLE);
    }

    private void setTitleText(){
        titleView.setText(R.string.finish_exchange);
    }

    private void initExtra(){

    }

    public void seeHistory(View v){
        startActivity(new Intent(this, IntegralHistoryActivity.class));
        finish();
    }

    public void again(View v){
        finish();
        // Posted after finish, so subscribers get it as the screen closes.
        EventBus.getDefault().post(new FirstEvent("success"));
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, so back ends the same way as "again", with the "success"
        // event.
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("success"));
    }
}
