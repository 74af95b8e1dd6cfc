package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DbManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device messages: the cooker's work and warning messages kept on the phone, share invitations
 * accepted or rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMessagesTest {
    private static final int APP_ID = 7;
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private JSONObject me;

    @Before
    public void signIn() throws Exception {
        me = MessagesData.signIn(app, "13800000201");
        AppPrefs.putInt("SKEY_APP_ID", APP_ID);
    }

    private static void saveMessage(String status, String procedure, boolean warning, long time) throws Exception {
        DeviceMessageInfo info = new DeviceMessageInfo();
        info.setUser_id(APP_ID);
        info.setDevice_name("降糖电饭煲");
        info.setStatus(status);
        info.setProcedure(procedure);
        info.setWarning(warning);
        info.setGen_date(time);
        DbManager.save(info);
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private DeviceMessageListActivity openDeviceMessages() {
        return (DeviceMessageListActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), DeviceMessageListActivity.class));
    }

    @Test
    public void workAndWarningMessagesAreShownFromThePhone() throws Exception {
        long now = System.currentTimeMillis();
        saveMessage("开始工作", "煮饭", false, now - 60000);
        saveMessage("故障", "锅内缺水", true, now);

        DeviceMessageListActivity messages = openDeviceMessages();
        AppDriver.click(messages.findViewById(R.id.linear_device_work));
        DeviceWorkMessageActivity work = driver.until(DeviceWorkMessageActivity.class);
        ListView workList = work.findViewById(R.id.lv);
        assertEquals(2, workList.getAdapter().getCount());
        assertEquals("锅内缺水", rowText(workList, 0, R.id.message_status));
        assertEquals("烹饪开始", rowText(workList, 1, R.id.message_status));

        AppDriver.click(work.findViewById(R.id.iv_left));
        driver.until(DeviceMessageListActivity.class);
        AppDriver.click(messages.findViewById(R.id.linear_message_error));
        DeviceWarnMessageActivity warnings = driver.until(DeviceWarnMessageActivity.class);
        ListView warningList = warnings.findViewById(R.id.lv);
        assertEquals(1, warningList.getAdapter().getCount());
        assertEquals("锅内缺水", rowText(warningList, 0, R.id.message_status));
    }

    /** The user's account in the device cloud, made as the app's login makes it; returns its id. */
    private int cloudAccount(JSONObject user, String name) throws Exception {
        AppPrefs.putString("SKEY_USER_KEY", user.getString("user_key"));
        String token = new String(Base64.getDecoder().decode(user.getString("token")), StandardCharsets.UTF_8);
        return new JSONObject(MessagesData.post(app, "/v2/user_auth/third", new JSONObject()
                .put("open_id", token.substring(0, token.indexOf('|'))).put("name", name))).getInt("user_id");
    }

    /** A device shared with me by 小明: its row in my share messages, answered with the choice at the index. */
    private ListView answerAShareInvitation(int choice) throws Exception {
        JSONObject sharer = SignUps.register(app.server(), "13800000202");
        cloudAccount(sharer, "小明");
        int myId = cloudAccount(me, "我");
        AppPrefs.putInt("SKEY_APP_ID", myId);
        AppPrefs.putString("SKEY_USER_KEY", sharer.getString("user_key"));
        MessagesData.post(app, "/v2/share/device", new JSONObject().put("user_id", myId).put("device_id", 1));
        AppPrefs.putString("SKEY_USER_KEY", me.getString("user_key"));

        AppDriver.click(openDeviceMessages().findViewById(R.id.linear_device_share));
        final DeviceShareMessageActivity shares = driver.until(DeviceShareMessageActivity.class);
        final ListView list = shares.findViewById(R.id.lv);
        driver.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("待处理>>", rowText(list, 0, R.id.message_status));
        assertEquals("小明向您分享了设备", rowText(list, 0, R.id.message_device_name));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        driver.run(100);
        ListView choices = driver.dialog().findViewById(R.id.lv);
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        return list;
    }

    @Test
    public void aShareInvitationIsAccepted() throws Exception {
        ListView list = answerAShareInvitation(0);
        driver.until(() -> "已接受".equals(rowText(list, 0, R.id.message_status)));
    }

    @Test
    public void aShareInvitationIsRejected() throws Exception {
        ListView list = answerAShareInvitation(1);
        driver.until(() -> "已拒绝".equals(rowText(list, 0, R.id.message_status)));
    }
}
