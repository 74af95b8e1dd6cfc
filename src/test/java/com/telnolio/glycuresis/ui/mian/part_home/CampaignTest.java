package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelnovik.hezisdk.bean.PageEvent;
import com.pelnovik.hezisdk.database.SdkDatabase;
import com.pelnovik.hezisdk.httpClient.HzSDKHttpRequest;
import com.pelnovik.hezisdk.tracking.PageTracker;
import com.pelnovik.hezisdk.views.HzSDKBannerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.DeepLinkActivity;
import com.telnolio.glycuresis.utils.ActiveBoxUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Campaigns (the Hezi SDK), as the app starts them: the SDK checks its key at start and is
 * refused, so a campaign link and a banner show nothing; the campaign page the app's listener
 * opens; the deep link screen; page tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    /**
     * A fresh device: the SDK keeps its tracker, database and key check in static fields from an
     * earlier test's application; they are dropped and the app's start call runs for this one.
     */
    @Before
    public void startTheSdk() throws Exception {
        clear(PageTracker.class, "instance");
        clear(SdkDatabase.class, "sInstance");
        clear(HzSDKHttpRequest.class, "activeStatus");
        Field checked = HzSDKHttpRequest.class.getDeclaredField("appChecked");
        checked.setAccessible(true);
        ((AtomicBoolean) checked.get(null)).set(false);
        PageTracker.sessionStarted.set(false);
        ActiveBoxUtils.init2(RuntimeEnvironment.getApplication());
    }

    /** Lets the SDK's key check at start come back: the SDK holds the server's refusal. */
    private void refused() throws Exception {
        final Field checked = HzSDKHttpRequest.class.getDeclaredField("appChecked");
        checked.setAccessible(true);
        final Field status = HzSDKHttpRequest.class.getDeclaredField("activeStatus");
        status.setAccessible(true);
        driver.until(() -> ((AtomicBoolean) checked.get(null)).get() && "1".equals(status.get(null)));
        assertTrue(!app.server().records("hzsdk/check_app").isEmpty());
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void theSdkIsRefusedItsKeySoACampaignLinkOpensNothing() throws Exception {
        refused();

        // As a home banner of the campaign kind does (LinkRouter, kind 5).
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        Map<String, String> campaign = new HashMap<>();
        campaign.put("event", "autumn_sign_up");
        campaign.put("phone", "13800000106");
        campaign.put("user_name", "13800000106");
        ActiveBoxUtils.startWithEvent(screen, campaign);
        driver.run(1000);

        assertTrue(app.server().records("hzsdk/trigger").isEmpty());
        assertNull(driver.opened(CustomeActiveBoxH5Activity.class));
        assertNotNull(CustomeActiveBoxH5Activity.listener);
    }

    @Test
    public void aRefusedBannerKeepsItsDefaultPictureAndShowsNoCampaign() throws Exception {
        refused();
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        HzSDKBannerView banner = new HzSDKBannerView(screen);
        ActiveBoxUtils.showBanner(banner);
        driver.run(1000);

        ImageView picture = (ImageView) banner.getChildAt(0);
        assertEquals(R.mipmap.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(0, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        assertTrue(app.server().records("hzsdk/banner").isEmpty());
    }

    @Test
    public void theCampaignPageKeepsItsLinksAndHandsAppLinksOut() throws Exception {
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        Map<String, String> campaign = new HashMap<>();
        campaign.put("event", "autumn_sign_up");
        ActiveBoxUtils.startWithEvent(screen, campaign);

        // What the SDK does with a campaign it is granted: the app's listener opens the page.
        CustomeActiveBoxH5Activity.listener.onWebViewOpen(screen, "http://campaign.example/autumn");
        CustomeActiveBoxH5Activity page = driver.until(CustomeActiveBoxH5Activity.class);
        WebView web = (WebView) page.webView;
        assertEquals("http://campaign.example/autumn", shadowOf(web).getLastLoadedUrl());
        // The bar's refresh button (id 2) shows the SDK's icon.
        ViewGroup refresh = page.findViewById(2);
        assertNotNull(((ImageView) refresh.getChildAt(0)).getDrawable());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://campaign.example/autumn/rules");
        assertEquals("http://campaign.example/autumn/rules", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taobao://item/1"));
        driver.run(100);
        assertEquals("taobao://item/1", driver.outside().get(driver.outside().size() - 1).getDataString());
    }

    @Test
    public void aTangshiLinkOpensTheDeepLinkScreenAndPagesAreTracked() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tangshi://open?token=t1&uid=42"));
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        link.setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());
        driver.start(link);
        driver.until(() -> SdkDatabase.getInstance(RuntimeEnvironment.getApplication()).queryPageInfo("DeepLinkActivity") != null);

        List<PageEvent> events = SdkDatabase.getInstance(RuntimeEnvironment.getApplication()).queryPageInfo("DeepLinkActivity");
        assertEquals("onResume", events.get(0).event);
    }
}
