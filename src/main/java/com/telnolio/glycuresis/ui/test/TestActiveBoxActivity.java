package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pelnovik.hezisdk.views.HzSDKBannerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ActiveBoxUtils;

import org.b.g_2;
import org.b.h.a.b_2;
import org.b.h.a.c_2;

public class TestActiveBoxActivity extends AppCompatActivity {

    @c_2(a = R.id.banner)
    private HzSDKBannerView bannerView;

    @c_2(a = R.id.btn_deep_link)
    private Button deepLinkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_active_box);
        g_2.f().a(this);
        ActiveBoxUtils.showBanner(bannerView);
    }

    @b_2(a = {R.id.btn_deep_link})
    private void onDeepLinkClick(View view){
        if(view.getId() == R.id.btn_deep_link){
            ActiveBoxUtils.startBanner(this, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActiveBoxUtils.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActiveBoxUtils.pause(this);
    }
}
