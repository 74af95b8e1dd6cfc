package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.CommentListFragment;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My circle: my counts of follows, fans and dynamics, and the lists it opens; @-mentions and new
 * friends with their notice switches; my comments, comments on me, my likes and likes on me.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCircleTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void showsMyCountsAndOpensMyComments() throws Exception {
        JSONObject circle = new JSONObject()
                .put("user_info", new JSONObject().put("nick_name", "控糖小能手").put("sex", 1))
                .put("follow", 3).put("followed", 5).put("news", 2).put("new_followed", 1);
        SocialData.post(app, "https://api.healthapp.example/friend/Newsattindex/add", circle);

        MyCandyCircleActivity activity = Robolectric.buildActivity(MyCandyCircleActivity.class).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        app.await(() -> "控糖小能手".contentEquals(name.getText()));

        assertEquals("3", ((TextView) activity.findViewById(R.id.attention_num)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.by_attention_num)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.dynamics_num)).getText().toString());

        activity.findViewById(R.id.ll_i_commented).performClick();
        assertEquals(MyCommentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myAtMentionsAreListedAndTheirNoticeIsSwitchedOff() throws Exception {
        JSONObject me = SocialData.signIn(app, "13800000901", "控糖小能手");
        SocialData.signIn(app, "13800000909", "糖友阿明");
        // A release that @s me, as the app's post screen sends it: at_user_id as the text of a JSON array.
        SocialData.post(app, "http://api.example/friend/dynamics/release", new JSONObject().put("words", "@控糖小能手 一起打卡")
                .put("role_type", "0").put("at_user_id", "[{\"user_id\":" + me.get("id") + ",\"nick_name\":\"控糖小能手\",\"role_type_ed\":0}]"));
        SocialData.useAs(me);

        AiteActivity mentions = openFromMyCircle(R.id.ll_aite_me, AiteActivity.class);
        View row = firstRow(mentions, 1);
        assertEquals("糖友阿明", text(row, R.id.tv_name));
        assertEquals("@控糖小能手 一起打卡", text(row, R.id.tv_content));

        AppDriver.click(mentions.findViewById(R.id.tv_right));
        AiteSettingActivity settings = Robolectric.buildActivity(AiteSettingActivity.class,
                shadowOf(mentions).getNextStartedActivity()).setup().get();
        final SwitchButton notice = settings.findViewById(R.id.switch_btn);
        app.await(() -> notice.isChecked());
        notice.setChecked(false);
        app.await(() -> "0".equals(String.valueOf(settingsOf(me.getInt("id")).get("is_news_at"))));
        User.setUser(null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void myNewFriendsAreListedAndTheirNoticeIsSwitchedOff() throws Exception {
        SocialData.post(app, "https://api.host.example/friend/Newsattindex/add", new JSONObject()
                .put("user_id", 60).put("nick_name", "糖友小张").put("label", ""));
        JSONObject me = SignUps.register(app.server(), "13800000902");
        User.getInstance().initUser(me.toString());
        AppPrefs.putString("SKEY_USER_KEY", me.getString("user_key"));

        MyCandyCircleActivity circle = Robolectric.buildActivity(MyCandyCircleActivity.class).setup().get();
        circle.findViewById(R.id.ll_new_friend).performClick();
        AttentionActivity friends = Robolectric.buildActivity(AttentionActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
        RecyclerArrayAdapter<AttentionBean.ResultBean> rows = (RecyclerArrayAdapter<AttentionBean.ResultBean>)
                ((EasyRecyclerView) friends.findViewById(R.id.recyclerview_attention)).getRecyclerView().getAdapter();
        app.await(() -> rows.m() == 1);
        assertEquals("糖友小张", rows.h(0).getNick_name());

        AppDriver.click(friends.findViewById(R.id.tv_right));
        NewFriendSetActivity settings = Robolectric.buildActivity(NewFriendSetActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        final SwitchButton notice = settings.findViewById(R.id.switch_button_sound);
        app.await(() -> notice.isChecked());
        // At a person's pace: the switch set from the answer sends its state once more.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        notice.setChecked(false);
        app.await(() -> "0".equals(String.valueOf(settingsOf(me.getInt("id")).get("is_news_follow"))));
        User.setUser(null);
    }

    @Test
    public void theCommentISendUnderAPostIsListedAsMine() throws Exception {
        postOfAMing();
        SocialData.signIn(app, "13800000903", "控糖小能手");
        CommentDetialActivity post = openPostOfAMing();
        ((EditText) post.findViewById(R.id.et_input_comment)).setText("早餐搭配得真好");
        post.findViewById(R.id.tv_send).performClick();
        app.await(() -> app.server().records("friend/dynamics/comments").size() == 1);

        View row = firstRow(openFromMyCircle(R.id.ll_i_commented, MyCommentActivity.class), 1);
        assertEquals("控糖小能手", text(row, R.id.item_tv_name));
        assertEquals("早餐搭配得真好", text(row, R.id.item_tv_comment));
        assertEquals("分享一个控糖早餐", text(row, R.id.item_tv_weibo));
        User.setUser(null);
    }

    @Test
    public void aReplyToMyCommentIsListedWithTheCommentItAnswers() throws Exception {
        JSONObject me = SocialData.signIn(app, "13800000904", "控糖小能手");
        SocialData.post(app, "http://api.app.example/friend/dynamics/release", new JSONObject().put("news", "今天空腹5.6"));
        Object newsId = app.server().records("friend/dynamics").get(0).get("id");
        comment(new JSONObject().put("news_id", newsId).put("parent_id", 0).put("commented_user_id", me.get("id"))
                .put("content", "坚持就是胜利"));
        Object mine = app.server().records("friend/dynamics/comments").get(0).get("id");
        SocialData.signIn(app, "13800000905", "糖友小李");
        comment(new JSONObject().put("news_id", newsId).put("parent_id", mine).put("parent_comment_id", mine)
                .put("commented_user_id", me.get("id")).put("content", "我也想试试"));
        SocialData.useAs(me);

        View row = firstRow(openFromMyCircle(R.id.ll_comment_me, CommentMeActivity.class), 2);
        assertEquals("糖友小李", text(row, R.id.item_tv_name));
        assertEquals("回复 控糖小能手: 我也想试试", text(row, R.id.item_tv_comment));
        assertEquals("控糖小能手: 坚持就是胜利", text(row, R.id.tv_item_reply));
        assertEquals("今天空腹5.6", text(row, R.id.item_tv_weibo));
        User.setUser(null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPageOfCommentsOnMeThatFailedIsAskedForAgain() throws Exception {
        JSONObject me = SocialData.signIn(app, "13800000910", "控糖小能手");
        SocialData.post(app, "http://api.app.example/friend/dynamics/release", new JSONObject().put("news", "今天空腹5.6"));
        Object newsId = app.server().records("friend/dynamics").get(0).get("id");
        SocialData.signIn(app, "13800000911", "糖友小李");
        for (int i = 1; i <= 21; i++) {
            comment(new JSONObject().put("news_id", newsId).put("parent_id", 0).put("commented_user_id", me.get("id")).put("content", "加油" + i));
        }
        SocialData.useAs(me);
        EasyRecyclerView list = openFromMyCircle(R.id.ll_comment_me, CommentMeActivity.class).findViewById(R.id.recycler_view);
        RecyclerArrayAdapter<Object> rows = (RecyclerArrayAdapter<Object>) list.getRecyclerView().getAdapter();
        app.await(() -> rows.m() == 20);

        // The network drops while the person scrolls to the end of the first page, then comes back.
        String server = System.getProperty(AppServerRule.SERVER_PROPERTY);
        System.setProperty(AppServerRule.SERVER_PROPERTY, "http://127.0.0.1:1");
        list.getRecyclerView().scrollToPosition(20);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.setProperty(AppServerRule.SERVER_PROPERTY, server);
        app.await(() -> rows.m() == 21);
        User.setUser(null);
    }

    @Test
    public void onlyThePostsILikeStillAreListedAsMyLikes() throws Exception {
        postOfAMing();
        SocialData.signIn(app, "13800000906", "控糖小能手");
        CommentDetialActivity post = openPostOfAMing();
        post.findViewById(R.id.layout_like).performClick();
        app.await(() -> app.server().records("friend/dynamics/likes").size() == 1);
        for (String isLike : new String[]{"1", "0"}) {
            SocialData.post(app, "http://api.app.example/friend/dynamics/doLike", new JSONObject().put("nc_id", 22)
                    .put("type", 0).put("liked_user_id", 7).put("is_like", isLike));
        }

        View row = firstRow(openFromMyCircle(R.id.ll_i_praise, MyLikesActivity.class), 1);
        assertEquals("我赞了这条动态", text(row, R.id.item_tv_comment));
        assertEquals("控糖小能手", text(row, R.id.item_tv_name));
        assertEquals("分享一个控糖早餐", text(row, R.id.item_tv_weibo));
        User.setUser(null);
    }

    @Test
    public void aLikeOfMyCommentIsListedWithTheComment() throws Exception {
        postOfAMing();
        JSONObject me = SocialData.signIn(app, "13800000907", "控糖小能手");
        comment(new JSONObject().put("news_id", 21).put("parent_id", 0).put("commented_user_id", 7).put("content", "早餐搭配得真好"));
        SocialData.signIn(app, "13800000908", "糖友小李");
        CommentDetialActivity post = openPostOfAMing();
        app.await(() -> commentList(post) != null && ((RecyclerArrayAdapter<?>) ((EasyRecyclerView) commentList(post).getView()
                .findViewById(R.id.recycler_view)).getRecyclerView().getAdapter()).m() == 1);
        // What a tap on the like of the comment's row hands its list.
        commentList(post).onEventMainThread(new FirstEvent("likeComment", 0));
        app.await(() -> app.server().records("friend/dynamics/likes").size() == 1);
        SocialData.useAs(me);

        View row = firstRow(openFromMyCircle(R.id.ll_praise_me, LikeMineActivity.class), 1);
        assertEquals("ta赞了你的评论", text(row, R.id.item_tv_comment));
        assertEquals("糖友小李", text(row, R.id.item_tv_name));
        assertEquals("控糖小能手: 早餐搭配得真好", text(row, R.id.tv_item_reply));
        assertEquals("分享一个控糖早餐", text(row, R.id.item_tv_weibo));
        User.setUser(null);
    }

    /** A post of another user, 糖友阿明 (news 21). */
    private void postOfAMing() throws Exception {
        SocialData.post(app, "http://api.app.example/friend/dynamics/add", new JSONObject()
                .put("news_id", 21).put("user_id", 7).put("role_type", 0).put("nick_name", "糖友阿明")
                .put("news", "分享一个控糖早餐").put("image", new JSONArray()).put("at_user_id", new JSONArray()));
    }

    /** The post of 糖友阿明 opened as the social circle opens a post. */
    private CommentDetialActivity openPostOfAMing() throws Exception {
        CommentDetialActivity post = Robolectric.buildActivity(CommentDetialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetialActivity.class).putExtra("newsId", 21)).setup().get();
        final TextView author = post.findViewById(R.id.tv_name);
        app.await(() -> "糖友阿明".contentEquals(author.getText()));
        return post;
    }

    private static CommentListFragment commentList(CommentDetialActivity post) {
        for (Fragment fragment : post.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentListFragment && fragment.getView() != null) {
                return (CommentListFragment) fragment;
            }
        }
        return null;
    }

    private void comment(JSONObject comment) throws Exception {
        SocialData.post(app, "http://api.app.example/friend/dynamics/doComment", comment.put("role_type", 0));
    }

    /** Opens a list of my circle as my circle's screen does. */
    private <T extends Activity> T openFromMyCircle(int entry, Class<T> screen) {
        MyCandyCircleActivity circle = Robolectric.buildActivity(MyCandyCircleActivity.class).setup().get();
        circle.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(circle).getNextStartedActivity()).setup().get();
    }

    /** The first row of a list screen, as its list draws it, once the list holds its rows. */
    @SuppressWarnings("unchecked")
    private View firstRow(Activity screen, int count) throws Exception {
        RecyclerArrayAdapter<Object> rows = (RecyclerArrayAdapter<Object>) ((EasyRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        app.await(() -> rows.m() == count);
        BaseViewHolder row = rows.onCreateViewHolder(new FrameLayout(screen), rows.getItemViewType(0));
        rows.onBindViewHolder(row, 0);
        return row.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Map<String, Object> settingsOf(int userId) {
        for (Map<String, Object> record : app.server().records("friend/newsattindex")) {
            if (record.containsKey("is_news_at") && String.valueOf(userId).equals(String.valueOf(record.get("user_id")))) {
                return record;
            }
        }
        return Collections.emptyMap();
    }
}
