/*
 * Shows the success screen after a device is added. It sends the "ACTION_UPDATE_LIST_DEVICE"
 * broadcast when created and reloads the user list through GlycuresisApplication each time it
 * resumes. The finish button and back both open DevicesListActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 添加成功
 */
public class AddSuccessActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_success);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);
        // INVISIBLE rather than GONE, so the icon still keeps its space in the title bar.
        leftIcon.setVisibility(View.INVISIBLE);
        // Sent once per creation, so receivers registered for this action are notified as soon as
        // the screen opens, even if the user never presses finish.
        sendBroadcast(new Intent("ACTION_UPDATE_LIST_DEVICE"));
    }

    @Event({R.id.bt_add_finish, R.id.iv_left})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_finish:
                onBackPressed();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            default:
        }
    }

    /**
     * Replaces the default back action: this activity is not finished, and DevicesListActivity is
     * started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(AddSuccessActivity.this, DevicesListActivity.class));
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the list is loaded again whenever this
        // screen returns to the front; null is passed as the argument.
        super.onResume();
        GlycuresisApplication.getInstance().loadUserList(null);
    }
}
