package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.dialog.GuideDialog;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.ui.mian.ConsultTabsFragment;
import com.telnolio.glycuresis.ui.mian.HomeFragment;
import com.telnolio.glycuresis.ui.mian.MainFragment2;
import com.telnolio.glycuresis.ui.mian.MineFragment;
import com.telnolio.glycuresis.ui.mian.SocialFragment;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: its five tabs, the first-run guide over it, and the reasons it is opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MainActivity open(Intent intent) throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(intent);
        return driver.until(MainActivity.class);
    }

    private Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void eachTabShowsWhenItsButtonIsPressed() throws Exception {
        MainActivity main = open(main());
        int[] buttons = {R.id.rb_home, R.id.rb_manage, R.id.rb_serve, R.id.rb_social, R.id.rb_mine};
        Class<?>[] tabs = {HomeFragment.class, MainFragment2.class, ConsultTabsFragment.class,
                SocialFragment.class, MineFragment.class};
        int[] ownViews = {R.id.lv_social, R.id.scatterchart, R.id.tablayout, R.id.tabstrip, R.id.scroll_view};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            driver.run(300);
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                assertEquals(tabs[i].getSimpleName(), tabs[i].isInstance(fragment), fragment.isVisible());
            }
            assertTrue(tabs[i].getSimpleName(), main.findViewById(ownViews[i]).isShown());
        }
    }

    @Test
    public void theGuideShowsOnceAndItsTapOpensTheMineTab() throws Exception {
        driver.start(main());
        MainActivity main = driver.until(MainActivity.class);
        assertTrue(driver.dialog() instanceof GuideDialog);

        driver.dialog().findViewById(R.id.iv_click).performClick();
        driver.run(300);
        assertTrue(main.mineTabButton.isChecked());
        assertTrue(main.findViewById(R.id.scroll_view).isShown());
        driver.dialog().findViewById(R.id.next_step).performClick();
        assertFalse(AppPrefs.getBooleanWithDefault("FIRST_OPEN_APP", true));
    }

    @Test
    public void afterLogoutTheHomeTabIsShown() throws Exception {
        MainActivity main = open(main());
        main.mineTabButton.performClick();

        // As the settings screen does after logout.
        main.startActivity(main().putExtra("intentCode", 2));
        driver.run(300);

        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertTrue(main.findViewById(R.id.lv_social).isShown());
        assertTrue(driver.top() == main);
    }

    @Test
    public void aCredentialErrorLandsOnTheMainScreenWithSignUpOverIt() throws Exception {
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        // A key the server no longer knows: getToken answers a credential error.
        AppPrefs.putString("SKEY_USER_KEY", "no-such-key");
        Activity splash = driver.launch();

        driver.until(RegisteredActivity.class);
        assertTrue(splash.isFinishing());
        MainActivity main = driver.opened(MainActivity.class);
        assertNotNull(main);
        assertEquals(3, main.getIntent().getIntExtra("intentCode", 0));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(User.getInstance().isLogout());
    }

    @Test
    public void theSplashAdsLinkOpensThroughTheRouter() throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(main().putExtra("withArg", true).putExtra("type", "6")
                .putExtra("url", "http://example.org/a").putExtra("title", "活动"));

        SingleWebActivity web = driver.until(SingleWebActivity.class);
        assertEquals("http://example.org/a", web.getIntent().getStringExtra("p_url"));
        assertEquals("活动", web.getIntent().getStringExtra("p_title"));
    }
}
