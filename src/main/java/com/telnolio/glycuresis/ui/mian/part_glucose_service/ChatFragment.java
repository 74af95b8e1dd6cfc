/*
 * Runs a chat screen for one peer, group or room; the id, chat type (1 single, 2 group, 3 room)
 * and a status all come from the fragment arguments. initView builds the input menu and message
 * list. setUpView then loads the SDK conversation; for rooms this waits until the join callback.
 * When nothing is stored locally, it pulls a page of history from the app server, rebuilds each
 * entry as an SDK message and saves the page once every entry has reported. Pull-to-refresh pages
 * through messageHandler, using the local store first and the server after it. Listeners are
 * paired by lifecycle: EventBus in onCreate/onDestroy, message events in onResume/onStop, group
 * and room events in setUpView/onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.chat.adapter.message.EMAMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.ui.EaseChatRoomListener;
import com.hyphenate.easeui.ui.EaseGroupListener;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GlucoseCommonUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.BaseInformationActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Chat screen for single, group and chat-room conversations. It shows SDK history topped up from
 * the app server's history, and it copies every message sent through sendMessage to the app
 * server.
 */
public class ChatFragment extends EaseBaseFragment implements EMMessageListener {
    /**
     * Log tag passed to EMLog in the chat-room join callbacks.
     */
    protected static final String TAG = "EaseChatFragment";
    /**
     * Ids for the extend-menu items; ExtendMenuClickListener.onClick switches on the same values.
     */
    protected static final int MENU_ID_CAMERA = 1;
    protected static final int MENU_ID_PICTURE = 2;
    protected static final int MENU_ID_LOCATION = 3;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and each one
     * only needs to differ from the others.
     */
    static final int REQUEST_CODE_LOCATION = 1;
    static final int REQUEST_CODE_CAMERA = 2;
    static final int REQUEST_CODE_PICTURE = 3;
    /**
     * Default chat type when the "chatType" argument is absent; the code writes group (2) and room
     * (3) as bare literals.
     */
    private static final int CHAT_TYPE_SINGLE = 1;
    private RelativeLayout chatContainer;
    protected Bundle arguments;
    protected int chatType;
    protected String toUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected InputMethodManager inputMethodManager;
    protected ClipboardManager clipboardManager;
    protected File cameraFile;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;
    /**
     * Checked by messageHandler before it loads an older page; set back to false after a local
     * page loads.
     */
    protected boolean isLoadingMore;
    /**
     * Set only at the end of initMessageList; the refresh calls in onResume, the message callbacks
     * and sendMessage are skipped until messageList.init has run.
     */
    private boolean chatViewReady;
    /**
     * Becomes false when the local store has no older page, which triggers a server fetch. It goes
     * back to true after a server page is saved, and becomes false again when the server returns
     * an empty result.
     */
    protected boolean hasMoreMessages = true;
    /**
     * Page size used both for local loadMoreMsgFromDB calls and for the server history request.
     */
    protected int pageSize = 20;
    protected GroupChangeListener groupListener;
    protected ChatRoomChangeListener chatRoomListener;
    /**
     * Remembered on each bubble long click before the listener is told, so a later context action
     * can find the message.
     */
    protected EMMessage longClickedMessage;

    protected ChatActionListener chatActionListener;

    protected ExtendMenuClickListener extendMenuListener;
    /**
     * Parallel arrays that registerExtendMenu reads by the same index; they must keep the same
     * length. Only the picture and camera ids are registered, so the location branch in onClick
     * runs only if an item with that id is registered some other way.
     */
    protected int[] extendMenuTitles = {R.string.attach_picture, R.string.attach_take_pic};
    protected int[] extendMenuIcons = {R.drawable.ease_chat_image_selector, R.drawable.ease_chat_takepic_selector};
    protected int[] extendMenuItemIds = {MENU_ID_PICTURE, MENU_ID_CAMERA};
    /**
     * Nickname from the local user profile, set in setUpView for single chats; resolveDisplayName
     * prefers it over the name it is given.
     */
    private String userNick;
    /**
     * Read from the "status" argument, which defaults to 0; a value of 2 swaps the input menu for
     * the buy button in setUpView.
     */
    private int userStatus;
    private int initialFlag = 1;
    private Button buyButton;

    /**
     * Registers with the default EventBus for the whole fragment lifetime; onDestroy unregisters,
     * and that pairing must stay, or the bus keeps a reference to a dead fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册
    }

    @Subscribe()
    public void onEventMainThread(FirstEvent firstEvent) {
        String msg = firstEvent.getMsg();
        switch (msg) {
            case "changeTableSuc":

                sendTextMessage("我已完成" + firstEvent.getContent());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_ease_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fields are filled before super.onActivityCreated, so they are already set during the
        // base call. getArguments() must not be null. For example, missing "chatType" yields 1 and
        // missing "status" yields 0.
        arguments = getArguments();
        chatType = arguments.getInt("chatType", CHAT_TYPE_SINGLE);
        toUsername = arguments.getString("userId");
        userStatus = arguments.getInt("status");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Every view is looked up from getView(), so this must run after onCreateView has returned
        // the inflated layout.
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);

        //如果是群聊
        if (chatType != CHAT_TYPE_SINGLE)
            messageList.setShowUserNick(true);

        // Cached because messageHandler and addAndDownloadHistoryMsg read scroll position and
        // adapter count from it.
        listView = messageList.getListView();

        // Created before registerExtendMenu, which passes this instance to every registered item.
        extendMenuListener = new ExtendMenuClickListener();

        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        chatContainer = (RelativeLayout) getView().findViewById(R.id.rl_chat);
        buyButton = (Button) getView().findViewById(R.id.btn_buy);


        registerExtendMenu();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view consumes the press-to-speak touches; when a recording
                // finishes, its file path and length go straight to sendVoiceMessage.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

        });

        // loadConversation calls setRefreshing on this, so initView has to run before setUpView
        // loads anything.
        refreshLayout = messageList.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Starts the screen with the soft keyboard hidden; hideKeyboard compares against a
        // different constant (STATE_HIDDEN), so its check still passes after this.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returns userNick whenever it is set and the given name otherwise. For example, with userNick
     * "N" and input "id1" it returns "N"; with userNick null it returns "id1".
     */
    public String resolveDisplayName(String defaultName) {
        if (userNick != null)
            defaultName = userNick;
        return defaultName;
    }

