package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e_2;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.AtMeBean;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My circle: my counts of follows, fans and dynamics, and the lists it opens; @-mentions and new
 * friends with their notice switches.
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

    @SuppressWarnings("unchecked")
    @Test
    public void myAtMentionsAreListedAndTheirNoticeIsSwitchedOff() throws Exception {
        SocialData.post(app, "https://api.healthapp.example/friend/Newsattindex/add", new JSONObject().put("news_id", 5)
                .put("nick_name", "糖友阿明").put("news_info", new JSONObject().put("news", "@我 一起打卡")));
        JSONObject me = SignUps.register(app.server(), "13800000901");
        User.getInstance().initUser(me.toString());
        AppPrefs.putString("SKEY_USER_KEY", me.getString("user_key"));

        MyCandyCircleActivity circle = Robolectric.buildActivity(MyCandyCircleActivity.class).setup().get();
        circle.findViewById(R.id.ll_aite_me).performClick();
        AiteActivity mentions = Robolectric.buildActivity(AiteActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
        e_2<AtMeBean.ResultBean> rows = (e_2<AtMeBean.ResultBean>)
                ((EasyRecyclerView) mentions.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
        app.await(() -> rows.m() == 1);
        assertEquals("@我 一起打卡", rows.h(0).getNews_info().getNews());

        mentions.findViewById(R.id.tv_right).performClick();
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
        e_2<AttentionBean.ResultBean> rows = (e_2<AttentionBean.ResultBean>)
                ((EasyRecyclerView) friends.findViewById(R.id.recyclerview_attention)).getRecyclerView().getAdapter();
        app.await(() -> rows.m() == 1);
        assertEquals("糖友小张", rows.h(0).getNick_name());

        friends.findViewById(R.id.tv_right).performClick();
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

    private Map<String, Object> settingsOf(int userId) {
        for (Map<String, Object> record : app.server().records("friend/newsattindex")) {
            if (record.containsKey("is_news_at") && String.valueOf(userId).equals(String.valueOf(record.get("user_id")))) {
                return record;
            }
        }
        return Collections.emptyMap();
    }
}
