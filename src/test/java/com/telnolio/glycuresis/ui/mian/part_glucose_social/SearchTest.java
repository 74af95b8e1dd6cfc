package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;

import me.gujun.android.taggroup.TagGroup;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching friends and dynamics: results for a signed-in user, the history and hot tags, registration for a guest. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @After
    public void signOut() {
        User.getInstance().setId(0);
    }

    @Test
    public void findsTheDynamicsOfAKeyword() throws Exception {
        SocialData.post(app, "http://api.example/friend/friend_search/add", new JSONObject()
                .put("news_id", 21).put("nick_name", "糖友阿花").put("news", "控糖食谱分享")
                .put("image", new JSONArray()).put("at_user_id", new JSONArray()));
        User.getInstance().setId(9);

        final SearchSocialActivity activity = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchview)).setText("控糖");
        activity.findViewById(R.id.btn_search).performClick();
        app.await(() -> activity.findViewById(R.id.linear_result_mode).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        ListView results = activity.findViewById(R.id.lv_result);
        assertEquals(1, ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void theHistoryAndTheHotTagsOfferTheirKeywords() throws Exception {
        SocialData.post(app, "http://api.example/friend/friend_search/hotKeyWords/add", new JSONObject().put("keyword", "低GI"));
        User.getInstance().setId(9);
        final SearchSocialActivity first = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.searchview)).setText("控糖早餐");
        first.findViewById(R.id.btn_search).performClick();
        app.await(() -> first.findViewById(R.id.linear_result_mode).getVisibility() == View.VISIBLE);

        final SearchSocialActivity again = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        final TagGroup tags = again.findViewById(R.id.tag_group);
        app.await(() -> again.historyKeywords.contains("控糖早餐") && tags.getChildCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_history).getVisibility());
        tags.getChildAt(0).performClick();
        assertEquals("低GI", ((EditText) again.findViewById(R.id.searchview)).getText().toString());
    }

    @Test
    public void aGuestIsSentToRegistrationInsteadOfSearching() {
        SearchSocialActivity activity = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchview)).setText("控糖");
        activity.findViewById(R.id.btn_search).performClick();

        assertEquals("com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_result_mode).getVisibility());
    }
}
