/*
 * Activity that holds a banner view from an external SDK. ActiveBoxUtils shows the banner in
 * onCreate and is told of each resume and pause. A button opens a deep link through the same
 * helper.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pelnovik.hezisdk.views.HzSDKBannerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ActiveBoxUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class TestActiveBoxActivity extends AppCompatActivity {

    @ViewInject(R.id.banner)
    private HzSDKBannerView bannerView;

    @ViewInject(R.id.btn_deep_link)
    private Button deepLinkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_active_box);
        x.view().inject(this);
        ActiveBoxUtils.showBanner(bannerView);
    }

    @Event({R.id.btn_deep_link})
    private void onDeepLinkClick(View view){
        if(view.getId() == R.id.btn_deep_link){
            ActiveBoxUtils.startBanner(this, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each helper call follows the matching super call, so the helper sees every resume and
        // pause of this activity.
        ActiveBoxUtils.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActiveBoxUtils.pause(this);
    }
}
