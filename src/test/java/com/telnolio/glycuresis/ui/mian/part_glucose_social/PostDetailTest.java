package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.LikeBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.CommentListFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.LikeListFragment;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A post's detail: it shows the post with its flags, takes a comment, refuses a short one, takes a reply with an
 * emoji and deletes my own, lists who likes it, and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    private CommentDetialActivity activity;

    @Before
    public void openPost() throws Exception {
        SocialData.useThisTestsApplication();
        JSONObject post = new JSONObject()
                .put("news_id", 11).put("user_id", 7).put("role_type", 0)
                .put("nick_name", "糖友阿明").put("news", "分享一个控糖早餐").put("is_top", 1).put("is_essence", 0)
                .put("image", new JSONArray()).put("at_user_id", new JSONArray());
        SocialData.post(app, "http://api.app.example/friend/dynamics/add", post);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetialActivity.class)
                .putExtra("newsId", 11);
        activity = Robolectric.buildActivity(CommentDetialActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        app.await(() -> "糖友阿明".contentEquals(name.getText()));
    }

    @Test
    public void showsThePostAndSendsAComment() throws Exception {
        assertEquals("分享一个控糖早餐", ((TextView) activity.findViewById(R.id.tv_weibo)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_top).isShown());
        assertTrue(!activity.findViewById(R.id.tv_good).isShown());

        ((EditText) activity.findViewById(R.id.et_input_comment)).setText("早餐搭配得真好");
        activity.findViewById(R.id.tv_send).performClick();
        app.await(() -> comment("早餐搭配得真好") != null);

        Map<String, Object> sent = comment("早餐搭配得真好");
        assertEquals("11", sent.get("news_id"));
        assertEquals("7", sent.get("commented_user_id"));
    }

    @Test
    public void aCommentUnderFourCharactersIsNotSent() {
        ((EditText) activity.findViewById(R.id.et_input_comment)).setText("好的");
        activity.findViewById(R.id.tv_send).performClick();

        assertEquals("亲，评论不得少于4个字哦", ShadowToast.getTextOfLatestToast());
        assertTrue(comment("好的") == null);
    }

    @Test
    public void sharingReportsThatNoShareTargetIsThere() {
        AppDriver.click(activity.findViewById(R.id.iv_right));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_share_wechat).performClick();

        assertEquals("分享失败：未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeIsSentAndItsUserIsListedUnderThePost() throws Exception {
        JSONObject me = SignUps.register(app.server(), "13800000301");
        User.getInstance().initUser(me.toString());
        AppPrefs.putString("SKEY_USER_KEY", me.getString("user_key"));
        activity.findViewById(R.id.layout_like).performClick();
        app.await(() -> app.server().records("friend/dynamics/likes").size() == 1);

        // The post opened again lists its likes.
        activity = Robolectric.buildActivity(CommentDetialActivity.class, activity.getIntent()).setup().get();
        app.await(() -> likes() != null && likes().getItemCount() == 1);

        EasyRecyclerView list = likeList().getView().findViewById(R.id.recycler_view);
        BaseViewHolder row = likes().onCreateViewHolder(list.getRecyclerView(), likes().getItemViewType(0));
        likes().onBindViewHolder(row, 0);
        row.itemView.performClick();
        Intent toLiker = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), toLiker.getComponent().getClassName());
        assertEquals(me.getInt("id"), toLiker.getIntExtra("user_id", 0));
        User.setUser(null);
    }

    @Test
    public void aReplyWithAnEmojiGoesUnderTheCommentAndMyReplyIsDeleted() throws Exception {
        SocialData.post(app, "http://api.app.example/friend/dynamics/doComment", new JSONObject().put("news_id", 11)
                .put("parent_id", 0).put("content", "看起来很健康").put("nick_name", "糖友小李").put("comment_user_id", 9));
        JSONObject me = SignUps.register(app.server(), "13800000302");
        User.getInstance().initUser(me.toString());
        AppPrefs.putString("SKEY_USER_KEY", me.getString("user_key"));
        activity = Robolectric.buildActivity(CommentDetialActivity.class, activity.getIntent()).setup().get();
        app.await(() -> comments() != null && comments().getItemCount() == 1);

        commentRow().findViewById(R.id.item_tv_comment).performClick();
        EditText input = activity.findViewById(R.id.et_input_comment);
        assertEquals("回复糖友小李:", input.getHint().toString());
        activity.findViewById(R.id.iv_emoji).performClick();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmojiconsFragment) {
                ((GridView) ((ViewGroup) fragment.getView()).getChildAt(0)).performItemClick(null, 0, 0);
            }
        }
        input.append("我也想试试");
        activity.findViewById(R.id.tv_send).performClick();
        app.await(() -> comment("\uD83D\uDE00我也想试试") != null);
        assertEquals(String.valueOf(comment("看起来很健康").get("id")), comment("\uD83D\uDE00我也想试试").get("parent_id"));

        // Opened again, the post shows my reply under the comment; a tap on it offers to delete it.
        activity = Robolectric.buildActivity(CommentDetialActivity.class, activity.getIntent()).setup().get();
        app.await(() -> comments() != null && comments().getItemCount() == 1);
        TextView reply = commentRow().findViewById(R.id.tv_item_reply);
        assertTrue(reply.getText().toString().contains("我也想试试"));
        reply.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        app.await(() -> comment("\uD83D\uDE00我也想试试") == null);
        User.setUser(null);
    }

    @Test
    public void aCommentsReplyThreadListsItsRepliesAndTakesMineToAReply() throws Exception {
        SocialData.post(app, "http://api.app.example/friend/dynamics/doComment", new JSONObject().put("news_id", 11)
                .put("parent_id", 0).put("content", "看起来很健康").put("nick_name", "糖友小李").put("comment_user_id", 9));
        Object head = comment("看起来很健康").get("id");
        for (String reply : new String[]{"我也想试试", "明早就做", "收藏了"}) {
            SocialData.post(app, "http://api.app.example/friend/dynamics/doComment", new JSONObject().put("news_id", 11)
                    .put("parent_id", head).put("content", reply).put("nick_name", "糖友小王").put("comment_user_id", 10));
        }
        SocialData.signIn(app, "13800000303", "控糖小能手");
        activity = Robolectric.buildActivity(CommentDetialActivity.class, activity.getIntent()).setup().get();
        app.await(() -> comments() != null && comments().getItemCount() == 1);

        commentRow().findViewById(R.id.tv_reply_num).performClick();
        ReplyListsActivity thread = Robolectric.buildActivity(ReplyListsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView replies = thread.findViewById(R.id.lv_reply_lists);
        app.await(() -> replies.getAdapter().getCount() == 3 + 1); // and the footer
        assertEquals("糖友小李", ((TextView) thread.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("糖友小王 回复 糖友小李", names(replies, 0));

        // My reply to the first reply answers its writer; a tap on it offers to delete it.
        replies.performItemClick(replies.getAdapter().getView(0, null, replies), 0, 0);
        ((EditText) thread.findViewById(R.id.et_input_comment)).setText("一起试试吧");
        thread.findViewById(R.id.tv_send).performClick();
        app.await(() -> replies.getAdapter().getCount() == 4 + 1);
        assertEquals("控糖小能手 回复 糖友小王", names(replies, 3));
        replies.performItemClick(replies.getAdapter().getView(3, null, replies), 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        app.await(() -> comment("一起试试吧") == null);
        User.setUser(null);
    }

    /** The writer of a reply of the thread and whom it answers. */
    private static String names(ListView replies, int position) {
        View row = replies.getAdapter().getView(position, null, replies);
        return ((TextView) row.findViewById(R.id.item_tv_host)).getText() + " 回复 " + ((TextView) row.findViewById(R.id.item_tv_guest)).getText();
    }

    @SuppressWarnings("unchecked")
    private RecyclerArrayAdapter<Object> comments() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentListFragment && fragment.getView() != null) {
                EasyRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                return (RecyclerArrayAdapter<Object>) list.getRecyclerView().getAdapter();
            }
        }
        return null;
    }

    /** The first comment's row, as its list draws it. */
    private View commentRow() {
        BaseViewHolder row = comments().onCreateViewHolder(new android.widget.FrameLayout(activity), comments().getItemViewType(0));
        comments().onBindViewHolder(row, 0);
        return row.itemView;
    }

    private LikeListFragment likeList() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LikeListFragment && fragment.getView() != null) {
                return (LikeListFragment) fragment;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private RecyclerArrayAdapter<LikeBean.ResultBean> likes() {
        LikeListFragment fragment = likeList();
        if (fragment == null) {
            return null;
        }
        EasyRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        return (RecyclerArrayAdapter<LikeBean.ResultBean>) list.getRecyclerView().getAdapter();
    }

    private Map<String, Object> comment(String content) {
        List<Map<String, Object>> records = app.server().records("friend/dynamics/comments");
        for (Map<String, Object> record : records) {
            if (content.equals(record.get("content"))) {
                return record;
            }
        }
        return null;
    }
}
