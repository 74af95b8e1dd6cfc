package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.utils.ArticleJsBridge;

import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An article: its web page with the app's bridge, collecting it and taking it back, sharing it, and
 * the screens the page opens through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String articleId;

    @Before
    public void postArticle() throws Exception {
        KnowledgeData.signIn(app, "13800000101");
        articleId = FoodData.post(app, KnowledgeTest.ARTICLES,
                KnowledgeTest.article("控糖早餐怎么吃", 2, "1")).get("id").toString();
    }

    private ArticleDetailActivity open() throws Exception {
        // As a list row or an article link opens it.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", articleId).putExtra("imgUrl", "http://img.example/a.png")
                .putExtra("titleStr", "控糖早餐怎么吃"));
        return driver.until(ArticleDetailActivity.class);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheArticlePageWithTheBridge() throws Exception {
        ArticleDetailActivity detail = open();
        WebView page = detail.findViewById(R.id.webView);

        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.app.example/article/article.html?"));
        assertTrue(url, url.contains("artId=" + articleId));
        assertTrue(url, url.contains("key=" + User.getInstance().getUserKey()));
        assertTrue(shadowOf(page).getJavascriptInterface("AndroidWebView") instanceof ArticleJsBridge);
    }

    @Test
    public void collectingKeepsTheArticleUntilItIsTakenBack() throws Exception {
        final ArticleDetailActivity detail = open();
        final ImageView collect = detail.findViewById(R.id.iv_right);
        driver.until(() -> icon(collect) == R.mipmap.ic_top_collect_un_green);

        collect.performClick();
        driver.until(() -> icon(collect) == R.mipmap.ic_top_collect_on_green);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server().records("webapp/articlemanagementindex/collections").size());

        // Opened again, the article shows as collected; a tap takes it back.
        final ImageView again = (ImageView) open().findViewById(R.id.iv_right);
        driver.until(() -> icon(again) == R.mipmap.ic_top_collect_on_green);
        again.performClick();
        driver.until(() -> icon(again) == R.mipmap.ic_top_collect_un_green);
        assertTrue(app.server().records("webapp/articlemanagementindex/collections").isEmpty());
    }

    @Test
    public void thePageOpensAnotherArticleAndAnAuthorsHomepage() throws Exception {
        final ArticleDetailActivity detail = open();
        ArticleJsBridge bridge = (ArticleJsBridge) shadowOf((WebView) detail.findViewById(R.id.webView))
                .getJavascriptInterface("AndroidWebView");

        bridge.showInfoFromJs("https://h5.app.example/article/article.html?artId=8&imgUrl=http://img.example/b.png&classifyId=3&title=运动与血糖");
        driver.until(() -> driver.top() instanceof ArticleDetailActivity && driver.top() != detail);
        Intent article = driver.top().getIntent();
        assertEquals("8", article.getStringExtra("articleId"));
        assertEquals("3", article.getStringExtra("classifyId"));
        assertEquals("运动与血糖", article.getStringExtra("titleStr"));

        bridge.showInfoFromJs("https://h5.app.example/user?type=0&id=15");
        Intent homepage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(15, homepage.getIntExtra("user_id", 0));
        assertEquals(0, homepage.getIntExtra("role_type", -1));
    }

    @Test
    public void thePagesShareButtonSendsTheArticleToTheAppPicked() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArticleDetailActivity detail = open();
        ArticleJsBridge bridge = (ArticleJsBridge) shadowOf((WebView) detail.findViewById(R.id.webView))
                .getJavascriptInterface("AndroidWebView");

        // The page's script calls the bridge on the web view's own thread.
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        FutureTask<Void> share = new FutureTask<>(() -> bridge.showInfoFromJs(
                "https://h5.app.example/article/article.html?share=" + articleId + "&title=控糖早餐怎么吃"), null);
        new Handler(javaBridge.getLooper()).post(share);
        share.get();
        driver.run(100);
        // The board, on the screen's own thread, lists Sina, QQ, WeChat, QZone and Moments.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(Looper.getMainLooper(), board.getWindow().getDecorView().getHandler().getLooper());
        shadowOf(board).clickOnItem(1);
        driver.run(100);
        Intent sent = driver.outside().get(driver.outside().size() - 1);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("控糖早餐怎么吃"));
        assertTrue(text, text.contains("artId=" + articleId) && text.endsWith("&flag=true"));
        assertEquals("qq" + detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        javaBridge.quitSafely();
    }

    @Test
    public void theCommentBoxOfAGuestLeadsToSignUp() throws Exception {
        ArticleDetailActivity detail = open();
        ArticleJsBridge bridge = (ArticleJsBridge) shadowOf((WebView) detail.findViewById(R.id.webView))
                .getJavascriptInterface("AndroidWebView");

        bridge.showInfoFromJs("https://h5.app.example/article/article.html?keyboard=0");
        driver.until(RegisteredActivity.class);
    }
}
