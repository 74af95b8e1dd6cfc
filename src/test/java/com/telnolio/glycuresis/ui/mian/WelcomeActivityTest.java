package com.telnolio.glycuresis.ui.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.widget.dialog.ProtocolDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher: consent, the splash that moves on by itself, and the way in it chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void consentIsAskedUntilAcceptedThenRemembered() throws Exception {
        driver.launch();
        assertTrue(driver.dialog() instanceof ProtocolDialog);

        driver.dialog().findViewById(R.id.tv_agree).performClick();
        driver.until(RegisteredActivity.class);
        assertTrue(AppPrefs.getBoolean("IS_AGREE_PROTOCOL"));

        driver.launch();
        assertNull(driver.dialog());
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) driver.launch();
        driver.dialog().findViewById(R.id.tv_disagree).performClick();

        assertTrue(welcome.isFinishing());
        assertTrue(!AppPrefs.getBoolean("IS_AGREE_PROTOCOL"));
    }

    @Test
    public void aFirstLaunchWithoutAKeyLeadsToSignUp() throws Exception {
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);
        driver.launch();

        RegisteredActivity signUp = driver.until(RegisteredActivity.class);
        assertTrue(signUp.findViewById(R.id.layout_register).isShown());
        assertTrue(User.getInstance().isLogout());
    }

    @Test
    public void aSavedAdCountsDownItsSecondsThenMovesOn() throws Exception {
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);
        // The splash ad kept from an earlier start: its image and how many seconds it shows.
        AppPrefs.putString("ad_url", server.server().address() + "/images/ad.jpg");
        AppPrefs.putString("ad_url_json", new JSONObject().put("result", new JSONObject().put("minutes", 5)).toString());
        WelcomeActivity welcome = (WelcomeActivity) driver.launch();

        TextView countdown = welcome.findViewById(R.id.tv_count);
        driver.until(countdown::isShown);
        assertEquals("5", countdown.getText().toString());
        driver.until(RegisteredActivity.class);
    }

    @Test
    public void aSavedKeyLogsInAgainAndReachesTheMainScreen() throws Exception {
        JSONObject registered = SignUps.register(server.server(), "13800000001");
        // What the app saved at sign-up; the process then ends.
        User.getInstance().initUser(registered.toString());
        User.setUser(null);
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);

        driver.launch();
        MainActivity main = driver.until(MainActivity.class);

        assertNotNull(main);
        assertEquals(registered.getLong("id"), User.getInstance().getId());
        assertEquals(registered.getString("user_token"), User.getInstance().getUserToken());
    }

    @Test
    public void aDragOnTheLastGuidePageOpensTheNextScreenOnce() throws Exception {
        // A store's build names its channel; its first start shows the guide.
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("UMENG_CHANNEL", "store");
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);
        WelcomeActivity welcome = (WelcomeActivity) driver.launch();
        View guide = welcome.findViewById(R.id.frame_giude);
        driver.until(guide::isShown);

        // Three swipes to the last page, then a drag on it.
        ViewPager pages = (ViewPager) ((ViewGroup) welcome.findViewById(R.id.convenient_banner1)).getChildAt(0);
        for (int i = 0; i < 4; i++) {
            pages.beginFakeDrag();
            pages.fakeDragBy(-pages.getWidth() / 2f);
            pages.fakeDragBy(-pages.getWidth() / 2f);
            pages.endFakeDrag();
        }
        shadowOf(Looper.getMainLooper()).idle();
        int opened = 0;
        while (shadowOf(app).getNextStartedActivity() != null) {
            opened++;
        }
        assertEquals(1, opened);
    }
}
