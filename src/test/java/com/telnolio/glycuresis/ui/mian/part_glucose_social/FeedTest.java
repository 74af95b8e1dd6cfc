package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e_2;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.ConversationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feed: the square page lists the latest dynamics. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public AppServerRule app = new AppServerRule();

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
        final e_2<ConversationBean.ResultBean> adapter =
                (e_2<ConversationBean.ResultBean>) list.getRecyclerView().getAdapter();
        app.await(() -> adapter.m() > 0);

        assertEquals(1, adapter.m());
        assertEquals("晚饭后散步半小时", adapter.h(0).getNews());
        assertEquals("糖友小周", adapter.h(0).getNick_name());
    }
}
