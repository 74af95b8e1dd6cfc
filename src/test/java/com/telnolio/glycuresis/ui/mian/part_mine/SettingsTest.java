package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: cache, version check, notification settings, about us, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineTestBase {

    @Test
    public void aNewerVersionIsOfferedForDownload() throws Exception {
        call("/v2_3/Index/add", "code", "9.0.0", "url", "http://www.app.example/app.apk");
        SettingActivity settings = launch(SettingActivity.class);
        app.await(() -> "v9.0.0".equals(((TextView) settings.findViewById(R.id.tv_version)).getText().toString()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_have_update).getVisibility());

        click(settings, R.id.rl_check_update);
        app.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        confirmDialog();
        Intent download = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.app.example/app.apk", download.getDataString());
    }

    @Test
    public void clearingTheCacheAsksFirstAndThenShowsNone() throws Exception {
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.relative_clear_cache);
        confirmDialog();
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.relative_clear_cache).findViewById(R.id.tv_item_value)).getText().toString());
    }

    @Test
    public void loggingOutFromTheSettingsForgetsTheUser() throws Exception {
        signUp("13800000091");
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        click(settings, R.id.btn_logout);
        confirmDialog();
        assertTrue(User.getInstance().isLogout());
        Intent main = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("intentCode", 0));
    }

    @Test
    public void aNotificationSwitchIsKeptOnTheServer() throws Exception {
        signUp("13800000092");
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.relative_online_information);
        InformationSettingActivity notifications = launch(InformationSettingActivity.class, nextStarted(settings));
        SwitchButton likes = notifications.findViewById(R.id.switch_like_mine);
        app.await(likes::isChecked);
        click(notifications, R.id.switch_like_mine);
        app.await(() -> !app.server().records("friend/newsattindex").isEmpty()
                && Integer.valueOf(0).equals(app.server().records("friend/newsattindex").get(0).get("is_news_like")));
        Map<String, Object> stored = app.server().records("friend/newsattindex").get(0);
        assertEquals(1, stored.get("is_news_at"));
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheCompanyPage() {
        AboutUsActivity about = launch(AboutUsActivity.class);
        assertEquals("v 3.8.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about, R.id.relative_company_profile);
        assertEquals(CompanyActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        click(about, R.id.relative_platform_introduction);
        assertEquals(PlatformIntroductionActivity.class.getName(), nextStarted(about).getComponent().getClassName());
    }
}
