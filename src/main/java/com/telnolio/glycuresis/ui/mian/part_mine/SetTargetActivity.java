/*
 * Opens the target-setting layout and applies the transparent status bar style, with no other
 * behavior set up here.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SetTargetActivity extends AppCompatActivity {
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_target);
        x.view().inject(this);
        // The status bar calls run after inject so that statusView is already bound.
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
    }
}
