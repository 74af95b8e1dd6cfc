package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SingleBtnDialog;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.BitmapUtils;


import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Posting a dynamic: the words go to the server, with the topic, the friend and the photo picked for it;
 * an empty or too short post, or one by a muted user, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPostTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void aTextPostIsReleased() throws Exception {
        final AddDynamicActivity activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_dynamic)).setText("今天空腹血糖5.6，继续加油");
        AppDriver.click(activity.findViewById(R.id.tv_right));
        app.await(() -> activity.isFinishing());

        List<Map<String, Object>> posts = app.server().records("friend/dynamics");
        assertEquals(1, posts.size());
        assertEquals("今天空腹血糖5.6，继续加油", posts.get(0).get("words"));
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrShortPostIsRefusedBeforeSending() throws Exception {
        AddDynamicActivity activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        AppDriver.click(activity.findViewById(R.id.tv_right));
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_dynamic)).setText("加油");
        AppDriver.click(activity.findViewById(R.id.tv_right));
        assertEquals("亲，动态内容发布不得少于4个字哦", ShadowToast.getTextOfLatestToast());

        assertTrue(app.server().records("friend/dynamics").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    /** What a picker the post opened hands back, as Android does when it closes. */
    private void returnsTo(AddDynamicActivity post, Activity picker) throws Exception {
        driver.until(picker::isFinishing);
        shadowOf(post).receiveResult(new Intent(post, picker.getClass()), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPostCarriesTheTopicTheFriendAndThePhotoPickedForIt() throws Exception {
        SocialData.post(app, "http://api.example/friend/topic/add", new JSONObject().put("topic_id", 8).put("title", "控糖打卡"));
        SocialData.post(app, "http://api.service.example/friend/Newsattindex/add", new JSONObject()
                .put("nick_name", "阿明").put("followed_user_id", 42).put("role_type_ed", 0));
        Application application = RuntimeEnvironment.getApplication();
        AddDynamicActivity post = (AddDynamicActivity) driver.start(new Intent(application, AddDynamicActivity.class));
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("今天控糖打卡第一天");
        post.findViewById(R.id.layout_select_conversation).performClick();
        SelectConversationActivity topics = driver.until(SelectConversationActivity.class);
        RecyclerView topicRows = ((EasyRecyclerView) topics.findViewById(R.id.lv_select_conversation)).getRecyclerView();
        driver.until(() -> topicRows.findViewHolderForAdapterPosition(0) != null);
        topicRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        returnsTo(post, topics);

        post.findViewById(R.id.layout_remind_see).performClick();
        SelectReminderActivity friends = driver.until(SelectReminderActivity.class);
        ListView friendRows = ((StickyListHeadersListView) friends.findViewById(R.id.lv_city)).getWrappedList();
        driver.until(() -> friendRows.getCount() == 1);
        friendRows.performItemClick(null, 0, 0);
        returnsTo(post, friends);

        AppDriver.insertCard();
        ((GridView) post.findViewById(R.id.photo_grid_view)).performItemClick(null, 0, 0);
        driver.dialog().findViewById(R.id.btn_open_camera).performClick();
        driver.takePhoto(post);
        driver.until(() -> BitmapUtils.imageList.size() == 1);

        AppDriver.click(post.findViewById(R.id.tv_right));
        driver.until(post::isFinishing);
        Map<String, Object> sent = app.server().records("friend/dynamics").get(0);
        assertTrue(String.valueOf(sent.get("image_arr")).startsWith("[\"/9j/")); // a JPEG, in Base64
        assertEquals("控糖打卡", sent.get("topic"));
        assertEquals("8", sent.get("topic_id"));
        assertTrue(String.valueOf(sent.get("at_user_id")).contains("\"user_id\":42"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPostStartedFromATopicIsReleasedUnderThatTopic() throws Exception {
        SocialData.post(app, "http://api.service.example/friend/topic/add",
                new JSONObject().put("title", "控糖早餐打卡").put("desc", "晒出你的早餐"));
        Object id = app.server().records("friend/topic").get(0).get("id");
        SocialData.post(app, "http://api.service.example/friend/topic/update",
                new JSONObject().put("id", id).put("topic_id", id));
        TopicsListActivity list = (TopicsListActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), TopicsListActivity.class));
        RecyclerArrayAdapter<TopicsListBean.ResultBean> topics = (RecyclerArrayAdapter<TopicsListBean.ResultBean>)
                ((EasyRecyclerView) list.findViewById(R.id.recyclerview_toplic)).getRecyclerView().getAdapter();
        driver.until(() -> topics.m() > 0);
        list.a(0);
        TopicDetailActivity topic = driver.until(TopicDetailActivity.class);
        TextView title = topic.findViewById(R.id.tv_topic);
        driver.until(() -> "#控糖早餐打卡#".contentEquals(title.getText()));

        topic.findViewById(R.id.iv_refresh).performClick();
        AddDynamicActivity post = driver.until(AddDynamicActivity.class);
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("今天的早餐是燕麦和鸡蛋");
        AppDriver.click(post.findViewById(R.id.tv_right));
        driver.until(post::isFinishing);
        Map<String, Object> sent = app.server().records("friend/dynamics").get(0);
        assertEquals("控糖早餐打卡", sent.get("topic"));
        assertEquals(String.valueOf(id), sent.get("topic_id"));
    }

    @Test
    public void aMutedUserIsToldSoAndTheirPostIsRefused() throws Exception {
        JSONObject user = SignUps.register(app.server(), "13800000801");
        User.getInstance().initUser(user.toString());
        AppPrefs.putString("SKEY_USER_KEY", user.getString("user_key"));
        SocialData.post(app, "http://api.example/webapp/gag/add", new JSONObject()
                .put("is_gag", 1).put("gag_time", 3700).put("gag_desc", "发布广告"));

        AddDynamicActivity post = (AddDynamicActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), AddDynamicActivity.class));
        driver.until(() -> driver.dialog() instanceof SingleBtnDialog);
        driver.dialog().dismiss();
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("今天空腹血糖5.6");
        AppDriver.click(post.findViewById(R.id.tv_right));

        driver.until(() -> driver.dialog() instanceof SingleBtnDialog);
        assertTrue(app.server().records("friend/dynamics").isEmpty());
        assertTrue(!post.isFinishing());
    }
}