    @Override
    protected void setUpView() {
        // The title starts as the raw id and is replaced below when a nickname, group name or room
        // name is found.
        titleBar.setTitle(toUsername);
        //判断单聊还是群聊还是聊天室
        if (chatType == CHAT_TYPE_SINGLE) { //单聊
            // The title is replaced with the nickname only when the local user lookup finds a
            // profile; otherwise the id stays.
            if (EaseUserUtils.getUserInfo(toUsername) != null) {
                EaseUser easeUser = EaseUserUtils.getUserInfo(toUsername);
                if (easeUser != null) {
                    userNick = easeUser.getNick();
                    titleBar.setTitle(userNick);
                    // The returned value is not used; the title was already set on the line above.
                    resolveDisplayName(easeUser.getNick());
                }
            }
            // In every chat type, the right title-bar button opens BaseInformationActivity; only
            // its icon differs.
            titleBar.setRightImageResource(R.mipmap.ic_top_person);
        } else {
            titleBar.setRightImageResource(R.drawable.ease_to_group_details_normal);
            if (chatType == 2) { //群聊
                // A group missing from the local cache keeps the id as the title, but the change
                // listener is still registered.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(toUsername);
                if (group != null)
                    titleBar.setTitle(group.getGroupName());
                // listen the event that user moved out group or group is dismissed
                groupListener = new GroupChangeListener();
                EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
            } else {//聊天室
                // For rooms the conversation cannot be loaded yet; onChatRoomViewCreation joins
                // first and loads the conversation and list from its success callback.
                chatRoomListener = new ChatRoomChangeListener();
                EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomListener);
                onChatRoomViewCreation();
            }
        }

