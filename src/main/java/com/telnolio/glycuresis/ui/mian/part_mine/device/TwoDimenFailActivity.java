/*
 * Static screen with a title and two buttons; the back arrow and the rescan button both just
 * finish the activity, returning to whichever screen started it.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 扫描失败，扫描其他二维码
 */
public class TwoDimenFailActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dimen_fail);

        // Injection must follow setContentView so that the annotated fields find their views in
        // the inflated layout.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);
    }

    @Event({R.id.iv_left, R.id.btn_re_scan})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            // The two cases share one branch, so rescan behaves exactly like back.
            case R.id.btn_re_scan:
                this.finish();
                break;
        }
    }
}
