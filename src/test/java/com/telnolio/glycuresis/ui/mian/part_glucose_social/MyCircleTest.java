package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My circle: my counts of follows, fans and dynamics, and the lists it opens. */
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
}
