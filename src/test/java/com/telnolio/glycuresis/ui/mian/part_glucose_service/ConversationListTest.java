package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_home.MessageActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre's chat conversations: the last message and unread count; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private static final String EXPERT_IM = "zhuanjia0007";

    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void aConversationShowsItsLastMessageAndUnreadCountAndOpensTheChat() throws Exception {
        ConsultData.signIn(server, "13800000061");
        ConsultData.post(server, "https://api.healthapp.example/webapp/User/addExpert", new JSONObject()
                .put("name", "王营养师").put("head_portrait", "").put("phone", "13900000007")
                .put("im_username", EXPERT_IM).put("positional_titles", "注册营养师"));
        final boolean[] in = new boolean[1];
        EMClient.getInstance().login(User.getInstance().getImUsername(), User.getInstance().getImPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                in[0] = true;
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        server.await(() -> in[0]);
        reply("早餐后两小时再测一次");
        reply("记得把数据发给我");
        // As the app's chat login goes on.
        EMClient.getInstance().chatManager().loadAllConversations();

        MessageActivity messages = (MessageActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        driver.until(() -> messages.findViewById(R.id.list) != null);
        final ListView list = messages.findViewById(R.id.list);
        driver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(ConsultData.find(row, TextView.class, EXPERT_IM));
        assertNotNull(ConsultData.find(row, TextView.class, "记得把数据发给我"));
        assertNotNull(ConsultData.find(row, TextView.class, "2"));

        list.performItemClick(row, 0, 0);
        MyChatBackupActivity chat = driver.until(MyChatBackupActivity.class);
        assertEquals(EXPERT_IM, chat.getIntent().getStringExtra("userId"));
        driver.until(() -> "王营养师".contentEquals(((TextView) chat.findViewById(R.id.tv_center)).getText()));
    }

    /** A text of the nutritionist that reached this device and is not read yet. */
    private static void reply(String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        message.setFrom(EXPERT_IM);
        message.setTo(User.getInstance().getImUsername());
        message.setMsgTime(System.currentTimeMillis());
        EMClient.getInstance().chatManager().saveMessage(message);
    }
}
