package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.SocialFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.ArticleListFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.ConversationFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.RecommendFragment;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed: the social tab's banners, topics and recommended pages; the square lists the latest dynamics. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theSquareListsTheLatestDynamics() throws Exception {
        JSONObject post = new JSONObject().put("api_type", "lately").put("news_id", 5)
                .put("nick_name", "糖友小周").put("news", "晚饭后散步半小时")
                .put("image", new JSONArray()).put("at_user_id", new JSONArray());
        SocialData.post(app, "http://api.glucose.example/friend/lists/add", post);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment square = new ConversationFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        square.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();

        EasyRecyclerView list = square.getView().findViewById(R.id.recycler_view);
        final RecyclerArrayAdapter<ConversationBean.ResultBean> adapter =
                (RecyclerArrayAdapter<ConversationBean.ResultBean>) list.getRecyclerView().getAdapter();
        app.await(() -> adapter.m() > 0);

        assertEquals(1, adapter.m());
        assertEquals("晚饭后散步半小时", adapter.h(0).getNews());
        assertEquals("糖友小周", adapter.h(0).getNick_name());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theSocialTabShowsItsBannerTopicsAndTheArticlesOfItsRecommendedPages() throws Exception {
        SocialData.post(app, "http://api.sugarcare.example/friend/Index/add", new JSONObject()
                .put("bannerList", new JSONArray().put(new JSONObject().put("id", 1).put("type", 6).put("name", "控糖挑战")
                        .put("image_url", "").put("info", "http://example.org/challenge")))
                .put("recommend", new JSONArray().put(new JSONObject().put("id", 3).put("name", "饮食"))));
        SocialData.post(app, "http://api.sugarcare.example/friend/topic/add", new JSONObject().put("topic_id", 8).put("title", "控糖打卡"));
        SocialData.post(app, "http://api.glucose.example/webapp/Articlemanagementindex/add", new JSONObject()
                .put("title", "低GI主食怎么选").put("classification_id", 3));

        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = driver.until(MainActivity.class);
        main.findViewById(R.id.rb_social).performClick();
        SocialFragment social = social(main);
        ViewGroup banner = social.getView().findViewById(R.id.layout_banner);
        RecyclerView topics = social.getView().findViewById(R.id.rv_topic);
        driver.until(() -> banner.getChildCount() == 1 && topics.getAdapter().getItemCount() == 1);

        RecommendFragment recommend = (RecommendFragment) social.getChildFragmentManager().getFragments().get(0);
        driver.until(() -> !recommend.getChildFragmentManager().getFragments().isEmpty());
        ArticleListFragment page = (ArticleListFragment) recommend.getChildFragmentManager().getFragments().get(0);
        RecyclerArrayAdapter<ArticleListBean.ResultBean> articles = (RecyclerArrayAdapter<ArticleListBean.ResultBean>)
                ((EasyRecyclerView) page.getView().findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        driver.until(() -> articles.m() == 1);
        assertEquals("低GI主食怎么选", articles.h(0).getTitle());
    }

    private static SocialFragment social(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SocialFragment) {
                return (SocialFragment) tab;
            }
        }
        throw new AssertionError("no social tab");
    }
}
