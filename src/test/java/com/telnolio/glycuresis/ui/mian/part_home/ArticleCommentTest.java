package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Article comments: the comments on mine, and through the title's menu my own comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private static JSONObject comment(int by, int on, String content, String byName) throws Exception {
        return new JSONObject().put("comment_user_id", by).put("commented_user_id", on)
                .put("role_type", 0).put("role_type_ed", 0).put("content", content).put("parent_id", 0)
                .put("article_id", 5).put("article_classification_id", "2").put("parent_comment_status", 1)
                .put("comment_user_info", new JSONObject().put("nick_name", byName).put("head_url", "").put("label", ""))
                .put("article_info", new JSONObject().put("title", "控糖早餐怎么吃").put("image", ""));
    }

    @Test
    public void showsTheCommentsOnMeAndThenMyOwn() throws Exception {
        int me = KnowledgeData.signIn(app, "13800000102").getInt("id");
        String url = "http://api.sugarcare.example/webapp/Articlecomment/add";
        FoodData.post(app, url, comment(900, me, "说得很对，受益了", "糖友小李"));
        FoodData.post(app, url, comment(me, 900, "早餐我也这么吃", "我"));

        // As the message centre's article row opens it.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class));
        final ArticleCommentActivity comments = driver.until(ArticleCommentActivity.class);
        final View screen = comments.getWindow().getDecorView();
        driver.until(() -> KnowledgeData.shownText(screen, "说得很对，受益了") != null);
        assertNotNull(KnowledgeData.shownText(screen, "糖友小李"));
        assertNull(KnowledgeData.shownText(screen, "早餐我也这么吃"));

        TextView title = comments.findViewById(R.id.tv_center);
        title.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_content1).performClick();

        assertEquals(comments.getString(R.string.mine_comment), title.getText().toString());
        driver.until(() -> KnowledgeData.shownText(screen, "早餐我也这么吃") != null);
        assertNull(KnowledgeData.shownText(screen, "说得很对，受益了"));
    }

    @Test
    public void aCommentOpensItsArticle() throws Exception {
        int me = KnowledgeData.signIn(app, "13800000103").getInt("id");
        FoodData.post(app, "http://api.sugarcare.example/webapp/Articlecomment/add",
                comment(901, me, "请问燕麦可以吗", "糖友小王"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class));
        final ArticleCommentActivity comments = driver.until(ArticleCommentActivity.class);
        final View screen = comments.getWindow().getDecorView();
        driver.until(() -> KnowledgeData.shownText(screen, "控糖早餐怎么吃") != null);

        KnowledgeTest.rowOf(KnowledgeData.shownText(screen, "控糖早餐怎么吃")).performClick();
        ArticleDetailActivity detail = driver.until(ArticleDetailActivity.class);
        assertEquals("5", detail.getIntent().getStringExtra("articleId"));
    }
}