        //得到聊天对话框,并初始化MessageList ::   聊天内容
        if (chatType != 3) {
            // loadConversation must come before initMessageList so the list is initialised against
            // a conversation that already holds its first page.
            loadConversation();

            initMessageList();
        }

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BaseInformationActivity.class));
            }
        });

        setRefreshListener();

        // show forward message if the message is not null
        String forward_msg_id = getArguments().getString("forward_msg_id");
        if (forward_msg_id != null) {
            // send the forward message
            forwardMessage(forward_msg_id);
        }

        // With status 2 the user cannot type. The buy button hands a user id to
        // chatActionListener.onAvatarClick: the group owner for group and room chats, or the peer
        // for single chats. Unlike the list callbacks, this path uses chatActionListener without a
        // null check, so setChatActionListener must be called before the button is tapped.
        if (userStatus == 2) {
            inputMenu.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logDebug("购买服务");
                    if (chatType != CHAT_TYPE_SINGLE) {
                        String groupOwner = MyChatBackupActivity.groupOwner;
                        // The owner comes from a static field on MyChatBackupActivity; when it is
                        // empty the tap does nothing.
                        if (TextUtils.isEmpty(groupOwner)) {
                            return;
                        }
                        chatActionListener.onAvatarClick(groupOwner);
                    } else {
                        chatActionListener.onAvatarClick(toUsername);
                    }
                }
            });
        }
    }

    protected void registerExtendMenu() {
        // Registers one extend-menu item per index of the three parallel arrays, all handled by
        // the same extendMenuListener.
        for (int i = 0; i < extendMenuTitles.length; i++) {
            inputMenu.registerExtendMenuItem(extendMenuTitles[i], extendMenuIcons[i], extendMenuItemIds[i], extendMenuListener);
        }
    }

    //获取或创建此会话对象，此方法必须在使用前调用
    protected void loadConversation() {
        // Gets or creates the conversation (the final true asks the SDK to create one), marks it
        // all read, then tops it up from the local store.
        LogUtils.logDebug("toChatUsername:" + toUsername + "+++chatType:" + chatType);
        conversation = EMClient.getInstance().chatManager().getConversation(toUsername, EaseCommonUtils.getConversationType(chatType), true);
        // 得到与此人的聊天记录
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        // msgCount is taken before the top-up and keeps that value for the server check below.
        int msgCount = msgs != null ? msgs.size() : 0;
        // Example: 5 messages in memory, 30 stored and pageSize 20 loads 15 more older than the
        // oldest in memory. With 0 in memory, msgId stays null and 20 are loaded from the newest.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
        // An empty memory list starts a server fetch bounded by the current time, even if the
        // top-up above found stored messages.
        if (msgCount == 0) {
            refreshLayout.setRefreshing(true);
            loadHistoryMessages(pageSize,new Date().getTime()+"");
        }
    }

    protected void initMessageList() {
        // The row provider is read once here, so a chatActionListener set after this call does not
        // change how rows are rendered.
        messageList.init(toUsername, chatType, chatActionListener != null ? chatActionListener.getChatRowProvider() : null);
        setMessageItemListener();

        // Any touch on the list hides the keyboard and the extend menu; returning false lets the
        // list still scroll and handle clicks.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });

        // Set last, so the refresh guards stay closed until the list is fully initialised; this
        // method runs again after a first server page or a room join.
        chatViewReady = true;
    }

    protected void setMessageItemListener() {
        // Each list event is forwarded to chatActionListener when one is set; without a listener,
        // the avatar and long-click events are dropped.
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                if (chatActionListener != null) {
                    chatActionListener.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatActionListener != null) {
                    chatActionListener.onAvatarLongClick(username);
                }
            }

            @Override
            public void onResendClick(final EMMessage message) {
                // The confirm dialog only controls the resend itself; the login below starts as
                // soon as the dialog is shown, whatever the user answers.
                EaseAlertDialog dialog = new EaseAlertDialog(getActivity(), R.string.resend, R.string.confirm_resend, null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (!confirmed) {
                                    return;
                                }
                                resendMessage(message);
                            }
                        }, true);
                dialog.show();
                // Both branches do the same thing and differ only in what they log: fill in a
                // missing IM username and log in again with the stored credentials.
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    try {
                        if (TextUtils.isEmpty(User.getInstance().getImUsername())) {
                            // A missing IM username is derived from the mobile number, for example
                            // mobile "12345" gives "u12345".
                            User.getInstance().setImUsername("u" + User.getInstance().getMobile());
                        }
                        EMClient.getInstance().login(User.getInstance().getImUsername(), User.getInstance().getImPassword(), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // After a login succeeds, the cached conversations and groups are
                                // reloaded into memory, and the joined groups are fetched from the
                                // server; a HyphenateException from that fetch is only printed.
                                EMClient.getInstance().chatManager().loadAllConversations();
                                EMClient.getInstance().groupManager().loadAllGroups();
                                try {
                                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                AnalyticsUtils.logNothing("环信登录错误: " + s);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        // These run right after login is started, not after it succeeds; a
                        // JSONException from them is only printed.
                        User.getInstance().refreshUser();
                        User.getInstance().pullIMNickName();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Already logged in before: logs the login and connection state for analytics,
                    // then logs in again the same way.
                    AnalyticsUtils.logNothing(" 环信重新发送消息: \nEMClient.getInstance().isLoggedInBefore()--> "
                            + EMClient.getInstance().isLoggedInBefore() + "\nEMClient.getInstance().isConnected()--> "
                            + EMClient.getInstance().isConnected());
                    try {
                        if (TextUtils.isEmpty(User.getInstance().getImUsername())) {
                            User.getInstance().setImUsername("u" + User.getInstance().getMobile());
                        }
                        EMClient.getInstance().login(User.getInstance().getImUsername(), User.getInstance().getImPassword(), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                EMClient.getInstance().chatManager().loadAllConversations();
                                EMClient.getInstance().groupManager().loadAllGroups();

                                try {
                                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                AnalyticsUtils.logNothing("重发 环信登录错误: " + s);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        User.getInstance().refreshUser();
                        User.getInstance().pullIMNickName();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                // Stored before the listener is called, so the listener can rely on
                // longClickedMessage being the pressed message.
                longClickedMessage = message;
                if (chatActionListener != null) {
                    chatActionListener.onBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Returns false when no listener is set; otherwise it returns the listener's
                // answer.
                if (chatActionListener == null)
                    return false;
                return chatActionListener.onBubbleClick(message);
            }
        });
    }

    protected void setRefreshListener() {
        // A pull waits 600 ms and then posts what=1, so the paging logic always runs in
        // messageHandler on the thread that created the fragment.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.logDebug("onRefresh");
                messageHandler.sendEmptyMessageDelayed(1, 600);
            }
        });
    }


    /**
     * handle the click event for extend menu
     */
    class ExtendMenuClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        /**
         * chatActionListener gets the first chance; if it returns true the default camera, gallery
         * and location handling is skipped.
         */
        @Override
        public void onClick(int itemId, View view) {
            if (chatActionListener != null) {
                if (chatActionListener.onExtendMenuClick(itemId, view)) {
                    return;
                }
            }
            switch (itemId) {
                case MENU_ID_CAMERA:   //拍照
                    // From API 23 the camera permission is checked at runtime. When it is missing,
                    // the request uses code 222, and the result goes to the activity's permission
                    // callback rather than to this method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 222);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                    break;
                case MENU_ID_PICTURE: //相册图片
                    openGallery();
                    break;
                case MENU_ID_LOCATION: //地图
                    // The map activity returns latitude, longitude and address extras, which
                    // onActivityResult reads under REQUEST_CODE_LOCATION.
                    startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_LOCATION);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载群语音等历史消息
     */
    private void loadHistoryMessages(int page_size, String timestamp) {
        // Builds the history query. sort is desc. timestamp is the bound passed in: the current
        // time on first load, or the time of the oldest shown message when paging. A group or room
        // id goes under "group_id", a peer under "customer".
        Map<String, String> params = new HashMap<>();
        params.put("sort", "desc");
        params.put("timestamp", timestamp);
        if (chatType != CHAT_TYPE_SINGLE) {
            params.put("group_id", "" + toUsername);
        } else {
            params.put("customer", "" + toUsername);
        }
        params.put("page_size", "" + page_size);
        HttpHelper.postBody("https://api.chat.example/webapp/Groupchat/lists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object json) {
                // The response body is treated as a JSON string; each element of its "result"
                // array later reports to addAndDownloadHistoryMsg.
                parseHistory((String) json);
            }

            public void parseHistory(String json) {
                final List<EMMessage> msgs = new ArrayList<>();
                // The counters are shared fields and are reset per page, because
                // addAndDownloadHistoryMsg compares their sum with this page's array length.
                successCount = 0;
                errorCount = 0;
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        final String msg_id = jsonObject.getString("msg_id");
                        String type = jsonObject.getString("type");
                        final String from = jsonObject.getString("from");
                        final String to;
                        if (chatType == CHAT_TYPE_SINGLE) {
                            // In single chats the recipient is cut to its first 12 characters; for
                            // example, a 15-character value keeps only the first 12.
                            to = jsonObject.getString("to").substring(0, 12);
                        } else {
                            to = jsonObject.getString("to");
                        }
                        final String info = jsonObject.getString("info");
                        final long timestamp = jsonObject.getLong("timestamp");
                        final String ext = jsonObject.getString("ext");
                        // ext is parsed only when it starts with "{"; an empty string or a value
                        // like "[]" gives null, so no attributes are copied.
                        final JSONObject extObject = !ext.isEmpty() && ext.startsWith("{") ? new JSONObject(ext) : null;
                        File file;

                        switch (type) {
                            case "voice":
                                final int seconds = jsonObject.getInt("seconds");
                                // The local file name is the last path segment of info; for
                                // example, "a/b/c.amr" gives "c.amr", stored under the app-private
                                // "emchat" directory.
                                String[] voiceName = info.split("/");
                                final String voiceFileName = voiceName[voiceName.length - 1];
                                LogUtils.logInfo("voiceFileName -- > " + voiceFileName);

                                final String localVoicePath = GlycuresisApplication.getInstance().getDir("emchat", Context.MODE_PRIVATE).getAbsoluteFile() + "/" + voiceFileName;
                                // Entries sent by the current IM user become send-style messages;
                                // entries from anyone else become received messages.
                                if (from.equals(User.getInstance().getImUsername())) {
                                    //发送的语音
                                    file = new File(localVoicePath);
                                    // A file already on disk from an earlier load is reused, so
                                    // nothing is downloaded and the entry reports at once.
                                    if (file.exists()) {
                                        //语音文件已经存在，直接生成EMMessage
                                        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(localVoicePath, seconds, toUsername);
                                        voiceMessage.setMsgTime(timestamp);
                                        voiceMessage.setMsgId(msg_id);
                                        voiceMessage.setTo(to);
                                        voiceMessage.setFrom(from);
                                        addAndDownloadHistoryMsg(array, msgs, voiceMessage);
                                    } else {
                                        // Voice downloads are not added to downloadTasks, so
                                        // handleBackPressed does not cancel them. Success and
                                        // failure each report exactly once.
                                        HttpHelper.postRawBody(info, localVoicePath, new BaseHttpCallback() {
                                            @Override
                                            public void onSuc(Object downloadedFile) {
                                                onDownloaded((File) downloadedFile);
                                            }

                                            public void onDownloaded(File file) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onSuc " + file.getAbsolutePath());
                                                EMMessage voiceMessage = EMMessage.createVoiceSendMessage(file.getAbsolutePath(), seconds, toUsername);
                                                voiceMessage.setMsgTime(timestamp);
                                                voiceMessage.setMsgId(msg_id);
                                                voiceMessage.setTo(to);
                                                voiceMessage.setFrom(from);
                                                addAndDownloadHistoryMsg(array, msgs, voiceMessage);
                                            }

                                            @Override
                                            public void onErr(Throwable e, boolean isOnCallback) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onErr");
                                                // A failed download reports null, which counts as an
                                                // error, and the page will not be saved.
                                                addAndDownloadHistoryMsg(array, msgs, null);
                                            }
                                        });
                                    }
                                } else {
                                    //接收的语音
                                    file = new File(localVoicePath);
                                    if (file.exists()) {
                                        //语音文件已经存在，直接生成EMMessage
                                        final EMMessage voiceReceiveMessage = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                                        voiceReceiveMessage.addBody(new EMVoiceMessageBody(new File(localVoicePath), seconds));
                                        voiceReceiveMessage.setFrom(from);
                                        voiceReceiveMessage.setTo(to);
                                        voiceReceiveMessage.setMsgTime(timestamp);
                                        voiceReceiveMessage.setMsgId(msg_id);
                                        addAndDownloadHistoryMsg(array, msgs, voiceReceiveMessage);
                                    } else {
                                        HttpHelper.postRawBody(info, localVoicePath, new BaseHttpCallback() {
                                            @Override
                                            public void onSuc(Object downloadedFile) {
                                                onDownloaded((File) downloadedFile);
                                            }

                                            public void onDownloaded(File file) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onSuc " + file.getAbsolutePath());
                                                final EMMessage voiceReceiveMessage = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                                                // The body uses localVoicePath, the same path handed
                                                // to the download call, instead of the File the
                                                // callback returned.
                                                voiceReceiveMessage.addBody(new EMVoiceMessageBody(new File(localVoicePath), seconds));
                                                voiceReceiveMessage.setFrom(from);
                                                voiceReceiveMessage.setTo(to);
                                                voiceReceiveMessage.setMsgTime(timestamp);
                                                voiceReceiveMessage.setMsgId(msg_id);
                                                addAndDownloadHistoryMsg(array, msgs, voiceReceiveMessage);
                                            }

                                            @Override
                                            public void onErr(Throwable e, boolean isOnCallback) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onErr");
                                                addAndDownloadHistoryMsg(array, msgs, null);
                                            }
                                        });
                                    }
                                }
                                break;
                            // Images follow the same pattern as voice: a cached file is used at
                            // once, otherwise the file is downloaded and the entry reports from
                            // the callback.
                            case "pic":
                                String[] imgName = info.split("/");
                                final String imgFileName = imgName[imgName.length - 1];
                                LogUtils.logInfo("imgFileName -- > " + imgFileName);

                                final String localImgPath = GlycuresisApplication.getInstance().getDir("emchat", Context.MODE_PRIVATE).getAbsoluteFile() + "/" + imgFileName;
                                if (from.equals(User.getInstance().getImUsername())) {
                                    //发送的图片
                                    file = new File(localImgPath);
                                    if (file.exists()) {
                                        //图片文件已经存在，直接生成EMMessage
                                        EMMessage imgSendMessage = EMMessage.createImageSendMessage(localImgPath, false, toUsername);
                                        imgSendMessage.setMsgTime(timestamp);
                                        imgSendMessage.setMsgId(msg_id);
                                        addAndDownloadHistoryMsg(array, msgs, imgSendMessage);
                                    } else {
                                        // The returned Cancelable is kept in downloadTasks so
                                        // handleBackPressed can cancel image downloads still
                                        // running when the user leaves.
                                        downloadTasks.add(HttpHelper.postRawBody(info, localImgPath, new BaseHttpCallback() {
                                            @Override
                                            public void onSuc(Object downloadedFile) {
                                                onDownloaded((File) downloadedFile);
                                            }

                                            public void onDownloaded(File file) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onSuc " + file.getAbsolutePath());
                                                EMMessage imgSendMessage = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, toUsername);
                                                imgSendMessage.setMsgTime(timestamp);
                                                imgSendMessage.setMsgId(msg_id);
                                                addAndDownloadHistoryMsg(array, msgs, imgSendMessage);
                                            }

                                            @Override
                                            public void onErr(Throwable e, boolean isOnCallback) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onErr");
                                                addAndDownloadHistoryMsg(array, msgs, null);
                                            }
                                        }));
                                    }
                                } else {
                                    //接收的图片
                                    file = new File(localImgPath);
                                    if (file.exists()) {
                                        //图片文件已经存在，直接生成EMMessage
                                        final EMMessage imgReceiveMessage = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                                        imgReceiveMessage.addBody(new EMImageMessageBody(new File(localImgPath)));
                                        imgReceiveMessage.setTo(to);
                                        imgReceiveMessage.setFrom(from);
                                        imgReceiveMessage.setMsgTime(timestamp);
                                        imgReceiveMessage.setMsgId(msg_id);
                                        addAndDownloadHistoryMsg(array, msgs, imgReceiveMessage);
                                    } else {
                                        downloadTasks.add(HttpHelper.postRawBody(info, localImgPath, new BaseHttpCallback() {
                                            @Override
                                            public void onSuc(Object downloadedFile) {
                                                onDownloaded((File) downloadedFile);
                                            }

                                            public void onDownloaded(File file) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onSuc " + file.getAbsolutePath());
                                                final EMMessage imgReceiveMessage = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                                                imgReceiveMessage.addBody(new EMImageMessageBody(new File(localImgPath)));
                                                imgReceiveMessage.setMsgTime(timestamp);
                                                imgReceiveMessage.setMsgId(msg_id);
                                                imgReceiveMessage.setTo(to);
                                                imgReceiveMessage.setFrom(from);
                                                addAndDownloadHistoryMsg(array, msgs, imgReceiveMessage);
                                            }

                                            @Override
                                            public void onErr(Throwable e, boolean isOnCallback) {
                                                LogUtils.logInfo("HttpUtils.DownLoadFile onErr");
                                                addAndDownloadHistoryMsg(array, msgs, null);
                                            }
                                        }));
                                    }
                                }
                                break;
                            case "txt":
                                //判断是否是自己发送的消息
                                EMMessage textMessage;
                                // Own text becomes a normal send message to the peer or group;
                                // other senders' text goes through EMAMessage.createReceiveMessage
                                // so the row shows as incoming.
                                if (from.equals(User.getInstance().getImUsername())) {
                                    textMessage = EMMessage.createTxtSendMessage(info, toUsername);
                                } else {
                                    // Both group and room chats map to the GroupChat ordinal; only
                                    // single chats use Chat.
                                    int cType = chatType == CHAT_TYPE_SINGLE ?
                                            EMMessage.ChatType.Chat.ordinal() : EMMessage.ChatType.GroupChat.ordinal();
                                    EMAMessage emaMessage = EMAMessage.createReceiveMessage(from, to,
                                            (EMAMessageBody) null, cType);
                                    textMessage = new EMMessage(emaMessage);
                                    textMessage.addBody(new EMTextMessageBody(info));
                                }
                                //最后插入到聊天记录中
                                if (extObject != null) {
                                    if (extObject.has("sys"))
                                        textMessage.setAttribute("sys", extObject.getInt("sys"));
                                    if (extObject.has("msg_type"))
                                        textMessage.setAttribute("msg_type", extObject.getString("msg_type"));
                                    if (extObject.has("msg_info"))
                                        textMessage.setAttribute("msg_info", extObject.getJSONObject("msg_info"));
                                }
                                // Sender, recipient, time and id are set last for both branches,
                                // so the server's msg_id replaces the id the SDK generated.
                                textMessage.setTo(to);
                                textMessage.setFrom(from);
                                textMessage.setMsgTime(timestamp);
                                textMessage.setMsgId(msg_id);
                                addAndDownloadHistoryMsg(array, msgs, textMessage);
                                break;
                            // Video and unknown entry types build no message; they report as
                            // not built so the page count still completes.
                            case "video":
                                addAndDownloadHistoryMsg(array, msgs, null);
                                break;
                            default:
                                addAndDownloadHistoryMsg(array, msgs, null);
                                break;
                        }
                    }

                    // An empty page is checked only after the loop; with no entries,
                    // addAndDownloadHistoryMsg is never called, so the spinner has to be stopped
                    // here.
                    if (array.length() == 0) {
                        hasMoreMessages = false;
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showToast(getResources().getString(R.string.no_more_messages));
                        return;
                    }
                } catch (JSONException e) {
                    // On a parse error the spinner stops; entries counted before the error stay in
                    // the counters and the page is never saved.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                // A failed request only stops the spinner; hasMoreMessages is left as it was.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Counts reported entries for the current server page; reset in parseHistory and read in
     * addAndDownloadHistoryMsg.
     */
    private int successCount;
    private int errorCount;

    /**
     * Every history entry reports here exactly once. A built entry passes its message; a failed
     * download or an entry that builds no message passes null. Voice and image entries finish later in download callbacks, so nothing
     * is saved until the whole page has reported, and the page is saved only when no entry failed.
     */
    private void addAndDownloadHistoryMsg(JSONArray array, List<EMMessage> msgs, EMMessage message) {
        // Reports can come from the parse loop or from download callbacks, in any order, so
        // completion is judged only from the two counters.
        if (message == null) {
            errorCount++;
        } else {
            successCount++;
            // History from the server carries no chat type, so group entries are marked GroupChat
            // before they are saved.
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            // Marked SUCCESS so saved history rows show as delivered rather than pending.
            message.setStatus(EMMessage.Status.SUCCESS);
            msgs.add(message);
        }
        LogUtils.logDebug("addAndDownloadHistoryMsg: errCount=" + errorCount + ",sucCount=" + successCount);
        // Example: a page of 3 where one download fails gives 2 successes and 1 error. The sum 3
        // matches, but 2 is not 3, so only the spinner stops and nothing is saved.
        if (errorCount + successCount == array.length()) {
            if (array.length() == successCount) {
                hasMoreMessages = true;
                for (int i = 0; i < msgs.size(); i++) {
                    EMClient.getInstance().chatManager().saveMessage(msgs.get(i));
                }
                LogUtils.logInfo("listView.getAdapter().getCount(): " + listView.getAdapter().getCount());
                // An empty adapter means this was the first load: the conversation and list are
                // rebuilt from the store that now holds the page. Otherwise, the paging handler
                // runs again and finds the saved messages locally.
                if (listView.getAdapter().getCount() == 0) {
                    EMClient.getInstance().chatManager().loadAllConversations();

                    loadConversation();
                    initMessageList();
                    refreshLayout.setRefreshing(false);
                } else {
                    // The spinner is left running here; messageHandler stops it after it pages.
                    messageHandler.sendEmptyMessageDelayed(1, 600);
                }
                LogUtils.logInfo("获取此会话的所有消息: " + conversation.getAllMessages().size());
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs only on RESULT_OK; cancelled pickers and camera sessions send nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: // 发送照片
                    // The photo path comes from cameraFile, which openCamera set before starting
                    // the capture, not from the returned intent.
                    if (cameraFile != null && cameraFile.exists())
                        sendImageMessage(cameraFile.getAbsolutePath());
                    break;
                case REQUEST_CODE_PICTURE://获取图片
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendImageFromUri(selectedImage);
                        }
                    }
                    break;
                case REQUEST_CODE_LOCATION: // 发送位置
                    // The location branch reads data without a null check, so a RESULT_OK location
                    // result must carry its intent.
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String locationAddress = data.getStringExtra("address");
                    // Coordinates default to 0 when the extras are missing; only a missing or
                    // empty address stops the send.
                    if (locationAddress != null && !locationAddress.equals("")) {
                        sendLocationMessage(latitude, longitude, locationAddress);
                    } else {
                        Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 在onResume()方法中调用EaseUI.getInstance().pushActivity(),
     * 在onStop()方法中调用EaseUI.getInstance().popActivity()
     */
    @Override
    public void onResume() {
        // Refreshes the list to show changes made while paused, then starts receiving message
        // events until onStop removes the listener.
        super.onResume();
        if (chatViewReady) {
            messageList.refresh();//刷新整个聊天消息列表
        }
        EaseUI.getInstance().pushActivity(getActivity());
        // 开启对消息事件的监听
        EMClient.getInstance().chatManager().addMessageListener(this);
        // Opening a group chat clears the group's "mentioned me" marker in EaseAtMessageHelper.
        if (chatType == 2) {
            EaseAtMessageHelper.get().removeAtMeGroup(toUsername);
        }
    }

    @Override
    public void onStop() {
        // Mirrors onResume: message events stop while the screen is not visible, and
        // onMessageReceived is not called then.
        super.onStop();
        // 取消监听message
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        // The room is left here, and also in handleBackPressed, so a room can be left twice when
        // the user exits with back.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (groupListener != null) {
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        }
        if (chatRoomListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomListener);
        }
        if (chatType == 3) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(toUsername);
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the fragment; what=1 is the
     * only case handled.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Pages only when the list is scrolled to the top, nothing is loading and more
                // messages may exist; otherwise it shows the "no more messages" toast.
                case 1:
                    // 消息是否全部加载..&&是否处于加载中...&&是否有更多的消息
                    if (listView.getFirstVisiblePosition() == 0 &&
                            !isLoadingMore &&
                            hasMoreMessages) {
                        // 获取更多的历史消息
                        List<EMMessage> messages;
                        try {
                            // Both chat types page the same way, loading up to pageSize messages
                            // older than the first shown item.
                            if (chatType == CHAT_TYPE_SINGLE) {
                                messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pageSize);
                            } else {
                                messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pageSize);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        // Seeking to size-1 keeps the view near the message that was at the top
                        // before the older page was inserted.
                        if (messages.size() > 0) {
                            // 刷新ui
                            messageList.refreshSeekTo(messages.size() - 1);
                        } else {
                            // An empty local page hands over to the server, bounded by the first
                            // shown message's time; the return leaves the spinner running for the
                            // server callbacks to stop.
                            hasMoreMessages = false;
                            if (!hasMoreMessages) {
                                loadHistoryMessages(pageSize, messageList.getItem(0).getMsgTime() + "");
                                return;
                            }
                        }
                        isLoadingMore = false;//改变加载条状态
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages),
                                Toast.LENGTH_SHORT).show();
                    }
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Holds only the image downloads started by loadHistoryMessages, so they can be cancelled when
     * leaving.
     */
    private List<Callback.Cancelable> downloadTasks = new ArrayList<>();

    /**
     * The rest runs only when inputMenu.onBackPressed() returns true. It cancels image downloads,
     * finishes the activity, clears mention state for groups and leaves rooms.
     */
    public void handleBackPressed() {
        if (inputMenu.onBackPressed()) {
            for (Callback.Cancelable task : downloadTasks) {
                task.cancel();
            }
            downloadTasks.clear();
            getActivity().finish();
            if (chatType == 2) {
                EaseAtMessageHelper.get().removeAtMeGroup(toUsername);
                EaseAtMessageHelper.get().cleanToAtUserList();
            }
            if (chatType == 3) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(toUsername);
            }
        }
    }

    protected void onChatRoomViewCreation() {
        // A modal progress dialog covers the screen while joining; both the success and failure
        // paths dismiss it.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Joining......");
        EMClient.getInstance().chatroomManager().joinChatRoom(toUsername, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(final EMChatRoom value) {
                // 加入聊天室成功
                onRoomJoined(value);
            }

            protected void onRoomJoined(final EMChatRoom value) {
                // The join callback is posted to the UI thread, because the title, list and dialog
                // are all views.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Ignores a late callback after the activity started finishing, or one for
                        // a different room id.
                        if (getActivity().isFinishing() || !toUsername.equals(value.getId())) {
                            return;
                        }
                        pd.dismiss();
                        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(toUsername);
                        if (room != null) {
                            titleBar.setTitle(room.getName());
                            EMLog.d(TAG, "join room success : " + room.getName());
                        } else {
                            titleBar.setTitle(toUsername);
                        }
                        // Subclasses get their hook before the conversation is loaded; the order
                        // matches loadConversation then initMessageList in setUpView.
                        onChatRoomReady();
                        loadConversation();
                        initMessageList();
                    }

                });
            }

            @Override
            public void onError(final int error, String errorMsg) {
                EMLog.d(TAG, "join room failure : " + error);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                // On a failed join, the dialog dismissal is posted to the UI thread, but the
                // activity is finished directly from the callback.
                getActivity().finish();
            }
        });
    }

    /**
     * Empty hook called once a room join succeeds, before the room conversation is loaded.
     */
    protected void onChatRoomReady() {

    }

    /**
     * Every callback acts only when roomId equals toUsername; events for other rooms are ignored.
     */
    class ChatRoomChangeListener extends EaseChatRoomListener {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            // A destroyed room shows a toast and finishes the hosting activity, unless it is
            // already gone or finishing.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (roomId.equals(toUsername)) {
                        Toast.makeText(getActivity(), R.string.the_current_chat_room_destroyed, Toast.LENGTH_LONG)
                                .show();
                        Activity toActivity = getActivity();
                        if (toActivity != null && !toActivity.isFinishing()) {
                            toActivity.finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
            // Being removed from the current room ends the screen the same way as the room being
            // destroyed.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (roomId.equals(toUsername)) {
                        Toast.makeText(getActivity(), R.string.quiting_the_chat_room, Toast.LENGTH_LONG)
                                .show();
                        Activity toActivity = getActivity();
                        if (toActivity != null && !toActivity.isFinishing()) {
                            toActivity.finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onMemberJoined(String roomId, final String participant) {
            // Member join and exit events only show a toast with the participant id.
            if (roomId.equals(toUsername)) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "member join:" + participant, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName, final String participant) {
            if (roomId.equals(toUsername)) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "member exit:" + participant, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }

    /**
     * group change listener
     */
    class GroupChangeListener extends EaseGroupListener {

        /**
         * Removal from the current group and destruction of the group both toast and finish the
         * activity; events for other groups are ignored.
         */
        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toUsername.equals(groupId)) {
                        Toast.makeText(getActivity(), R.string.you_are_group, Toast.LENGTH_LONG).show();
                        Activity toActivity = getActivity();
                        if (toActivity != null && !toActivity.isFinishing()) {
                            toActivity.finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onGroupDestroyed(final String groupId, String groupName) {
            // prompt group is dismissed and finish this activity
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toUsername.equals(groupId)) {
                        Toast.makeText(getActivity(), R.string.the_current_group_destroyed, Toast.LENGTH_LONG)
                                .show();
                        Activity toActivity = getActivity();
                        if (toActivity != null && !toActivity.isFinishing()) {
                            toActivity.finish();
                        }
                    }
                }
            });
        }
    }


    protected void showToast(final String message) {
        // Posts to the UI thread, so it can be called from SDK callback threads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The conversation key depends on type. Group and room messages use the recipient, single
        // messages use the sender. For example, a single message from "u1" matches when toUsername
        // is "u1".
        for (EMMessage message : messages) {
            String username = null;
            // 群聊或聊天室消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                username = message.getFrom();
            }
            // 如果是当前会话的消息，刷新聊天页面
            if (username.equals(toUsername) || message.getTo().equals(toUsername)) {
                // A matching message is shown, announced with sound and vibration, and marked read
                // at once; any other message goes to the notifier instead.
                messageList.refreshSelectLast();
                // 声音和震动提示有新消息
                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
                conversation.markMessageAsRead(message.getMsgId());
            } else {
                // 如果消息不是和当前聊天ID的消息
                EaseUI.getInstance().getNotifier().onNewMsg(message);
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        // Read receipts, delivery receipts and message changes all just redraw the list once it is
        // ready.
        if (chatViewReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (chatViewReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (chatViewReady) {
            messageList.refresh();
        }
    }

    protected void insertAtText(String username, boolean autoAdd) {
        // Mentions apply only in group chats and never to the current user.
        if (EMClient.getInstance().getCurrentUser().equals(username) || chatType != 2) {
            return;
        }
        // The user is recorded with the mention helper before the text is inserted; the displayed
        // name falls back to the raw username when no profile exists.
        EaseAtMessageHelper.get().addAtUser(username);
        EaseUser easeUser = EaseUserUtils.getUserInfo(username);
        String nickName;
        if (easeUser != null) {
            nickName = easeUser.getNick();
        } else {
            nickName = username;
        }
        // autoAdd prefixes "@"; otherwise only the name and a space are inserted.
        if (autoAdd) {
            inputMenu.insertText("@" + nickName + " ");
        } else {
            inputMenu.insertText(nickName + " ");
        }
    }

    protected void insertAtUser(String username) {
        insertAtText(username, true);
    }

    /**
     * 发送文本消息
     */
    protected void sendTextMessage(String content) {
        // Logs an analytics event for every text send, including texts sent from the EventBus
        // handler and from forwards.
        AnalyticsUtils.onEvent(getContext(), "101_003010", null);
        // If the helper finds a mention in the text, it goes to sendGroupAtMessage, which sends
        // only in group chats (chatType 2).
        if (EaseAtMessageHelper.get().containsAtUsername(content)) {
            sendGroupAtMessage(content);
        } else {
            EMMessage message = EMMessage.createTxtSendMessage(content, toUsername);
            sendMessage(message);
        }
    }

    /**
     * 发送群组@消息
     */
    private void sendGroupAtMessage(String content) {
        if (chatType != 2) {
            EMLog.e(TAG, "only support group chat message");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toUsername);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toUsername);
        // Only the group owner can mention all; the "ALL" value is used when the owner's text
        // contains the mention-all marker.
        if (group != null && EMClient.getInstance().getCurrentUser().equals(group.getOwner()) &&
                EaseAtMessageHelper.get().containsAtAll(content)) {
            message.setAttribute("em_at_list", "ALL");
        } else {
            // Otherwise the mentioned usernames parsed from the text are attached as a JSON array
            // under "em_at_list".
            List<String> toAtUserList = EaseAtMessageHelper.get().getAtMessageUsernames(content);
            message.setAttribute("em_at_list", EaseAtMessageHelper.get().atListToJsonArray(toAtUserList));
        }
        sendMessage(message);
    }

    /**
     * send expression message
     *
     * @param action        action
     * @param identityCode  code
     */
    protected void sendExpressionMessage(String action, String identityCode) {
        // The expression message is built by EaseCommonUtils from the emoji name and identity
        // code, then sent like any other message.
        EMMessage message = EaseCommonUtils.createExpressionMessage(toUsername, action, identityCode);
        sendMessage(message);
    }

    /**
     * send voice message
     */
    protected void sendVoiceMessage(String filePath, int length) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toUsername);
        sendMessage(message);
    }

    /**
     * send image
     */
    protected void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toUsername);
        sendMessage(message);
    }

    /**
     * send location
     */
    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toUsername);
        sendMessage(message);
    }

    /**
     * 发送视频
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toUsername);
        sendMessage(message);
    }

    /**
     * send file
     */
    protected void sendFileMessage(String filePath) {
        EMMessage message = EMMessage.createFileSendMessage(filePath, toUsername);
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        // A null message is ignored, so a builder that returns null does not crash the send.
        if (message == null) {
            return;
        }
        // The listener runs before the chat type is set and before sending, so attributes it adds
        // are both sent and included in the server copy's ext.
        if (chatActionListener != null) {
            chatActionListener.onMessageSend(message);
        }

        // Single chats keep the type the create method gave them; groups and rooms are set here
        // before the SDK send.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        // The server copy is posted right after the SDK send is started, not after it succeeds.
        syncMessageToServer(message);
        if (chatViewReady) {
            messageList.refreshSelectLast();
        }
    }

    public void resendMessage(EMMessage message) {
        // Setting the status back to CREATE makes the SDK send the message again; the server copy
        // is not posted again.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    /**
     * 把图片Uri转成File 发送
     */
    protected void sendImageFromUri(Uri uri) {
        // Tries the MediaStore DATA column first; when the query returns no cursor, the Uri's own
        // path is used as a file.
        String selectedImagePath = null;
        // 是否是 ContentProvider Uri
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(proj[0]);
            if (column_index >= 0 && cursor.moveToFirst())
                selectedImagePath = cursor.getString(column_index);
            cursor.close();
            // The literal string "null" is handled like a missing path, and in both cases a
            // centred toast is shown.
            if (selectedImagePath == null || selectedImagePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(selectedImagePath);
            return;
        }
        File file = new File(uri.getPath());
        if (!file.exists()) {
            Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        sendImageMessage(file.getAbsolutePath());
    }


    /**
     * send file
     */
    protected void sendFileFromUri(Uri uri) {
        // Content Uris are resolved through the DATA column and file Uris use their path directly;
        // any other scheme leaves filePath null and sends nothing.
        String filePath = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;

            try {
                cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                // A failed query or a missing column is only logged; filePath stays null and the
                // method returns without sending.
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // 10 * 1024 * 1024 is 10485760 bytes; larger files are refused with a toast.
        if (file.length() > 10 * 1024 * 1024) {
            Toast.makeText(getActivity(), R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
            return;
        }
        sendFileMessage(filePath);
    }

    /**
     * capture new image
     */
    protected void openCamera() {

        // Requires external storage; without it a toast is shown and no file is created.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name is the current IM user plus the current time in milliseconds; for example, user
        // "u1" at 123 gives "u1123.jpg".
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", cameraFile);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), REQUEST_CODE_CAMERA);
    }

    /**
     * open image gallery
     */
    protected void openGallery() {
        Intent intent;
        // Before API 19 any image content is requested; later versions pick from the external
        // images store. Both results return under REQUEST_CODE_PICTURE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_PICTURE);
    }

    /**
     * 清空消息记录
     */
    protected void clearChatHistory() {
        // After confirmation, only the local conversation is cleared; the server history is
        // untouched and can be loaded again by loadHistoryMessages.
        String st = getResources().getString(R.string.Whether_to_empty_all_chats);
        new EaseAlertDialog(getActivity(), null, st, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (conversation != null)
                        conversation.clearAllMessages();
                    messageList.refresh();
                }
            }
        }, true).show();
    }

    /**
     * 群组信息
     */
    protected void openGroupDetails() {
        // For groups the group must be in the local cache before the listener is called; rooms
        // skip that check, and single chats do nothing.
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            if (chatActionListener != null) {
                chatActionListener.onGroupDetailClick();
            }
        } else if (chatType == 3) {
            if (chatActionListener != null) {
                chatActionListener.onGroupDetailClick();
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // Hides the keyboard only when a view has focus and the window's soft input mode is not
        // exactly STATE_HIDDEN.
        if ((getActivity().getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void forwardMessage(String forward_msg_id) {
        // Looks the message up by id; the id must refer to a stored message, since its type is
        // read at once.
        final EMMessage forward_msg = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
            case TXT:
                // Big expressions are sent again as expressions with their stored expression id;
                // other texts go through sendTextMessage.
                if (forward_msg.getBooleanAttribute(
                        "em_is_big_expression", false)) {
                    sendExpressionMessage(((EMTextMessageBody) forward_msg.getBody()).getMessage(),
                            forward_msg.getStringAttribute("em_expression_id", null));
                } else {
                    // get the content and send it
                    String content = ((EMTextMessageBody) forward_msg.getBody()).getMessage();
                    sendTextMessage(
                            content);
                }
                break;
            case IMAGE: // send image
                // Sends the original image when its file exists and the thumbnail otherwise; a
                // null local path sends nothing. All other message types are skipped.
                String filePath = ((EMImageMessageBody) forward_msg.getBody()).getLocalUrl();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        // send thumb nail if original image does not exist
                        filePath = ((EMImageMessageBody) forward_msg.getBody()).thumbnailLocalPath();
                    }
                    sendImageMessage(filePath);
                }
                break;
            default:
                break;
        }

        // If the forwarded message came from a room, that room is left after the forward.
        if (forward_msg.getChatType() == EMMessage.ChatType.ChatRoom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(forward_msg.getTo());
        }

    }

    /**
     * Must be called before initMessageList to affect the row provider, and before the buy button
     * is tapped.
     */
    public void setChatActionListener(ChatActionListener chatActionListener) {
        this.chatActionListener = chatActionListener;
    }

    private void syncMessageToServer(EMMessage message) {
        // Builds the form for the server copy. The target key mirrors loadHistoryMessages:
        // "group_id" for groups and rooms, "customer" for peers.
        Map<String, String> param = new HashMap<>();
        //种类：群聊，单聊，聊天室
        if (chatType != CHAT_TYPE_SINGLE) {
            param.put("group_id", toUsername);
        } else {
            param.put("customer", toUsername);
        }
        param.put("from", message.getFrom());
        //消息：内容、标签
        String type = "txt";
        String imgStreamStr = null;
        switch (message.getType()) {
            case TXT://文本消息
                type = "txt";
                String content = ((EMTextMessageBody) message.getBody()).getMessage();
                param.put("info", content);
                break;
            case IMAGE://图片消息
                // Media is sent as a base64 string of the file; a missing file or an empty
                // encoding ends the sync without posting anything.
                type = "pic";
                EMImageMessageBody msgBody = (EMImageMessageBody) message.getBody();
                String imgPath = msgBody.getLocalUrl();
                if (imgPath != null) {
                    File file = new File(imgPath);
                    if (!file.exists()) {
                        // send thumb nail if original image does not exist
                        imgPath = msgBody.thumbnailLocalPath();
                    }
                    file = new File(imgPath);
                    if (!file.exists()) {
                        LogUtils.logError("image file does not exsit");
                        return;
                    }
                    imgStreamStr = GlucoseCommonUtils.file2StrByBase64(file);
                    if (imgStreamStr.isEmpty()) {
                        LogUtils.logError("imgStreamStr is empty");
                        return;
                    }
                }
                // When the body has no local path, info is put as null and the post still goes
                // ahead.
                param.put("info", imgStreamStr);
                break;
            case VOICE:
                type = "voice";
                EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                // 语音文件路径
                String localPath = body.getLocalUrl();
                if (localPath != null) {
                    File file = new File(localPath);
                    if (!file.exists()) {
                        localPath = body.getLocalUrl();
                    }
                    file = new File(localPath);
                    if (!file.exists()) {
                        LogUtils.logError("voice file does not exsit");
                        return;
                    }
                    imgStreamStr = GlucoseCommonUtils.file2StrByBase64(file);
                    if (imgStreamStr.isEmpty()) {
                        LogUtils.logError("imgStreamStr is empty");
                        return;
                    }
                }
                param.put("info", imgStreamStr);
                // Voice also sends its length, and video sends its duration, as decimal strings.
                param.put("seconds", "" + body.getLength());
                break;
            case VIDEO:
                type = "video";
                EMVideoMessageBody msgBody2 = (EMVideoMessageBody) message.getBody();
                String msgFilePath = msgBody2.getLocalUrl();
                if (msgFilePath != null) {
                    File file = new File(msgFilePath);
                    if (!file.exists()) {
                        msgFilePath = msgBody2.getLocalUrl();
                    }
                    file = new File(msgFilePath);
                    if (!file.exists()) {
                        LogUtils.logError("video file does not exsit");
                        return;
                    }
                    imgStreamStr = GlucoseCommonUtils.file2StrByBase64(file);
                    if (imgStreamStr.isEmpty()) {
                        LogUtils.logError("imgStreamStr is empty");
                        return;
                    }
                }
                param.put("info", imgStreamStr);
                param.put("seconds", "" + msgBody2.getDuration());
                break;
        }
        param.put("type", type);
        //额外信息 json
        //timestamp 时间戳
        String ext = message.ext() == null ? "" : new Gson().toJson(message.ext());
        param.put("ext", ext);
        // The timestamp is the sync time, not the message's own time, and it is in milliseconds.
        param.put("timestamp", "" + new Date().getTime());
        LogUtils.logInfo(new Gson().toJson(param));
        // The response and any error are both ignored, so a failed sync is not retried or
        // reported.
        HttpHelper.postBody("https://api.chat.example/webapp/Groupchat/add", param, new BaseHttpCallback() {
            @Override
            public void onSuc(Object json) {
                parseResponse((String) json);
            }

            public void parseResponse(String json) {
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
            }
        });
    }

    /**
     * chat activity listener
     */
    public interface ChatActionListener {

        /**
         * on user avatar clicked
         */
        void onAvatarClick(String username);

        /**
         * on user avatar long pressed
         */
        void onAvatarLongClick(String username);

        /**
         * on message bubble clicked
         */
        boolean onBubbleClick(EMMessage message);

        /**
         * on message bubble long pressed
         */
        void onBubbleLongClick(EMMessage message);

        /**
         * on extend menu item clicked
         *
         * @return true if the click was handled
         */
        boolean onExtendMenuClick(int itemId, View view);

        /**
         * on group details clicked
         */
        void onGroupDetailClick();

        /**
         * set custom chat row provider
         */
        EaseCustomChatRowProvider getChatRowProvider();

        /**
         * on chat before the message send
         */
        void onMessageSend(EMMessage message);
    }

}
