package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A special column: its title, header picture and articles; an article opens. */
@RunWith(RobolectricTestRunner.class)
public class SpecialColumnTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void listsTheColumnsArticlesAndOpensOne() throws Exception {
        FoodData.post(app, "https://api.health-app.example/webapp/special_column/add", new JSONObject()
                .put("column_id", "4").put("column_url", "http://img.example/column.png")
                .put("article", new JSONArray()
                        .put(new JSONObject().put("id", 31).put("l_url", "").put("title", "胰岛素笔怎么用").put("reading_num", 8))
                        .put(new JSONObject().put("id", 32).put("l_url", "").put("title", "注射部位轮换").put("reading_num", 3))));

        driver.start(new Intent(RuntimeEnvironment.getApplication(), SpecialColumnActivity.class)
                .putExtra("id", 4).putExtra("title", "胰岛素专栏"));
        final SpecialColumnActivity column = driver.until(SpecialColumnActivity.class);
        assertEquals("胰岛素专栏", ((TextView) column.findViewById(R.id.tv_center)).getText().toString());
        final View list = column.findViewById(R.id.rv_special_column);
        driver.until(() -> KnowledgeData.shownText(list, "注射部位轮换") != null);
        // Scrolled to its end, the list asks for the next page, which adds nothing: the header and two rows stay.
        final RecyclerView rows = ((EasyRecyclerView) list).getRecyclerView();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        driver.until(() -> KnowledgeData.shownText(list, "没有更多了") != null);
        assertEquals(3, ((RecyclerArrayAdapter<?>) rows.getAdapter()).m());

        KnowledgeTest.rowOf(KnowledgeData.shownText(list, "胰岛素笔怎么用")).performClick();
        ArticleDetailActivity detail = driver.until(ArticleDetailActivity.class);
        assertEquals("31", detail.getIntent().getStringExtra("articleId"));
    }

    @Test
    public void aColumnTheServerDoesNotKnowShowsNoArticles() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SpecialColumnActivity.class)
                .putExtra("id", 9).putExtra("title", "运动专栏"));
        final SpecialColumnActivity column = driver.until(SpecialColumnActivity.class);
        final View list = column.findViewById(R.id.rv_special_column);
        driver.until(() -> KnowledgeData.shownText(list, "暂无文章") != null);
    }
}
