package com.telnolio.glycuresis.ui.mian.part_mine;

import com.telnolio.glycuresis.R;

/**
 * 平台介绍: the platform's page from the app's server, opened from AboutUsActivity.
 */
public class PlatformIntroductionActivity extends CompanyActivity {

    @Override
    protected int titleId() {
        return R.string.platform_introduction;
    }

    @Override
    protected String pageUrl() {
        return "http://api.app.example/article/platform.html";
    }
}
