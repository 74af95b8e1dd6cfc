package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;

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
 * A user's homepage: it shows the user and follows them; it lists whom the user follows and who follows them; the end
 * of their posts says there are no more.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void showsTheUserAndFollowsThem() throws Exception {
        JSONObject user = new JSONObject().put("user_id", 42).put("nick_name", "糖友阿明")
                .put("is_follow", 0).put("follow_num", 3).put("followed_num", 8);
        SocialData.post(app, "https://api.sample-host.example/friend/user/add", user);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class)
                .putExtra("user_id", 42).putExtra("role_type", 0);
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        app.await(() -> "糖友阿明".contentEquals(name.getText()));

        activity.findViewById(R.id.view_attention).performClick();
        app.await(() -> !app.server().records("friend/dynamics").isEmpty());

        Map<String, Object> follow = app.server().records("friend/dynamics").get(0);
        assertEquals("42", follow.get("followed_user_id"));
        assertEquals("1", follow.get("focus"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsWhomTheUserFollowsAndWhoFollowsThem() throws Exception {
        SocialData.post(app, "https://api.sample-host.example/friend/user/add", new JSONObject().put("user_id", 42)
                .put("nick_name", "糖友阿明").put("is_follow", 0).put("follow_num", 1).put("followed_num", 1));
        SocialData.post(app, "https://api.host.example/friend/Newsattindex/add", new JSONObject()
                .put("follow_user_id", 42).put("followed_user_id", 50).put("user_id", 50).put("nick_name", "糖友小王").put("label", ""));
        SocialData.post(app, "https://api.host.example/friend/Newsattindex/add", new JSONObject()
                .put("follow_user_id", 60).put("followed_user_id", 42).put("user_id", 60).put("nick_name", "糖友小张").put("label", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class)
                .putExtra("user_id", 42).putExtra("role_type", 0);
        HomepageActivity homepage = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        final TextView name = homepage.findViewById(R.id.tv_name);
        app.await(() -> "糖友阿明".contentEquals(name.getText()));

        int[] entries = {R.id.ll_attention, R.id.ll_by_attention};
        String[] listed = {"糖友小王", "糖友小张"};
        for (int i = 0; i < entries.length; i++) {
            homepage.findViewById(entries[i]).performClick();
            AttentionActivity list = Robolectric.buildActivity(AttentionActivity.class,
                    shadowOf(homepage).getNextStartedActivity()).setup().get();
            final RecyclerArrayAdapter<AttentionBean.ResultBean> rows = (RecyclerArrayAdapter<AttentionBean.ResultBean>)
                    ((EasyRecyclerView) list.findViewById(R.id.recyclerview_attention)).getRecyclerView().getAdapter();
            app.await(() -> rows.m() > 0);
            assertEquals(1, rows.m());
            assertEquals(listed[i], rows.h(0).getNick_name());
        }
    }

    @Test
    public void theEndOfTheUsersPostsSaysThereAreNoMore() throws Exception {
        SocialData.post(app, "https://api.sample-host.example/friend/user/add", new JSONObject().put("user_id", 42).put("nick_name", "糖友阿明"));
        SocialData.post(app, "https://api.sample-host.example/friend/lists/add", new JSONObject().put("user_id", 42).put("news_id", 5)
                .put("nick_name", "糖友阿明").put("news", "晚饭后散步半小时").put("image", new JSONArray()).put("at_user_id", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class)
                .putExtra("user_id", 42).putExtra("role_type", 0);
        HomepageActivity homepage = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        final HeadZoomBackupListView list = homepage.findViewById(R.id.hzlv);
        app.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);

        SocialData.dragUntilTheFooterSettles(app, list);
        assertEquals(homepage.getString(R.string.list_no_more), SocialData.footer(list));
    }
}
