package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat with the nutritionist of a service: its history from the server, a text sent, a
 * questionnaire sent in the chat and filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String EXPERT_IM = "zhuanjia0007";

    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private JSONObject expert;
    private JSONObject service;

    @Before
    public void aServiceWithANutritionist() throws Exception {
        ConsultData.signIn(server, "13800000051");
        expert = ConsultData.post(server, "https://api.healthapp.example/webapp/User/addExpert", new JSONObject()
                .put("name", "王营养师").put("head_portrait", "").put("phone", "13900000007")
                .put("im_username", EXPERT_IM).put("positional_titles", "注册营养师"));
        service = ConsultData.post(server, "http://api.health-service.example/webapp/service/add",
                MyServicesTest.service(1, 51, "SN0051", "三个月控糖方案").put("expert_id", expert.getInt("id")));
    }

    @Test
    public void theChatShowsItsHistoryAndSendsAText() throws Exception {
        history(new JSONObject().put("msg_id", "m1").put("type", "txt").put("info", "您好，今天空腹血糖多少？")
                .put("ext", ""));
        ListView messages = openChat();

        driver.until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertNotNull(ConsultData.find(row(messages, 0), TextView.class, "您好，今天空腹血糖多少？"));

        View input = driver.top().findViewById(R.id.input_menu);
        ConsultData.find(input, EditText.class, null).setText("空腹6.8");
        ConsultData.find(input, Button.class, "发送").performClick();
        driver.until(() -> sent("空腹6.8") != null);
        assertEquals(EXPERT_IM, sent("空腹6.8").get("customer"));
        assertEquals(2, messages.getAdapter().getCount());
    }

    @Test
    public void aQuestionnaireSentInTheChatIsFilledIn() throws Exception {
        history(new JSONObject().put("msg_id", "m2").put("type", "txt").put("info", "饮食习惯问卷")
                .put("ext", new JSONObject().put("msg_type", "question")
                        .put("msg_info", new JSONObject().put("rs_id", 5).put("name", "饮食习惯问卷")).toString()));
        ConsultData.post(server, "https://api.health-app.example/v2_3/Research/add", new JSONObject()
                .put("rs_id", 5).put("ra_id", 9).put("name", "饮食习惯问卷").put("is_used", 1)
                .put("jsonList", new JSONArray().put(new JSONObject().put("rp_id", 1).put("rs_id", 5).put("type", 1)
                        .put("must", 1).put("sort", 1).put("title", "每天吃早餐吗")
                        .put("option", new JSONArray().put(option("吃")).put(option("不吃"))))));
        ListView messages = openChat();
        driver.until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);

        ((View) ConsultData.find(row(messages, 0), TextView.class, "饮食习惯问卷").getParent()).performClick();
        QuestionnaireNameActivity questionnaire = driver.until(QuestionnaireNameActivity.class);
        RecyclerView questions = questionnaire.findViewById(R.id.recyclerview);
        driver.until(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 3);
        assertEquals("共1题", ((TextView) ConsultData.row(questions, 0).findViewById(R.id.tv_count)).getText().toString());

        // A required question left empty is marked, and nothing is saved.
        ConsultData.row(questions, 2).findViewById(R.id.tv_save).performClick();
        driver.run(300);
        assertTrue(ConsultData.row(questions, 1).findViewById(R.id.tv_null).isShown());
        assertEquals(1, server.server().records("v2_3/research").size());

        ConsultData.find(ConsultData.row(questions, 1), RadioButton.class, "吃").setChecked(true);
        ConsultData.row(questions, 2).findViewById(R.id.tv_save).performClick();
        driver.until(() -> server.server().records("v2_3/research").size() == 2);
        Map<String, Object> answers = server.server().records("v2_3/research").get(1);
        assertEquals("9", answers.get("ra_id"));
        assertTrue(String.valueOf(answers.get("jsonList")).contains("\"key\": \"吃\",\"val\": \"1\""));
        // Back in the chat, the finished questionnaire is told to the nutritionist.
        driver.until(() -> sent("我已完成饮食习惯问卷") != null);
    }

    @Test
    public void theChatKeepsItsTitleBarBelowTheStatusBar() throws Exception {
        openChat();
        View status = driver.until(MyChatBackupActivity.class).findViewById(R.id.status_view);
        assertTrue(status.getLayoutParams().height > 0);
    }

    @Test
    public void aChatWithANutritionistTheAppDoesNotKnowCloses() throws Exception {
        MyChatBackupActivity chat = (MyChatBackupActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(),
                MyChatBackupActivity.class).putExtra("expertName", "").putExtra("userId", "zhuanjia9999"));
        driver.until(chat::isFinishing);
        assertEquals("未找到该专家", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAGroupChatWhileItsGroupIsLookedUpCrashesNothing() throws Exception {
        EMCallBack done = new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                fail(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
        // The nutritionist's group, made on the chat server.
        EMClient.getInstance().login(EXPERT_IM, "zhuanjia", done);
        driver.until(EMClient.getInstance()::isLoggedInBefore);
        EMClient.getInstance().groupManager().joinGroup("g51");
        EMClient.getInstance().logout(true, done);
        User.getInstance().pullIMNickName();
        driver.until(() -> MyChatBackupActivity.findNutritionistByImName(EXPERT_IM) != null);

        // The chat server answers the group lookups one at a time, when the test lets it.
        EMGroupManager groups = EMClient.getInstance().groupManager();
        Thread screensLookup;
        synchronized (groups) {
            driver.start(new Intent(RuntimeEnvironment.getApplication(), MyChatBackupActivity.class)
                    .putExtra("userId", "g51").putExtra("chatType", 2));
            screensLookup = waitingFor(MyChatBackupActivity.class);
        }
        screensLookup.join();
        final Throwable[] crash = new Throwable[1];
        Thread tabsLookup;
        synchronized (groups) {
            tabsLookup = waitingFor(GlucoseServiceFragment.class);
            tabsLookup.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
            driver.top().onBackPressed();
            driver.until(() -> driver.opened(MyChatBackupActivity.class) == null);
        }
        tabsLookup.join();
        assertNull(crash[0]);
    }

    /** The thread of the screen's class that waits for the chat server's answer, once it waits. */
    private Thread waitingFor(Class<?> screen) throws Exception {
        final Thread[] found = new Thread[1];
        driver.until(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (thread.getKey().getState() == Thread.State.BLOCKED && frame.getClassName().startsWith(screen.getName() + "$")) {
                        found[0] = thread.getKey();
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theServiceTabScrollsWhileItLoadsAgainAfterAnEvaluationIsLeft() throws Exception {
        for (int order = 52; order < 56; order++) {
            ConsultData.post(server, "http://api.health-service.example/webapp/service/add",
                    MyServicesTest.service(2, order, "SN00" + order, "一周图文咨询").put("expert_id", expert.getInt("id")));
        }
        openChat();
        MyChatBackupActivity chat = (MyChatBackupActivity) driver.top();
        ((ViewPager) chat.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView services = chat.findViewById(R.id.rl_service);
        driver.until(() -> services.getAdapter() != null && services.getAdapter().getItemCount() == 7);
        services.scrollToPosition(3);
        driver.until(() -> services.findViewHolderForAdapterPosition(3) != null);
        AppDriver.click(services.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_attention));
        EvaluationActivity evaluation = driver.until(EvaluationActivity.class);
        synchronized (server.server()) {
            // Left without a rating: the tab asks for its services again, and the answer is on its way.
            evaluation.onBackPressed();
            driver.until(() -> driver.top() == chat);
            services.scrollBy(0, 2000);
        }
        driver.until(() -> services.getAdapter().getItemCount() == 7);
    }

    @Test
    public void theChatOpensWhenAServiceInTheAnswerLacksAField() throws Exception {
        JSONObject finished = MyServicesTest.service(2, 52, "SN0052", "一周图文咨询").put("expert_id", expert.getInt("id"));
        finished.remove("im_username");
        ConsultData.post(server, "http://api.health-service.example/webapp/service/add", finished);
        // The user's services are asked for before the chat opens; the chat opens all the same.
        openChat();
    }

    @Test
    public void theServiceTabSaysSoWhenTheNutritionistHasNoServiceOfTheUser() throws Exception {
        ConsultData.post(server, "http://api.health-service.example/webapp/service/delete",
                new JSONObject().put("id", service.getInt("id")));
        openChat();
        ((ViewPager) driver.top().findViewById(R.id.vp)).setCurrentItem(1);
        driver.until(() -> driver.top().findViewById(R.id.tv_img_service).isShown());
    }

    /** Opens the service's chat as the list of my services does, once the app knows its nutritionist. */
    private ListView openChat() throws Exception {
        User.getInstance().pullIMNickName();
        driver.until(() -> MyChatBackupActivity.findNutritionistByImName(EXPERT_IM) != null);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MyChatBackupActivity.class)
                .putExtra("expertName", "王营养师").putExtra("order_id", expert.getInt("id"))
                .putExtra("userId", EXPERT_IM).putExtra("status", 1));
        MyChatBackupActivity chat = driver.until(MyChatBackupActivity.class);
        driver.until(() -> "王营养师".contentEquals(((TextView) chat.findViewById(R.id.tv_center)).getText()));
        driver.until(() -> chat.findViewById(R.id.message_list) != null);
        return ConsultData.find(chat.findViewById(R.id.message_list), ListView.class, null);
    }

    /** A message of the chat's history on the server, from the nutritionist to the user. */
    private void history(JSONObject message) throws Exception {
        ConsultData.post(server, "https://api.chat.example/webapp/Groupchat/add", message
                .put("customer", EXPERT_IM).put("from", EXPERT_IM).put("to", "u13800000051")
                .put("timestamp", 1700000000000L));
    }

    private static JSONObject option(String key) throws Exception {
        return new JSONObject().put("key", key).put("val", "0");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private Map<String, Object> sent(String info) {
        List<Map<String, Object>> records = server.server().records("webapp/groupchat");
        for (Map<String, Object> record : records) {
            if (info.equals(record.get("info")) && User.getInstance().getImUsername().equals(record.get("from"))) {
                return record;
            }
        }
        return null;
    }
}
