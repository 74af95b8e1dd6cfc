package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre: its summary of the newest messages, system messages, family readings. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        MessagesData.signIn(app, "13800000101");
    }

    private void postSystemMessage(String title) throws Exception {
        MessagesData.post(app, "/webapp/Messageindex/add", new JSONObject().put("title", title)
                .put("content", "内容：" + title).put("type", 1));
    }

    private void postFamilyReading(String name, String glucose) throws Exception {
        MessagesData.post(app, "/webapp/Familyrecord/add", new JSONObject().put("glucose", glucose)
                .put("time_slot", "afterLunch").put("measurement_time", System.currentTimeMillis() / 1000)
                .put("family_info", new JSONObject().put("nick_name", name).put("image_url", "")
                        .put("sex", 2).put("mobile", "13900000001")));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewestOfEachKindAndOpensTheSystemMessages() throws Exception {
        postSystemMessage("血糖仪固件升级通知");
        postFamilyReading("妈妈", "11.2");

        final MessageActivity centre = (MessageActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        final View system = centre.findViewById(R.id.relative_system_msg);
        driver.until(() -> "血糖仪固件升级通知".equals(text(system, R.id.message)));
        View family = centre.findViewById(R.id.relative_glucose_msg);
        assertTrue(text(family, R.id.message).contains("妈妈"));
        assertTrue(text(family, R.id.message).contains("11.2"));
        // Both are unread.
        assertEquals(View.VISIBLE, system.findViewById(R.id.iv_unread_msg_flag).getVisibility());
        assertEquals(View.VISIBLE, family.findViewById(R.id.iv_unread_msg_flag).getVisibility());

        system.performClick();
        driver.until(SystemMessageListActivity.class);
    }

    @Test
    public void systemMessagesAreListedAndOneIsDeletedBySwipe() throws Exception {
        postSystemMessage("第一条");
        postSystemMessage("第二条");

        final SystemMessageListActivity list = (SystemMessageListActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SystemMessageListActivity.class));
        final View recycler = list.findViewById(R.id.recyclerview);
        driver.until(() -> MessagesData.rows(recycler) == 2);
        ViewGroup newest = MessagesData.row(recycler, 0);
        assertEquals("第二条", text(newest, R.id.tv_title));
        assertEquals("内容：第二条", text(newest, R.id.tv_describe));

        // The row's swipe menu (its second child) holds the delete button.
        ((ViewGroup) newest.getChildAt(1)).getChildAt(0).performClick();
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> app.server().records("webapp/messageindex").size() == 1);
        assertEquals("第一条", app.server().records("webapp/messageindex").get(0).get("title"));
        driver.until(() -> MessagesData.rows(recycler) == 1);
    }

    @Test
    public void deleteAllEmptiesTheSystemMessages() throws Exception {
        postSystemMessage("第一条");
        postSystemMessage("第二条");

        final SystemMessageListActivity list = (SystemMessageListActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SystemMessageListActivity.class));
        driver.until(() -> MessagesData.rows(list.findViewById(R.id.recyclerview)) == 2);

        AppDriver.click(list.findViewById(R.id.iv_right));
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> app.server().records("webapp/messageindex").isEmpty());
        driver.until(() -> list.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
        assertEquals(0, MessagesData.rows(list.findViewById(R.id.recyclerview)));
    }

    @Test
    public void aFamilyReadingOpensItsDetailAndIsThenRead() throws Exception {
        postFamilyReading("妈妈", "11.2");

        final GlucoseMessageListActivity list = (GlucoseMessageListActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), GlucoseMessageListActivity.class));
        final View recycler = list.findViewById(R.id.recyclerview);
        driver.until(() -> MessagesData.rows(recycler) == 1);
        ViewGroup row = MessagesData.row(recycler, 0);
        assertEquals("妈妈", text(row, R.id.tv_title));
        assertTrue(text(row, R.id.tv_describe).contains("11.2 mmol/L"));

        row.performClick();
        final GlucoseMessageDetailActivity detail = driver.until(GlucoseMessageDetailActivity.class);
        driver.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_glucose_result).startsWith("11.2 mmol/L"));
        assertEquals(detail.getString(R.string.tpis_glucose_rank_high),
                text(detail.getWindow().getDecorView(), R.id.tv_glucose_rank));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_call).getVisibility());
        assertEquals("1", String.valueOf(app.server().records("webapp/familyrecord").get(0).get("is_read")));
    }
}
