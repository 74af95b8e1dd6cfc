/*
 * Opens product pages, shop pages and arbitrary URLs through the Baichuan trade SDK, and wraps its
 * login calls. Each open call builds show parameters that launch a native client, "tmall" or
 * "taobao", plus taoke parameters that carry an app key entry. It then hands these to AlibcTrade
 * along with fresh web view clients and an empty extra-parameter map. The callbacks only log
 * results, and show a toast when the failure code is -1. The login helpers all delegate to the
 * AlibcLogin singleton.
 */
package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;
import java.util.Map;

public class WebUtils {
    /**
     * tb open webView by url
     *
     * @param linkUrl
     * @param isMyOrders
     */
    public static void openUrl(String linkUrl, boolean isMyOrders, final Activity context) {
        Map<String, String> exParams = new HashMap<String, String>();
        // Passes an empty title and no web view. The empty seller id keeps sellerId out of the
        // taoke parameters.
        AlibcTrade.openByUrl(context, "", linkUrl, null, new WebViewClient(), new WebChromeClient(), createShowParams(isMyOrders), createTaokeParams(""), exParams, new AlibcTradeCallback() {

            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i("BCUtils", "request success");
            }

            @Override
            public void onFailure(int i, String s) {
                AlibcLogger.e("BCUtils", "code=" + i + ", msg=" + s);
                // Only code -1 reaches the user, with the SDK's own message; other failures are
                // just logged.
                if (i == -1) {
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens the item whose id is given under the "detail" business code. On code -1 it shows a
     * fixed message instead of the SDK's.
     */
    public static void openDetailPage(String id, boolean isMyOrders, final Activity context) {
        // 创建商品详情页面实例AlibcPage

        AlibcDetailPage detailPage = new AlibcDetailPage(id);
        // 扩展字段
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.openByBizCode(context, detailPage, null, new WebViewClient(), new WebChromeClient(), "detail", createShowParams(isMyOrders), createTaokeParams(""), exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i("BCUtils", "open detail page success");
            }

            @Override
            public void onFailure(int i, String s) {
                AlibcLogger.e("BCUtils", "code=" + i + ", msg=" + s);
                if (i == -1) {
                    Toast.makeText(context, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Opens a seller's shop under the "shop" business code. Unlike the other openers, it passes
     * the seller id on to the taoke parameters.
     */
    public static void openShopPage(String sellerId, boolean isMyOrders, final Activity context) {
        AlibcShopPage shopPage = new AlibcShopPage(sellerId);
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.openByBizCode(context, shopPage, null, new WebViewClient(), new WebChromeClient(), "shop", createShowParams(isMyOrders), createTaokeParams(sellerId), exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i("BCUtils", "open detail page success");
            }

            @Override
            public void onFailure(int i, String s) {
                AlibcLogger.e("BCUtils", "code=" + i + ", msg=" + s);
                if (i == -1) {
                    Toast.makeText(context, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 打开方式：true 为天猫客户端，false 为淘宝客户端
     *
     * @param isMyOrders
     * @return
     */
    private static AlibcShowParams createShowParams(boolean isMyOrders) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // Requests the native client rather than an in-app page. If launching it fails, the SDK's
        // download fail mode applies, and the back URL lets the client return to the app.
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType(isMyOrders == false ? "taobao" : "tmall");
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        return alibcShowParams;
    }

    private static AlibcTaokeParams createTaokeParams(String sellerId) {
        // Pid and adzone id stay empty, so only the extra parameter map carries values.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("","","");
        taokeParams.setPid("");
        taokeParams.setAdzoneid("");
        Map<String, String> pubMap = new HashMap<String, String>();
        pubMap.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
        // sellerId is added only when non-empty, which in the shown calls happens only from
        // openShopPage.
        if (!TextUtils.isEmpty(sellerId)) {
            pubMap.put("sellerId", sellerId);
        }
        taokeParams.setExtraParams(pubMap);
        return taokeParams;
    }

    /**
     * Returns the SDK's current login state as a boxed Boolean.
     */
    public static Boolean isLogin() {
        return AlibcLogin.getInstance().isLogin();
    }

    public static Session getSession() {
        return AlibcLogin.getInstance().getSession();
    }

    /**
     * Shows the SDK login screen; the outcome arrives only through the callback.
     */
    public static void login(AlibcLoginCallback alibcLoginCallback) {
        AlibcLogin.getInstance().showLogin(alibcLoginCallback);
    }

    public static void logout(AlibcLoginCallback callback) {
        AlibcLogin.getInstance().logout(callback);
    }

}
