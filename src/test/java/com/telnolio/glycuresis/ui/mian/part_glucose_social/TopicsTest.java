package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Topics: the list of topics, opened from the home screen's hot topics, and a topic's detail opened
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void theHomeScreensHotTopicsOpenTheTopicsList() throws Exception {
        SocialData.post(app, "http://api.service.example/friend/topic/add",
                new JSONObject().put("title", "控糖早餐打卡").put("read_num", 12).put("image_home", ""));
        final RecyclerArrayAdapter<TopicsListBean.ResultBean> adapter = topicsFromHome("13800138203");
        driver.until(() -> adapter.m() > 0);
        assertEquals("控糖早餐打卡", adapter.h(0).getTitle());
    }

    @Test
    public void aPageOfTopicsThatFailedIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 25; i++) {
            SocialData.post(app, "http://api.service.example/friend/topic/add",
                    new JSONObject().put("title", "话题" + i).put("read_num", i).put("image_home", ""));
        }
        final RecyclerArrayAdapter<TopicsListBean.ResultBean> adapter = topicsFromHome("13800138204");
        driver.until(() -> adapter.m() == 20);
        // The network drops while the person scrolls to the end of the first page, then comes back.
        String server = System.getProperty(AppServerRule.SERVER_PROPERTY);
        System.setProperty(AppServerRule.SERVER_PROPERTY, "http://127.0.0.1:1");
        ((EasyRecyclerView) driver.top().findViewById(R.id.recyclerview_toplic)).getRecyclerView().scrollToPosition(20);
        driver.run(1000);
        System.setProperty(AppServerRule.SERVER_PROPERTY, server);
        driver.until(() -> adapter.m() == 25);
        assertEquals("话题1", adapter.h(24).getTitle());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsTopicsAndOpensATopicsDetail() throws Exception {
        SocialData.post(app, "http://api.service.example/friend/topic/add",
                new JSONObject().put("title", "控糖早餐打卡").put("desc", "晒出你的早餐").put("read_num", 12));
        Object id = app.server().records("friend/topic").get(0).get("id");
        SocialData.post(app, "http://api.service.example/friend/topic/update",
                new JSONObject().put("id", id).put("topic_id", id));

        TopicsListActivity list = Robolectric.buildActivity(TopicsListActivity.class).setup().get();
        EasyRecyclerView recycler = list.findViewById(R.id.recyclerview_toplic);
        final RecyclerArrayAdapter<TopicsListBean.ResultBean> adapter =
                (RecyclerArrayAdapter<TopicsListBean.ResultBean>) recycler.getRecyclerView().getAdapter();
        app.await(() -> adapter.m() > 0);
        assertEquals("控糖早餐打卡", adapter.h(0).getTitle());

        list.a(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, opened).setup().get();
        final TextView topic = detail.findViewById(R.id.tv_topic);
        app.await(() -> "#控糖早餐打卡#".contentEquals(topic.getText()));
        assertEquals("晒出你的早餐", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aPageOfATopicsPostsThatFailedOffersItsRetry() throws Exception {
        SocialData.post(app, "http://api.service.example/friend/topic/add", new JSONObject().put("title", "控糖早餐打卡").put("image_home", ""));
        Object id = app.server().records("friend/topic").get(0).get("id");
        SocialData.post(app, "http://api.service.example/friend/topic/update", new JSONObject().put("id", id).put("topic_id", id));
        for (int i = 1; i <= 11; i++) {
            SocialData.post(app, "http://api.sugarcare.example/friend/lists/add", new JSONObject().put("topic_id", id).put("news_id", i)
                    .put("nick_name", "糖友阿明").put("news", "早餐打卡第" + i + "天").put("image", new JSONArray()).put("at_user_id", new JSONArray()));
        }
        final RecyclerArrayAdapter<TopicsListBean.ResultBean> topics = topicsFromHome("13800138205");
        driver.until(() -> topics.m() == 1);
        ((TopicsListActivity) driver.top()).a(0);
        final HeadZoomBackupListView list = driver.until(TopicDetailActivity.class).findViewById(R.id.hzlv);
        driver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 10);

        // The network drops while the person drags past the end of the first page.
        String server = System.getProperty(AppServerRule.SERVER_PROPERTY);
        System.setProperty(AppServerRule.SERVER_PROPERTY, "http://127.0.0.1:1");
        SocialData.dragUntilTheFooterSettles(app, list);
        assertEquals(driver.top().getString(R.string.list_load_error), SocialData.footer(list));
        System.setProperty(AppServerRule.SERVER_PROPERTY, server);
        AppDriver.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        driver.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11);
    }

    /** The topics list as a person opens it: signed up through the app, from the home screen's hot topics. */
    @SuppressWarnings("unchecked")
    private RecyclerArrayAdapter<TopicsListBean.ResultBean> topicsFromHome(String phone) throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, app.server(), phone);
        // The home tab's list: its header, then the hot topics, which the person scrolls to.
        EasyRecyclerView home = main.findViewById(R.id.lv_social);
        driver.until(() -> ((RecyclerArrayAdapter<?>) home.getRecyclerView().getAdapter()).m() == 1);
        home.getRecyclerView().scrollToPosition(1);
        driver.until(() -> main.findViewById(R.id.tv_more_topic) != null);
        main.findViewById(R.id.tv_more_topic).performClick();

        EasyRecyclerView recycler = driver.until(TopicsListActivity.class).findViewById(R.id.recyclerview_toplic);
        return (RecyclerArrayAdapter<TopicsListBean.ResultBean>) recycler.getRecyclerView().getAdapter();
    }
}
