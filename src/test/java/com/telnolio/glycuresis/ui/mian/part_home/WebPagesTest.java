package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.ui.mian.PrivacyActivity;
import com.telnolio.glycuresis.ui.mian.UserProtocolActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web pages: a page a link names, the one with sharing, the user agreement and privacy. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public AppDriver driver = new AppDriver();

    private <T extends SingleWebActivity> T openPage(Class<T> type, String url, String title) throws Exception {
        // As a link of the custom-page kind opens it (LinkRouter, the "me" tab's service row).
        driver.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("p_url", url).putExtra("p_title", title));
        return driver.until(type);
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_center)).getText().toString();
    }

    private static WebView page(android.app.Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void aLinkedPageShowsItsTitleAndKeepsItsLinksButAppLinks() throws Exception {
        SingleWebActivity web = openPage(SingleWebActivity.class, "https://h5.app.example/event/1.html", "控糖活动");
        assertEquals("控糖活动", title(web));
        assertEquals("https://h5.app.example/event/1.html", shadowOf(page(web)).getLastLoadedUrl());

        // A link inside the page loads there; an app's link goes to that app.
        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "https://h5.app.example/event/2.html");
        assertEquals("https://h5.app.example/event/2.html", shadowOf(page(web)).getLastLoadedUrl());
        assertTrue(shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "weixin://dl/business"));
        driver.run(100);
        assertEquals("weixin://dl/business", driver.outside().get(0).getDataString());
    }

    @Test
    public void aPageWithoutTitleIsTheOnlineService() throws Exception {
        assertEquals("在线客服", title(openPage(SingleWebActivity.class, "https://h5.app.example/kefu.html", null)));
    }

    @Test
    public void theSharingPageOffersTheShareBoard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleWebShareActivity web = openPage(SingleWebShareActivity.class, "https://h5.app.example/report.html", "健康报告");
        View share = web.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, board.getListView().getAdapter().getCount());
        // QQ, the second platform, has no client on this device.
        shadowOf(board).clickOnItem(1);
        assertEquals("qq" + web.getString(R.string.share_reeor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAgreementAndThePrivacyPolicyShowTheirPages() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserProtocolActivity.class));
        UserProtocolActivity agreement = driver.until(UserProtocolActivity.class);
        assertEquals("糖士用户协议", title(agreement));
        assertTrue(shadowOf(page(agreement)).getLastLoadedUrl().startsWith("http://api.app.example/article/agreement.html"));

        driver.start(new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class));
        PrivacyActivity privacy = driver.until(PrivacyActivity.class);
        assertEquals("糖士隐私政策", title(privacy));
        assertTrue(shadowOf(page(privacy)).getLastLoadedUrl().startsWith("http://api.app.example/article/privacy.html"));

        AppDriver.click(privacy.findViewById(R.id.iv_left));
        assertTrue(privacy.isFinishing());
    }
}
