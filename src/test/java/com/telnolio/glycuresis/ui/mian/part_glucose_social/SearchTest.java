package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MoreFriendBean;
import com.telnolio.glycuresis.bean.User;

import me.gujun.android.taggroup.TagGroup;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching friends and dynamics: results for a signed-in user and the more friends they open, the history and hot tags, registration for a guest. */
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

    @SuppressWarnings("unchecked")
    @Test
    public void aHotTagFindsTheFriendsAndDynamicsThatHoldItAndMoreFriendsListsThem() throws Exception {
        SocialData.post(app, "http://api.example/friend/friend_search/hotKeyWords/add", new JSONObject().put("keyword", "控糖"));
        for (int i = 1; i <= 4; i++) {
            SocialData.signIn(app, "1380000110" + i, "控糖达人" + i);
        }
        SocialData.post(app, "http://api.example/friend/dynamics/release", new JSONObject().put("words", "控糖食谱分享").put("role_type", "0"));

        final SearchSocialActivity activity = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        final TagGroup tags = activity.findViewById(R.id.tag_group);
        app.await(() -> tags.getChildCount() == 1);
        tags.getChildAt(0).performClick();
        AppDriver.click(activity.findViewById(R.id.btn_search));
        app.await(() -> activity.findViewById(R.id.linear_result_mode).getVisibility() == View.VISIBLE);

        ListView results = activity.findViewById(R.id.lv_result);
        assertEquals(1, ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount());
        View post = results.getAdapter().getView(1, null, results);
        assertEquals("控糖达人4", ((TextView) post.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView friends = results.getAdapter().getView(0, null, results).findViewById(R.id.recycler_view);
        app.await(() -> friends.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, friends.getAdapter().getItemCount());

        friends.findViewHolderForAdapterPosition(3).itemView.performClick();
        MoreFriendsActivity more = Robolectric.buildActivity(MoreFriendsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerArrayAdapter<MoreFriendBean.ResultBean> rows = (RecyclerArrayAdapter<MoreFriendBean.ResultBean>)
                ((EasyRecyclerView) more.findViewById(R.id.recyclerview_attention)).getRecyclerView().getAdapter();
        app.await(() -> rows.m() == 4);
        assertEquals("控糖达人1", rows.h(0).getNick_name());
    }

    @Test
    public void theHistoryAndTheHotTagsOfferTheirKeywords() throws Exception {
        SocialData.post(app, "http://api.example/friend/friend_search/hotKeyWords/add", new JSONObject().put("keyword", "低GI"));
        User.getInstance().setId(9);
        final SearchSocialActivity first = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.searchview)).setText("控糖早餐");
        AppDriver.click(first.findViewById(R.id.btn_search));
        app.await(() -> first.findViewById(R.id.linear_result_mode).getVisibility() == View.VISIBLE);

        final SearchSocialActivity again = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        final TagGroup tags = again.findViewById(R.id.tag_group);
        app.await(() -> again.historyKeywords.contains("控糖早餐") && tags.getChildCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_history).getVisibility());
        tags.getChildAt(0).performClick();
        assertEquals("低GI", ((EditText) again.findViewById(R.id.searchview)).getText().toString());
    }

    @Test
    public void aKeywordDeletedFromTheHistoryStaysGone() throws Exception {
        User.getInstance().setId(9);
        final SearchSocialActivity first = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.searchview)).setText("控糖早餐");
        AppDriver.click(first.findViewById(R.id.btn_search));
        final SearchSocialActivity second = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        app.await(() -> second.historyKeywords.contains("控糖早餐"));
        ListView history = second.findViewById(R.id.lv_history);
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_icon).performClick();

        // The screen opened again reads the history from the database, on a thread of its own.
        final SearchSocialActivity again = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        Thread.sleep(500);
        AppServerRule.settle();
        assertFalse(again.historyKeywords.contains("控糖早餐"));
    }

    @Test
    public void aGuestIsSentToRegistrationInsteadOfSearching() {
        // A test class run before this one may have left its user signed in.
        User.getInstance().setId(0);
        SearchSocialActivity activity = Robolectric.buildActivity(SearchSocialActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchview)).setText("控糖");
        AppDriver.click(activity.findViewById(R.id.btn_search));

        assertEquals("com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_result_mode).getVisibility());
    }
}
