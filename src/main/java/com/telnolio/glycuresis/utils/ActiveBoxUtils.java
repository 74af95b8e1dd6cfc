/*
 * Wraps the HzSDK activity SDK in static helpers: setup, pause and resume forwarding,
 * event-triggered activity pages, a banner view and a banner-event trigger. The SDK is reached
 * through its singleton, so init2 runs with the Application before any trigger or banner call.
 * Each trigger method fills an HzSDKBean with user fields, bar styling and an HzSDKListener, then
 * hands it to trigger. When a page asks to share, the listener turns the page URL into an app deep
 * link and opens the Umeng share panel. On a successful share it reports back to the SDK with the
 * page's callback URL and the shared link.
 */
package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.pelnovik.hezisdk.HzSDK;
import com.pelnovik.hezisdk.bean.HzSDKAppLinksBuilder;
import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.listener.HzSDKListener;
import com.pelnovik.hezisdk.listener.HzSDkBannerListener;
import com.pelnovik.hezisdk.views.HzSDKBannerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_home.CustomeActiveBoxH5Activity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 整合 活动盒子
 */

@SuppressWarnings("deprecation")
public class ActiveBoxUtils {

    /**
     * 初始化[必须始化]
     *
     * @param mApplication
     */
    public static void init2(Application mApplication) {

        // SDK debug mode follows the same AnalyticsUtils.enabled flag that gates LogUtils, so SDK
        // debug output and this app's logging are on or off together.
        HzSDK.getInstance()

                .openDebug(AnalyticsUtils.enabled) //开启debug模式

                .configDomain("http://activebox.example") //配置链接
                .init(mApplication);
    }

    /**
     * 停止接受服务器下发配置信息、已经展示的依然有效
     */
    public static void stop() {
        // Takes no context, so it acts on the singleton as a whole rather than on one screen.
        HzSDK.getInstance().stopShow();
    }

    /**
     * Activity 暂停时通知活动盒子
     *
     * @param pauseContext
     */
    public static void pause(Context pauseContext) {
        // Belongs in the host Activity's onPause, paired with resume in onResume, so the SDK is
        // told which screen is leaving the foreground.
        HzSDK.getInstance().onActivityPause(pauseContext);
    }

    /**
     * 继续 显示
     *
     * @param resumeContext
     */
    public static void resume(Context resumeContext) {
        // Counterpart of pause, called from the same Activity's onResume.
        HzSDK.getInstance().onActivityResume(resumeContext);
    }

