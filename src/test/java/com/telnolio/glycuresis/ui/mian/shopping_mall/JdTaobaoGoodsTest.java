package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.utils.ArticleJsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods an article links to in JD or Taobao: neither app is installed here, so the app says so
 * (JD with the link to open by hand, Taobao with the shopping SDK's message).
 */
@RunWith(RobolectricTestRunner.class)
public class JdTaobaoGoodsTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void goodsInJdOrTaobaoTellTheAppIsNotInstalled() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", "1").putExtra("titleStr", "控糖好物"));
        ArticleDetailActivity article = driver.until(ArticleDetailActivity.class);
        ArticleJsBridge bridge = new ArticleJsBridge(article, "", "控糖好物", "https://h5.app.example/article/1");

        bridge.showInfoFromJs("https://h5.app.example/goods?jump=1&url=https://item.jd.com/100.html");
        assertEquals("您未安装京东app，你可以手动打开以下链接地址：https://item.jd.com/100.html ,code=3",
                ShadowToast.getTextOfLatestToast());

        bridge.showInfoFromJs("https://h5.app.example/goods?jump=0&url=https://item.taobao.com/item.htm?id=1");
        assertEquals("未安装淘宝客户端", ShadowToast.getTextOfLatestToast());
    }
}
