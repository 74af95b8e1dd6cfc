package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ControlGlucoseRankingBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The glucose-control ranking lists its stars and shows its rules. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsTheRankingAndShowsItsRules() throws Exception {
        SocialData.post(app, "http://api.backend.example/friend/dynamics/add",
                new JSONObject().put("nick_name", "控糖之星").put("user_id", 8).put("sex", 2).put("label", ""));

        ControlGlucoseRankingActivity activity =
                Robolectric.buildActivity(ControlGlucoseRankingActivity.class).setup().get();
        EasyRecyclerView recycler = activity.findViewById(R.id.rv_ranking);
        final RecyclerArrayAdapter<ControlGlucoseRankingBean.ResultBean> adapter =
                (RecyclerArrayAdapter<ControlGlucoseRankingBean.ResultBean>) recycler.getRecyclerView().getAdapter();
        app.await(() -> adapter.m() > 0);
        assertEquals("控糖之星", adapter.h(0).getNick_name());

        AppDriver.click(activity.findViewById(R.id.tv_right));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