    /**
     * 开始-点击按钮事件-开始显示活动
     *
     * @param activity 容器
     * @param params   其中必须包涵 event
     *                 1,phone
     *                 2,event
     *                 3,user_name
     */
    @SuppressWarnings("unused")
    public static void startWithEvent(final Activity activity, Map<String, String> params) {
        // The whole params map is written to the debug log as JSON before anything else, and only
        // while debug logging is on.
        LogUtils.logDebug("ActiveBoxUtils.startWithEvent --> " + new Gson().toJson(params));
        HzSDKBean hzSDKBean = new HzSDKBean();
        // A null map skips the trigger entirely and only logs an error. A non-null map without an
        // "event" key still triggers, with a null event, since Map.get returns null for a missing
        // key.
        if (params != null) {

            String mEvnet = params.get("event");
            String mMobil = params.get("phone");
            String mName = params.get("user_name");

            hzSDKBean.setEvent(mEvnet);
            hzSDKBean.setUserName(mName);
            hzSDKBean.setMobile(mMobil);

            // The setters chain by returning the bean. The listener is also stored in the static
            // CustomeActiveBoxH5Activity.listener field, so that class shares this instance, and
            // every later call replaces it.
            hzSDKBean.setHzBackIcon(R.mipmap.ic_launcher)
                    .setHzBarBackground(R.color.green_topbar) //H5顶部颜色
                    .setIconAutoHidden(true)
                    .setIconAutoPullOver(true)
                    .setIconAutoTransparent(true)
                    .setHzSDKListener(CustomeActiveBoxH5Activity.listener = new HzSDKListener() {

                        @Override
                        public boolean onWebViewOpen(Context context, String url) {
                            // Opens the page in the app's own CustomeActiveBoxH5Activity, passing
                            // the address under the "url" extra, and returns false.
                            context.startActivity(new Intent(context, CustomeActiveBoxH5Activity.class).putExtra("url", url));
                            return false;
                        }

                        @Override
                        public void onWebViewFinish() {

                        }

                        // Returns false for every dismissal, whatever isConfirmEvent is.
                        @Override
                        public boolean dismissWithTrigger(boolean isConfirmEvent) {
                            return false;
                        }

                        @Override
                        public void onWebViewShareClick(final Context context,
                                                        final String url,
                                                        final String title,
                                                        final String description,
                                                        final String imageUrl,
                                                        final String callbackUrl) {
                            // The shared link is the page URL rebuilt with the project scheme plus
                            // a banner=share parameter.
                            String deeplinked_url = new HzSDKAppLinksBuilder().build(context).configScheme("tangshi://") //项目Scheme
                                    .addCustomeParams("banner", "share") //追加参数
                                    .buildUrl(url);
                            UMWeb web = new UMWeb(deeplinked_url);
                            web.setTitle(title);//标题
                            web.setThumb(new UMImage(context, imageUrl));  //缩略图
                            web.setDescription(description);//描述

                            // The context is cast to Activity, so this callback must receive an
                            // Activity context or the cast throws ClassCastException. The panel
                            // offers five platforms.
                            new ShareAction((Activity) context)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            LogUtils.logInfo("ActiveBoxUtils onStart");
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            LogUtils.logInfo("ActiveBoxUtils onResult");
                                            ToastUtils.showToast(context.getString(R.string.share_success));
                                            // Only a successful share notifies the SDK, passing
                                            // the page's callbackUrl and the exact deep link that
                                            // was shared. Error and cancel only show a toast.
                                            HzSDK.getInstance().requestShareCallBack(context, callbackUrl, deeplinked_url);
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            LogUtils.logInfo("ActiveBoxUtils onError");
                                            ToastUtils.showToast(context.getString(R.string.share_reeor));
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            LogUtils.logInfo("ActiveBoxUtils onCancel");
                                            ToastUtils.showToast(context.getString(R.string.share_cancel));
                                        }
                                    }).open();

                        }
                    });
            // The trigger runs only inside the non-null branch, after the listener is attached to
            // the bean.
            HzSDK.getInstance().trigger(activity, hzSDKBean);
        } else {
            LogUtils.logError("没有活动key");
        }

    }

    /**
     * 显示 banner
     *
     * @param bannerView banner 对象
     */
    @SuppressWarnings("unused")
    public static void showBanner(HzSDKBannerView bannerView) {

        // The bean gets fixed user fields and a fixed position key, not values from the caller.
        HzSDKBean hzSDKBean = new HzSDKBean();
        hzSDKBean.setUserName("demo_user");
        hzSDKBean.setMobile("13800000000");
        hzSDKBean.setPositionKey("b11e475725");
        // 设置默认图片，参数是导入的图片资源
        bannerView.setDefaultLoadingBg(R.mipmap.ic_launcher);
        // 设置小圆点距离banner底部距离
        bannerView.setPointBottomMargin(20);
        // 设置右边距
        bannerView.setPointRightMargin(18);
        // 设置小圆点的直径
        bannerView.setPointSize(20);
        //设置未选中小圆点的背景颜色
        bannerView.setNomalPointBgColor(Color.GRAY);
        //设置选中小圆点的背景颜色
        bannerView.setSelectPointBgColor(Color.WHITE);
        // 设置点击监听事件
        bannerView.setBannerListener(new HzSDkBannerListener() {
            // Every click logs the tapped position at error level and returns true. The empty-data
            // notice is ignored.
            @Override
            public boolean onBannerClick(View mView, int position, String dataBean) {
                Log.e("banner position=", position + "");
                return true;
            }

            @Override
            public void bannerDataIsEmpty(View view, boolean isEmpty) {

            }
        });

        // Display comes last, after the default image, dot styling and listener are set on the
        // view.
        bannerView.disPlayWithBean(hzSDKBean);

    }

    /**
     * 触发 banner 事件的活动
     *
     * @param activity 容器
     * @param userID   用户标识，同时作为用户名和手机号
     */
    @SuppressWarnings("unused")
    public static void startBanner(final Activity activity, String userID) {
        // Fires the fixed "banner" event. The single userID fills both the mobile and the user
        // name fields.
        HzSDKBean hzSDKBean = new HzSDKBean();
        hzSDKBean.setEvent("banner");

        hzSDKBean.setMobile(userID);
        hzSDKBean.setUserName(userID);

        // Here the bar colour is resolved from resources through the deprecated getColor, which
        // the class-level SuppressWarnings covers. A title colour and a right icon are also set.
        hzSDKBean.setHzBarBackground(activity.getResources().getColor(R.color.colorAccent)) //H5顶部颜色
                .setHzBarTitleColor(Color.BLUE)
                .setHzRightIcon(R.mipmap.ic_launcher)
                .setIconAutoHidden(true) //右侧icon是否自动隐藏(无分享区域)
                .setIconAutoPullOver(true) //右侧icon自动拉到弹窗背面
                .setIconAutoTransparent(true) //右侧icon是否自动透明化
                .setHzSDKListener(new HzSDKListener() {
                    @Override
                    public boolean onWebViewOpen(Context context, String url) {
                        // Returns true without starting any activity, unlike startWithEvent, which
                        // opens CustomeActiveBoxH5Activity itself.
                        return true;
                    }

                    @Override
                    public void onWebViewFinish() {
                        //关闭webview界面监听
                    }

                    @Override
                    public boolean dismissWithTrigger(boolean b) {
                        return false;
                    }

                    @Override
                    public void onWebViewShareClick(final Context activity, final String currentUrl, String title, String content, String imgUrl, final String callbackUrl) {
                        // This deep link carries three extra parameters (channle=qq, banner=share,
                        // page=homePage) and is logged at error level before sharing.
                        String deeplinked_url = new HzSDKAppLinksBuilder().build(activity).configScheme("TangShi://") //项目Scheme
                                .addCustomeParams("channle", "qq") //追加参数
                                .addCustomeParams("banner", "share") //追加参数
                                .addCustomeParams("page", "homePage") //追加参数
                                .buildUrl(currentUrl);
                        Log.e("deepLink===>", deeplinked_url);
                        UMWeb web = new UMWeb(deeplinked_url);
                        web.setTitle(title);//标题
                        web.setThumb(new UMImage(activity, imgUrl));  //缩略图
                        web.setDescription(content);//描述

                        // Same rule as in startWithEvent: the context must be an Activity for this
                        // cast.
                        new ShareAction((Activity) activity).withMedia(web)//分享内容
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)//分享面板显示的项目
                                .setCallback(new UMShareListener() {//分享回调
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // The SDK is notified before the success toast, the
                                        // reverse of startWithEvent's order. This listener is not
                                        // stored in any static field.
                                        HzSDK.getInstance().requestShareCallBack(activity, callbackUrl, deeplinked_url);
                                        ToastUtils.showToast(activity.getString(R.string.share_success));
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        ToastUtils.showToast(activity.getString(R.string.share_reeor));
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        ToastUtils.showToast(activity.getString(R.string.share_cancel));
                                    }
                                })
                                .open();
                    }

                });

        HzSDK.getInstance().trigger(activity, hzSDKBean);
    }


}
