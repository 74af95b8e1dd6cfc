package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a dynamic: the words go to the server; an empty or too short post is refused. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPostTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void aTextPostIsReleased() throws Exception {
        final AddDynamicActivity activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_dynamic)).setText("今天空腹血糖5.6，继续加油");
        activity.findViewById(R.id.tv_right).performClick();
        app.await(() -> activity.isFinishing());

        List<Map<String, Object>> posts = app.server().records("friend/dynamics");
        assertEquals(1, posts.size());
        assertEquals("今天空腹血糖5.6，继续加油", posts.get(0).get("words"));
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrShortPostIsRefusedBeforeSending() throws Exception {
        AddDynamicActivity activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_dynamic)).setText("加油");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("亲，动态内容发布不得少于4个字哦", ShadowToast.getTextOfLatestToast());

        assertTrue(app.server().records("friend/dynamics").isEmpty());
        assertTrue(!activity.isFinishing());
    }
}
