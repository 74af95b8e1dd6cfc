/*
 * Acts as the single entry point through which a host app configures the SDK, initializes it and
 * opens campaign pages, mostly by handing work to one shared HzSdkManager and the PageTracker
 * singleton. Configuration writes global static state (Logger.isDebug, ApiUrls.baseUrl, useX5), so
 * it only takes effect for work that starts after it is set. init must run before the other calls,
 * because it stores the application context and initializes the manager and tracker. Push
 * notification taps go through dealWithNotifyMessage: it reports a click, then parses the JSON
 * payload to open either a custom H5 link or a token-based user activity.
 */
package com.pelnovik.hezisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelnovik.hezisdk.web.H5;
import com.pelnovik.hezisdk.bean.ActivityInfo;
import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.deeplink.DeepLinkManager;
import com.pelnovik.hezisdk.enums.HzSDKPushType;
import com.pelnovik.hezisdk.listener.HzSDKAppLinksListener;
import com.pelnovik.hezisdk.tracking.PageTracker;
import com.pelnovik.hezisdk.utils.ApiUrls;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.utils.CrashHandler;
import com.pelnovik.hezisdk.utils.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HzSDK {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * needs no locking.
     */
    private final static HzSDK hzDSKInstance = new HzSDK();
    public static final String HZSDK_EXTRAS_MSG_OPEN = "com.huodonghezi.GeTui.MESSAGE_OPEN";
    public static final String HZSDK_LEANCLOUD_EXTRAS_MSG_OPEN = "com.huodonghezi.LeanCloud.MESSAGE_OPEN";
    public static final String HZSDK_EXTRAS_MSG = "com.huodonghezi.GeTui.MESSAGE_OPEN";

    //websdk 是否用腾讯tbs做加载
    public static boolean useX5 = false;

    public static final String HZSDK_PUSH_MSG_ID = "com.huodonghezi.LeanCloud.MESSAGE_OPEN";
    /**
     * Every public call goes through this one manager. Styling fields copied onto it in
     * dealWithMsg therefore stay in effect for pages opened later.
     */
    private HzSdkManager hzSDKApiAchieve = new HzSdkManager();
    private PageTracker hzSDKStatistics;
    private Context context;

    private HzSDK() {

    }

    public static HzSDK getInstance() {
        return hzDSKInstance;
    }

    /**
     * 是否开启sdk调试日志，开启后logcat运行时有相应的日志打印出来
     * 建议再app设置调试模式下调用该接口
     */
    public HzSDK openDebug(boolean isDebug) {
        // Static flag, so it turns logging on or off for every SDK component, not just this
        // instance.
        Logger.isDebug = isDebug;
        return this;
    }

    /**
     * 设置连接域名
     */
    public HzSDK configDomain(String host) {
        // An empty or null host leaves the current base URL as it is. init with isTest set to true
        // overwrites whatever value this sets.
        if (!TextUtils.isEmpty(host))
            ApiUrls.baseUrl = host;
        return this;
    }

    /**
     * 异常捕获
     */
    public void crashException(Context context, boolean isDebug) {
        // Only the first context is kept here. A later init call always replaces it.
        if (this.context == null)
            this.context = context.getApplicationContext();
        if (isDebug)
            CrashHandler.getInstance().init(this.context);
    }

    public void init(Context context) {
        init(context, null, null, false);
    }

    //测试用
    public void init(Context mContext, boolean isTest) {
        init(mContext, null, null, isTest);
    }

    /**
     * The steps run in this order: store the application context, optionally switch to the test
     * base URL, optionally start X5, initialize the manager, then initialize PageTracker. The
     * tracker reads HzSdkManager.appKey only after hzSDKApiAchieve.init has run.
     */
    public void init(final Context mContext, String baseUrl, String appkey, boolean isTest) {
        this.context = mContext.getApplicationContext();
        if (hzSDKApiAchieve == null) {
            hzSDKApiAchieve = new HzSdkManager();
        }
        if (isTest)
            ApiUrls.baseUrl = "http://test.api.example";

        // useTencentX5 must be called before init, otherwise the X5 environment is never
        // initialized.
        if (useX5) {
            try {
                QbSdk.initX5Environment(mContext, new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {

                    }

                    @Override
                    public void onViewInitFinished(boolean b) {
                        Logger.log("tentxun tbs init==>", " onViewInitFinished is " + b);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("tentxun tbs init error==>", "" + e.getMessage());
            } catch (java.lang.NoClassDefFoundError error) {
                Logger.log("tentxun tbs init error==>", "are you sure had add TBS's library file to your project");
            }
        }
        //初始化
        hzSDKApiAchieve.init(mContext, baseUrl, appkey);
        PageTracker.getInstance(mContext).initialize(HzSdkManager.appKey, appkey);
    }

    /***
     * 使用腾讯x5浏览器
     */
    public void useTencentX5(Boolean isUseTencentX5) {
        // Writes the static field, so the choice applies to all callers.
        this.useX5 = isUseTencentX5;
    }

    /**
     * 打开运营活动页面
     */
    public void trigger(Activity context, HzSDKBean hzSDKBean) {
        // Passing a null ViewGroup with zero offset and width opens the page modally at full
        // screen width.
        triggerWithViewGroup(context, null, 0, 0, hzSDKBean);
    }

    /**
     * @param context   Activty context
     * @param viewGroup is null时，以模态的方式打开活动界面；否则在viewgroup上添加活动显示界面；
     * @param paddingY  活动显示界面距离上边添加的y坐标。当ViewGroup不为空时有效
     * @param width     显示长度以屏幕宽度为基准。传入0，显示长度为屏幕宽度；否则按传入值的百分比的显示
     */
    public void triggerWithViewGroup(Activity context, ViewGroup viewGroup, int paddingY, int width, HzSDKBean hzSDKBean) {
        // The bean is required. A non-null container is accepted only if it is a FrameLayout or
        // RelativeLayout; any other type throws before the manager is called.
        if (hzSDKBean == null)
            throw new NullPointerException("HzSDKBean is null");
        if (viewGroup != null) {
            if (!((viewGroup instanceof FrameLayout) || (viewGroup instanceof RelativeLayout))) {
                throw new IllegalArgumentException("ViewGroup must be FrameLayout or RelativeLayout");
            }
        }
        if (hzSDKApiAchieve != null) {
            hzSDKApiAchieve.openActivity(context, hzSDKBean, viewGroup, paddingY, width);
        }
    }

    /**
     * app获取的push registerId 请用此方法注册到sdk中
     */
    public void configWithPushRegisterIdAndPlatform(String pushRegisterId, int pushType) {
        // An empty registration id is silently ignored, so nothing is sent to the manager.
        if (TextUtils.isEmpty(pushRegisterId))
            return;
        hzSDKApiAchieve.registerPushId(pushRegisterId, pushType);
    }

    /**
     * 用户打开app点击通知后，统计推送成功是否到达用户
     */
    public void statisticPushMsg(String pushMsgId, int pushType) {
        // Reports the "received" event through the tracker, using the application context stored
        // by init or crashException.
        PageTracker.getInstance(this.context).reportPushEvent(pushMsgId, pushType, "received");
    }

    /**
     * 用户打开app点击通知
     *
     * @param hzSDKBean 如果是推送招募激活文件，需要填入此参数。否则可传null
     */
    public boolean dealWithNotifyMessage(Context context, Intent intent, HzSDKBean hzSDKBean) {
        // Returns true only when dealWithMsg actually opens a page. A null intent, an empty
        // action, an unrecognized action or missing extras all return false.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (intent == null) {
            return false;
        }
        String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            return false;
        }
        //激光推送
        if (intentAction.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            // For a JPush tap, the message id and the JSON payload come from JPush's own extras
            // keys, and a click is reported before the payload is handled.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                PageTracker.getInstance(context).reportPushEvent(msgId, HzSDKPushType.JPush.getType(), "click");
                return dealWithMsg(context, bundle.getString("cn.jpush.android.EXTRA"), hzSDKBean);
            }
        } else {
            //接收个推、LeanCloud推送
            if (intentAction.equals(HZSDK_EXTRAS_MSG_OPEN) || intentAction.equals(HZSDK_LEANCLOUD_EXTRAS_MSG_OPEN)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String msgId = null;
                    // The message id is read only from the LeanCloud key. For a GeTui intent that
                    // lacks this key, the click is reported with a null id.
                    if (bundle.containsKey(HZSDK_LEANCLOUD_EXTRAS_MSG_OPEN)) {
                        msgId = bundle.getString(HZSDK_LEANCLOUD_EXTRAS_MSG_OPEN);
                    }
                    // The outer check admits only the two known actions, so type always ends up as
                    // either the GeTui or the LeanCloud value.
                    int type = -1;
                    if (intentAction.equals(HZSDK_EXTRAS_MSG_OPEN)) {
                        type = HzSDKPushType.GeTui.getType();
                    } else if (intentAction.equals(HZSDK_LEANCLOUD_EXTRAS_MSG_OPEN)) {
                        type = HzSDKPushType.LeanCloud.getType();
                    }
                    PageTracker.getInstance(context).reportPushEvent(msgId, type, "click");
                    // Both the GeTui and LeanCloud paths read the JSON payload from the same
                    // extras key.
                    return dealWithMsg(context, bundle.getString(HZSDK_EXTRAS_MSG_OPEN), hzSDKBean);
                }
            }
        }
        return false;
    }

    /**
     * 处理消息
     */
    private boolean dealWithMsg(Context context, String msg, HzSDKBean hzSDKBean) {
        // A custom link takes priority over the activity token. When the payload has both, only
        // the H5 page opens.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        JSONObject remoteObject = null;
        try {
            remoteObject = new JSONObject(msg);
            String userEvent = remoteObject.optString("hzsdk_activity_token");
            final String customUrl = remoteObject.optString("hzsdk_iscustome_link");
            if (!TextUtils.isEmpty(customUrl)) {
                if (hzSDKBean != null) {
                    // A value of 0 means "not set", so only non-zero style resources overwrite the
                    // manager's current values.
                    if (hzSDKBean.getHzBackIcon() != 0)
                        hzSDKApiAchieve.backIcon = hzSDKBean.getHzBackIcon();
                    if (hzSDKBean.getHzBarBackground() != 0)
                        hzSDKApiAchieve.barBackground = hzSDKBean.getHzBarBackground();
                    if (hzSDKBean.getHzRightIcon() != 0)
                        hzSDKApiAchieve.rightIcon = hzSDKBean.getHzRightIcon();
                    if (hzSDKBean.getHzBarTitleColor() != 0) {
                        hzSDKApiAchieve.barTitleColor = hzSDKBean.getHzBarTitleColor();
                    }
                }
                Intent h5Intent = new Intent(context, H5.class);
                // The push index is attached only when no tracking session has started yet.
                if (!PageTracker.sessionStarted.get()) {
                    h5Intent.putExtra("hzsdk_push_index", CommonUtils.getPushIndex(context));
                }
                h5Intent.putExtra("url", customUrl);
                // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP reuses
                // an H5 page that is already in the back stack.
                h5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(h5Intent);
                return true;
            } else if (!TextUtils.isEmpty(userEvent) && hzSDKBean != null && !TextUtils.isEmpty(hzSDKBean.getUserName()) && !TextUtils.isEmpty(hzSDKBean.getMobile())) {
                hzSDKBean.setEvent(userEvent);
                hzSDKApiAchieve.openUserActivity(context, hzSDKBean);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 停止显示页面
     */
    public void stopShow() {
        // Returns silently when the manager is null.
        if (hzSDKApiAchieve != null)
            hzSDKApiAchieve.closeActivity();
    }

    /**
     * 获取排期中的活动列表
     */
    public List<ActivityInfo> getBannerData(Context context, HzSDKBean hzSDKBean) {
        // Returns null when the manager is null, so callers must handle a null list.
        if (hzSDKApiAchieve != null) {
            return hzSDKApiAchieve.getActivityList(context, hzSDKBean);
        }
        return null;
    }

    /**
     * 传入deeplinks回调
     */
    public void setHzSDKDeepLinksListener(HzSDKAppLinksListener hzSDKAppLinksListener) {
        // The listener is stored statically, so every DeepLinkManager instance delivers results to
        // it.
        DeepLinkManager.setListener(hzSDKAppLinksListener);
    }


    /**
     * token方式打开api
     */
    public void openActivityWithToken(Context context, HzSDKBean hzSDKBean) {
        // Only the bean itself is checked for null here. The event and user fields are passed on
        // as they are.
        if (hzSDKBean == null)
            throw new NullPointerException("hzSDKBean or event must not null");
        hzSDKApiAchieve.openUserActivity(context, hzSDKBean);
    }

    public void requestShareCallBack(Context context, String shareUserId, String token) {
        hzSDKApiAchieve.handleShareUrl(context, shareUserId, token);
    }

    /**
     * 获取sdk中关于maker模板项目的信息，包括模板信息、配置信息、地理位置信息
     */
    public String getBannerList(Context context) {
        return hzSDKApiAchieve.getBannerList(context);
    }
    /**
     * Both lifecycle hooks are empty, so calling them has no effect.
     */
    public void onActivityResume(Context context){
    }
    public void onActivityPause(Context context) {
    }
    public String getSDKVersion() {
        return "2.4.4.1";
    }
}
