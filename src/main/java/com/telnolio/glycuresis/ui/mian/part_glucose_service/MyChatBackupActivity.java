/*
 * Shows a chat with a nutritionist, with a second tab for the service status. onCreate reads the
 * chat target and type from the launching Intent and checks whether the IM client has a saved
 * login. If it has none, loginHandler logs in with the User singleton's IM credentials and calls
 * onLoad on success, or closes the screen on failure. onLoad finds the nutritionist directly for a
 * single chat. For a group chat it first fetches the group owner from the server on a worker
 * thread, then passes the result to bindExpert on the UI thread. bindExpert fills the fragments
 * list, which ChatPagerAdapter reads, so the list must be filled before the adapter is set.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.NoScrollViewPager;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 与营养师聊天的界面, 带有服务管理Tab
 */
public class MyChatBackupActivity extends AppNotiBarActivityParent implements
        View.OnClickListener, StateChangeListener
{

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.vp)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.view)
    private View placeholderView;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    /**
     * Default chat type when the Intent has no "chatType" extra. Any other value takes the group
     * path in onLoad, where chatUserId is treated as a group id.
     */
    private static final int CHAT_TYPE_SINGLE = 1;

    /**
     * Set to a new list in bindExpert; ChatPagerAdapter reads items, count and titles from it.
     */
    @ViewInject(R.id.activity_my_service)
    private List<Fragment> fragments;

    /**
     * From the "btn_begin_serve" extra, which PayResultActivity sets to true. When true,
     * onBackPressed brings MainActivity forward instead of doing a normal back.
     */
    private boolean beginServe;

    /**
     * When true, bindExpert hides the tabs and locks the pager, so only the chat page is
     * reachable.
     */
    private boolean isCustomerService;
    /**
     * Static and public, so the last owner stays visible to other classes and instances. It is
     * written from the worker thread in onLoad.
     */
    public static String groupOwner;
    private int chatType;
    /**
     * IM username of the nutritionist for a single chat, or the IM group id for a group chat.
     */
    private String chatUserId;
    /**
     * Result of the database lookup; null when no stored nutritionist matches.
     */
    private NutritionistBean expert;

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 根据环信用户名查找本地保存的营养师(User.pullIMNickName 存入), 没有时返回null
     */
    public static NutritionistBean findNutritionistByImName(String imName)
    {
        // Returns the first row whose im_username column equals imName. A DbException is printed
        // and turned into null, so callers treat a database error like a missing nutritionist.
        try {
            return DbManager.select(NutritionistBean.class).where("im_username", "=", imName).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        // Injection needs the layout already set, and every later use of the annotated views
        // depends on it.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true,
                Color.WHITE, false);
        beginServe = getIntent().getBooleanExtra("btn_begin_serve", false);
        isCustomerService = getIntent().getBooleanExtra("customer_service", false);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }

        });
        chatUserId = getIntent().getStringExtra("userId");
        // PayResultActivity passes 2 when it has a group id. For example, chatType 2 with userId
        // set to a group id takes the server lookup branch in onLoad.
        chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_SINGLE);
        LogUtils.logInfo("聊天类型chatType: " + chatType);
        LogUtils.logInfo("聊天对象toChatUsername: " + chatUserId);
        // With a saved login, loading starts at once. Otherwise message 1 makes loginHandler log
        // in first and then call onLoad.
        if (EMClient.getInstance().isLoggedInBefore()) {
            onLoad();
        } else {
            loginHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 加载用户和服务信息
     */
    private void onLoad()
    {
        if (chatType != CHAT_TYPE_SINGLE) {
            // Fetching the group from the server throws a checked exception and runs off the UI
            // thread, so the whole group branch runs on a new thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        //从服务器获取当前聊天组群的信息, 取得群主
                        groupOwner = EMClient.getInstance().groupManager()
                                .getGroupFromServer(chatUserId).getOwner();
                        // The group owner's IM username is the key used to find the nutritionist
                        // in the local table.
                        expert = MyChatBackupActivity.findNutritionistByImName(groupOwner);
                        // bindExpert touches views, so it is posted back to the UI thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bindExpert(expert);
                            }
                        });
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // Login errors are recognised by substrings of the message and trigger the
                        // login path, which calls onLoad again on success. Any other error shows a
                        // toast and removes the progress indicator, but does not close the screen.
                        if (e.getMessage().contains("User is not login") ||
                                e.getMessage().contains("user has not")) {
                            // Sending from the worker thread is fine: the handler was created on
                            // the main thread, so handleMessage runs there.
                            loginHandler.sendEmptyMessage(1);
                        } else {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ToastUtils.showToast(getString(R.string
                                            .error_tips_8001));
                                    dismissProgress();
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            // A single chat needs no network, so the lookup and binding run directly on the UI
            // thread.
            expert = MyChatBackupActivity.findNutritionistByImName(chatUserId);
            bindExpert(expert);
        }
    }

    /**
     * 绑定营养师数据, 并进行其他关联的组件的数据绑定
     */
    private void bindExpert(NutritionistBean expert)
    {
        // Both the success and failure paths end here, so the progress indicator is dismissed
        // first.
        dismissProgress();
        if (expert == null) {
            ToastUtils.showToast(getString(R.string.tips_no_this_expert));
            finish();
            return;
        }
        String expertName = expert.getName();
        titleView.setText(expertName);
        placeholderView.setVisibility(View.GONE);
        // List order sets the tab position: index 0 is the chat, index 1 is the service status,
        // and onPageSelected relies on this.
        fragments = new ArrayList<>();
        fragments.add(addTitledFragment(new ServiceChatFragment(), "对话"));
        fragments.add(addTitledFragment(new GlucoseServiceFragment(), "服务情况"));
        // The adapter is set after the list is filled, because getCount reads fragments.size().
        viewPager.setAdapter(new ChatPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from ChatPagerAdapter.getPageTitle, which reads the "title" argument.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (position == 0) { // "对话"
                    AnalyticsUtils.onEvent(MyChatBackupActivity.this,
                            "101_003007", null);
                } else {
                    AnalyticsUtils.onEvent(MyChatBackupActivity.this,
                            "101_003008", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // Without tabs and without swiping, the pager stays on page 0, the chat.
        if (isCustomerService) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
    }

    private Fragment addTitledFragment(Fragment fragment, String title)
    {
        // A new Bundle replaces any arguments the fragment already had, so only "title" is kept.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles only message 1, the IM login. Created as a field on the main thread, so its messages
     * are handled there.
     */
    private Handler loginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1) {
                try {
                    showProgress();
                    // With no stored IM username, one is derived from the mobile number; for
                    // example, mobile "12345" gives "u12345".
                    if (TextUtils.isEmpty(User.getInstance().getImUsername())) {
                        User.getInstance().setImUsername("u" + User
                                .getInstance().getMobile());
                    }
                    // Login is asynchronous. The callbacks switch to the UI thread with
                    // runOnUiThread before touching views or the activity.
                    EMClient.getInstance().login(User.getInstance().getImUsername(), User
                                    .getInstance().getImPassword(),
                            new EMCallBack()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    // Local conversations and groups are loaded, and joined groups
                                    // synced, before onLoad runs. A failed sync is only printed
                                    // and onLoad still runs.
                                    EMClient.getInstance().chatManager()
                                            .loadAllConversations();
                                    EMClient.getInstance().groupManager()
                                            .loadAllGroups();
                                    try {
                                        EMClient.getInstance().groupManager()
                                                .getJoinedGroupsFromServer();
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            onLoad();
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, final String
                                        errMsg)
                                {
                                    // A failed login shows a toast, logs the SDK message and
                                    // closes the screen.
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            dismissProgress();
                                            ToastUtils.showToast(getString(R
                                                    .string.error_login_8000));
                                            AnalyticsUtils.logNothing("环信登录错误: " + errMsg);
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s)
                                {

                                }
                            });
                    // These run right after the login starts, not after it completes. A
                    // JSONException from them removes the progress indicator.
                    User.getInstance().refreshUser();
                    User.getInstance().pullIMNickName();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        // CLEAR_TOP returns to an existing MainActivity in the task and closes the activities
        // above it, including this one.
        if (beginServe) {
            Intent intent = new Intent(
                    MyChatBackupActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives the pager the shared fragments list as is; FragmentPagerAdapter keeps each fragment it
     * creates in the FragmentManager.
     */
    class ChatPagerAdapter extends FragmentPagerAdapter
    {
        public ChatPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Each listed fragment must have come through addTitledFragment, or getArguments() has
            // no "title" to return.
            return fragments.get(position).getArguments().getString("title");
        }
    }

    /**
     * Child fragments report their request state here. true shows the progress indicator, and
     * false leaves hiding it to hideProgressIfIdle.
     */
    @Override
    public void onStateChanged(boolean isRequesting)
    {
        if (isRequesting) {
            showProgress();
        } else {
            hideProgressIfIdle();
        }
    }
}
