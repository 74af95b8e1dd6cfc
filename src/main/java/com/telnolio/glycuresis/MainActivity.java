package com.telnolio.glycuresis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.dialog.GuideDialog;
import com.telnolio.glycuresis.mission.LinkRouter;
import com.telnolio.glycuresis.parentclass.WithFragmentActivityParent;
import com.telnolio.glycuresis.ui.mian.ConsultTabsFragment;
import com.telnolio.glycuresis.ui.mian.HomeFragment;
import com.telnolio.glycuresis.ui.mian.MainFragment2;
import com.telnolio.glycuresis.ui.mian.MineFragment;
import com.telnolio.glycuresis.ui.mian.SocialFragment;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面: the five tabs (home, glucose management, service, social circle, mine) under a row of
 * radio buttons. The intent's extras say why it was opened: intentCode 1 after login, 2 after
 * logout and 3 after a credential error; withArg carries the splash ad's link for LinkRouter.
 */
public class MainActivity extends WithFragmentActivityParent implements RadioGroup.OnCheckedChangeListener {

    public static final int INTENT_CODE_LOGOUT = 2;
    public static final int INTENT_CODE_CREDENTIAL_ERROR = 3;

    @ViewInject(R.id.rg_tabs)
    private RadioGroup tabGroup;
    @ViewInject(R.id.rb_home)
    private RadioButton homeTabButton;
    @ViewInject(R.id.rb_social)
    private RadioButton socialTabButton;
    @ViewInject(R.id.rb_mine)
    public RadioButton mineTabButton;

    private final BaseFragment[] fragments = {new HomeFragment(), new MainFragment2(),
            new ConsultTabsFragment(), new SocialFragment(), new MineFragment()};
    private final int[] tabIds = {R.id.rb_home, R.id.rb_manage, R.id.rb_serve, R.id.rb_social, R.id.rb_mine};
    private int currentIndex = -1;

    // 推送或消息到达时刷新未读数
    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoad();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        // The alarm screen brings this task to the front by its id.
        GlycuresisApplication.appTaskId = getTaskId();
        EventBus.getDefault().register(this);
        registerReceiver(unreadReceiver, new IntentFilter("ACTION_UPDATE_UNREAD"));

        tabGroup.setOnCheckedChangeListener(this);
        homeTabButton.setChecked(true);

        // 首次打开显示引导, GuideDialog clears the flag
        if (AppPrefs.getBooleanWithDefault("FIRST_OPEN_APP", true)) {
            new GuideDialog(this).show();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        switch (intent.getIntExtra("intentCode", 0)) {
            case INTENT_CODE_LOGOUT:
                homeTabButton.setChecked(true);
                break;
            case INTENT_CODE_CREDENTIAL_ERROR:
                homeTabButton.setChecked(true);
                ActivityJumper.startRegisteredActivity(this);
                break;
        }
        // 启动页广告的跳转
        if (intent.getBooleanExtra("withArg", false)) {
            intent.removeExtra("withArg");
            LinkRouter.openByStringCode(this, intent.getBooleanExtra("needLogin", false),
                    intent.getStringExtra("type"), intent.getStringExtra("url"),
                    intent.getStringExtra("imgUrl"), intent.getStringExtra("title"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
            fragments[currentIndex].setUserVisibleHint(false);
        }
        // 首次选中时才添加, so a tab loads its data when first shown
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.layout_content, fragments[index]);
        }
        transaction.commitNow();
        fragments[index].setUserVisibleHint(true);
        currentIndex = index;
    }

    /**
     * 刷新未读消息数: the unread count of every chat goes to the service tab as "unreadCount".
     */
    public void onLoad() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        EventBus.getDefault().post(new FirstEvent("unreadCount", count));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoad();
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "social_dynamic":
                socialTabButton.setChecked(true);
                break;
            case "exit":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(unreadReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
