/*
 * Sets up a chat screen: it reads the launching intent's extras, finds the nutritionist tied to
 * the conversation, asks the server for that expert's services, and only then adds a ChatFragment
 * into frame_container with the intent's extras as its arguments. For a chat type other than 1,
 * the id is taken as a group id, and the group owner is fetched on a background thread before the
 * check resumes on the UI thread; for type 1 the lookup runs at once. The service check sets the
 * static hasActiveService flag and may add a status extra before the chat opens, so the
 * ChatFragment sees that extra. A listener wired to the chat handles question bubbles, sender data
 * on outgoing messages, copy and delete on long press, and avatar taps.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.CustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.BaseInformationActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChatFragment extends Fragment{
    /**
     * Static, so it is shared by every instance and readable from other classes; each onCreateView
     * resets it to false, and checkServiceStatus sets it to true when any returned service has
     * service_status 1.
     */
    public static boolean hasActiveService;
    private boolean beginServe;
    /**
     * True when the intent carried customer_service; when it is set, the service check never adds
     * a status extra.
     */
    private boolean customerService;
    private int status;
    /**
     * Set by initChat from the IM name lookup; its nId becomes the expert_id of the service query.
     */
    private NutritionistBean nutritionist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mychat, container, false);
        beginServe = getActivity().getIntent().getBooleanExtra("btn_begin_serve", false);
        customerService = getActivity().getIntent().getBooleanExtra("customer_service", false);
        // Cleared before the query so that a value set by an earlier chat screen can't carry over
        // into this one.
        hasActiveService = false;
        // Defaults to 0 when the intent has no status extra; handleResponseStatus checks the
        // intent itself, not this field, to learn whether the extra was given.
        status = getActivity().getIntent().getIntExtra("status", 0);
        // The chat itself is added later, once the service check has answered, so the returned
        // view does not yet hold it.
        initChat();

        return v;
    }

    private void initChat() {
        int orderId = getActivity().getIntent().getIntExtra("order_id", 0);
        final String userId = getActivity().getIntent().getStringExtra("userId");
        // Defaults to 1, the direct-chat branch, when the extra is absent.
        int chatType = getActivity().getIntent().getIntExtra("chatType", 1);
        // Any other chat type treats userId as a group id; fetching the group from the server is a
        // network call that throws HyphenateException, so it runs on a new thread rather than the
        // UI thread.
        if (chatType != 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(userId);
                        // In a group chat, the group owner's IM name is the one used to find the
                        // nutritionist.
                        String owner = group.getOwner();
                        nutritionist = MyChatBackupActivity.findNutritionistByImName(owner);
                        // The fragment may have been detached while the request ran, so the
                        // activity is read once and null-checked before runOnUiThread is called on
                        // it.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the UI thread, because checkServiceStatus leads to a
                                // fragment transaction on the activity's fragment manager.
                                checkServiceStatus(nutritionist.getnId());
                            }
                        });
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        if (getActivity() == null){
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On this failure path only a toast is shown, and no chat fragment
                                // is added.
                                ToastUtils.showToast(getString(R.string.error_tips_8001));
                            }
                        });
                    }
                }
            }).start();
        } else {
            // In a one-to-one chat the userId extra is used directly as the IM name, and the
            // lookup and check run on the calling thread.
            nutritionist = MyChatBackupActivity.findNutritionistByImName(userId);
            checkServiceStatus(nutritionist.getnId());
        }
    }

    /**
     * Queries page 1 with a page_size of 10000, so all of the expert's services arrive at once;
     * both the success path and the error path end in openChatFragment while the activity is
     * present.
     */
    private void checkServiceStatus(final int nutritionistId) {
        Map<String, String> params = new HashMap<>();
        params.put("expert_id", nutritionistId+"");
        params.put("page_num", "1");
        params.put("page_size", "10000");
        HttpHelper.getParams("https://api.health-service.example/webapp/service/mineService", params, new TipsHttpCallback() {

            @Override
            public void onSuc(Object o) {
                // The response may arrive after the fragment is detached; returning here skips
                // both the parse and the fragment transaction.
                if (getActivity() == null) {
                    return;
                }
                String result = (String) o;
                handleResponseStatus(result);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("result");
                    // Stops at the first entry with service_status 1. For example, statuses 2, 1,
                    // 0 set the flag at index 1 and never read index 2. An entry lacking
                    // im_username or service_status throws JSONException, which lands in the catch
                    // below.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.getJSONObject(i);
                        String imName = itemObj.getString("im_username");
                        int serviceStatus = itemObj.getInt("service_status");
                        if (serviceStatus == 1) {
                            hasActiveService = true;
                            break;
                        }
                    }
                    // The status extra is written before openChatFragment, because that method
                    // copies the intent extras into the ChatFragment's arguments.
                    if (!hasActiveService) {
                        if (!customerService && !getActivity().getIntent().hasExtra("status")) {
                            getActivity().getIntent().putExtra("status", 2);
                        }
                    }
                    openChatFragment();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The chat opens as it was asked for when the services can't be read.
                    openChatFragment();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) {
                    return;
                }
                // A failed request still opens the chat, with the intent extras unchanged and
                // hasActiveService left false.
                openChatFragment();
            }
        });
    }

    /**
     * Builds a ChatFragment from the current intent extras and adds it into frame_container on top
     * of whatever that container holds.
     */
    private void openChatFragment() {
        final ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(getActivity().getIntent().getExtras());
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, chatFragment).commit();
        // The listener is set right after commit, which only schedules the transaction, so it is
        // in place before the ChatFragment creates its views.
        chatFragment.setChatActionListener(new ChatFragment.ChatActionListener() {
            @Override
            public EaseCustomChatRowProvider getChatRowProvider() {
                return new CustomChatRowProvider(getActivity());
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Only bubbles whose msg_type attribute is question react to a tap; a missing
                // attribute defaults to an empty string and matches no case.
                String msgType = message.getStringAttribute("msg_type", "");
                switch (msgType) {
                    case "question":
                        try {
                            // The msg_info attribute must hold rs_id and name; any failure in
                            // reading them or in starting the questionnaire screen is caught and
                            // only printed, so the tap does nothing.
                            JSONObject msgInfo = message.getJSONObjectAttribute("msg_info");
                            int rsId = msgInfo.getInt("rs_id");
                            String title = msgInfo.getString("name");
                            LogUtils.logDebug("name---->" + title);
                            getActivity().startActivity(new Intent(getContext(), QuestionnaireNameActivity.class).putExtra("rs_id", rsId).putExtra("name", title));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                return false;
            }

            @Override
            public void onMessageSend(EMMessage message) {
                try {
                    // Attaches the current user's id, nickname and photo as a send_data JSON
                    // attribute on each message passed here; if building the JSON fails, the
                    // message goes without it.
                    JSONObject object = new JSONObject();
                    object.put("send_id", User.getInstance().getId());
                    object.put("send_name", User.getInstance().getNickName());
                    object.put("send_photo", User.getInstance().getPhoto());
                    message.setAttribute("send_data", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBubbleLongClick(final EMMessage message) {
                // Only text messages get the copy and delete menu; the long press does nothing for
                // other body types.
                if (message.getBody() instanceof EMTextMessageBody) {
                    // Appending an empty string turns a null body text into the string null
                    // instead of throwing.
                    final String s = ((EMTextMessageBody) message.getBody()).getMessage() + "";
                    LogUtils.logError(s);
                    String[] strings = {getString(R.string.copy_message), getString(R.string.delete_message)};
                    new AlertDialog.Builder(getActivity()).setItems(strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into strings: 0 copies the text and 1 deletes the
                            // message.
                            switch (which) {
                                case 0:
                                    ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    manager.setText(s);
                                    break;
                                case 1:
                                    // Removes from the conversation the message that the
                                    // ChatFragment stored in longClickedMessage.
                                    chatFragment.conversation.removeMessage(chatFragment.longClickedMessage.getMsgId());
                                    chatFragment.messageList.refresh(); // 刷新页面，立即生效
                                    break;
                            }
                        }
                    }).create().show();
                }
            }

            @Override
            public boolean onExtendMenuClick(int itemId, View view) {
                return false;
            }

            @Override
            public void onGroupDetailClick() {
            }

            @Override
            public void onAvatarClick(String username) {
                // The user's own avatar opens the profile screen; any other name is looked up in
                // the local NutritionistBean table by im_username.
                if (username.equals(User.getInstance().getImUsername())) {
                    startActivity(new Intent(getContext(),BaseInformationActivity.class));
                } else {
                    NutritionistBean bean = null;
                    try {
                        // A database error is printed and leaves bean null, so nothing opens, the
                        // same as for an unknown name.
                        bean = DbManager.select(NutritionistBean.class).where("im_username", "=", username).findFirst();
                    } catch (org.xutils.ex.DbException e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {
                        // Logs an analytics event, then opens the expert detail screen with the
                        // bean's nId passed as id.
                        AnalyticsUtils.onEvent(getContext(), "101_003009", null);
                        Intent intent = new Intent(getContext(), ExpertDetailActivity.class);
                        intent.putExtra("id", bean.getnId());
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onAvatarLongClick(String username) {

            }
        });
    }
}
