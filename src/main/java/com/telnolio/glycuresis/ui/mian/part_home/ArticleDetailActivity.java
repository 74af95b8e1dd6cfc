/*
 * Shows one article in a WebView and lets the user collect it or share it. onLoad reads the intent
 * extras and asks the server whether the article is already collected, which picks the top-right
 * icon. It then builds the article URL from user, device and app token parameters and loads it
 * with a JavaScript bridge, and onCreate afterwards wires the icon to toggleCollect. The collected
 * flag is shared by the status query and the toggle, and the toggle flips it locally once the
 * server call succeeds. A share result delivered to shareListener records the platform and calls
 * reportTaskAction, whose reply fills taskBean and may open the points dialog.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.ArticleJsBridge;
import com.telnolio.glycuresis.utils.CacheUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArticleDetailActivity extends SingleWebActivity implements View.OnClickListener {

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.ProgressBar)
    private ProgressBar progressBar;
    /**
     * Sent as id in both collect requests and as artId in the page URL, and it also forms part of
     * the tracking code.
     */
    private String articleId;
    private String classifyId;
    private String topTitle;
    /**
     * Optional, and added to the page URL only when the launching intent carried it.
     */
    private String messageUserId;
    /**
     * Starts false until the status query answers, is then set from is_collection, and is inverted
     * on each successful toggle.
     */
    private boolean collected = false;
    private UMShareAPI shareApi;
    /**
     * Recreated on every showShareDialog call, and its close callback dismisses the latest
     * instance.
     */
    private SignSuccessDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onLoad();
        bindCollectClick();
    }

    private void onLoad() {
        topTitle = getIntent().getStringExtra("top");
        // Falls back to the share_article_titles string when the top extra is missing or empty.
        TitleBarViews.setupIconTitleBar(topBar, ArticleDetailActivity.this, null,TextUtils.isEmpty(topTitle)?getString(R.string.share_article_titles):topTitle);
        // The share icon shows first; loadCollectStatus replaces it with a collect icon once its
        // reply arrives.
        rightIcon.setImageResource(R.mipmap.topbar_share);
        rightIcon.setVisibility(View.VISIBLE);
        articleId = getIntent().getStringExtra("articleId");
        classifyId=getIntent().getStringExtra("classifyId");
        messageUserId = getIntent().getStringExtra("messageUserId");
        String titleStr = getIntent().getStringExtra("titleStr");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // Both requests start before bindCollectClick runs, so the icon can be tapped before the
        // status reply has set collected.
        loadCollectStatus();
        loadWebPage(titleStr, imgUrl);
    }

    /**
     * 加载收藏状态
     */
    private void loadCollectStatus() {
        Map<String, String> param = new HashMap<>();
        // The empty-string prefix turns a null articleId into the text null instead of a null map
        // value.
        param.put("id", "" + articleId);
        HttpHelper.query("http://api.health-app.example/webapp/Articlemanagementindex/article_collect", param, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleCollectResult((String) result);
            }

            public void handleCollectResult(String result) {
                try {
                    // A missing data object or is_collection key makes getJSONObject or getInt
                    // throw, and the exception is only printed, leaving the icon and flag
                    // unchanged.
                    int isCollection = new JSONObject(result).getJSONObject("data").getInt("is_collection");
                    // Only 1 and 0 are acted on; any other value leaves the icon and flag as they
                    // were.
                    if (isCollection == 1) {
                        rightIcon.setImageResource(R.mipmap.ic_top_collect_on_green);
                        collected = true;
                    } else if (isCollection == 0) {
                        rightIcon.setImageResource(R.mipmap.ic_top_collect_un_green);
                        collected = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void bindCollectClick() {
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
    }

    /**
     * 修改收藏状态
     * 收藏后状态变为已收藏
     * 取消收藏状态变为未收藏
     */
    private void toggleCollect() {
        Map<String, String> param = new HashMap<>();
        param.put("id", "" + articleId);
        // The reply is only used for its message; the new state is derived locally from the flag.
        HttpHelper.submit("http://api.health-app.example/webapp/Articlemanagementindex/articlemanagement_collection", param, new TipsHttpCallback(ArticleDetailActivity.this) {
            @Override
            public void onSuc(Object result) {
                handleCollectResult((String) result);
            }

            public void handleCollectResult(String result) {
                // The flag is inverted without reading the reply, so if it was false the on icon
                // is shown and the next tap sends the same request to flip it back.
                collected = !collected;
                if (collected) {
                    rightIcon.setImageResource(R.mipmap.ic_top_collect_on_green);
                } else {
                    rightIcon.setImageResource(R.mipmap.ic_top_collect_un_green);
                }
                try {
                    // optString gives an empty string when message is absent; only text that is
                    // not valid JSON reaches the catch.
                    String message = new JSONObject(result).optString("message");
                    ToastUtils.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 加载文章页面
     */
    private void loadWebPage(String titleStr, String imgUrl) {
        final String key = User.getInstance().getUserKey();
        final String version = DeviceInfoUtil.getPhoneInfo(ArticleDetailActivity.this, 21);
        // systemName, sn and phone_sn are sent as empty strings when the first required permission
        // is missing, so no device detail is read for them.
        final String systemName = SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(ArticleDetailActivity.this, 24);
        final String systemVersion = DeviceInfoUtil.getPhoneInfo(ArticleDetailActivity.this, 23);
        Map<String, String> params = new HashMap<>();
        params.put("artId", articleId);
        params.put("type", "0");
        params.put("appVersion", "" + version);
        params.put("systemName", systemName);
        params.put("systemVersion", systemVersion);
        params.put("usertoken", User.getInstance().getUserToken());
        params.put("appid", HttpHelper.getAppId());
        params.put("apptoken", HttpHelper.getAppToken());
        params.put("timestamp", HttpHelper.getTimestamp());
        params.put("sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 2));
        params.put("phone_sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 24));
        params.put("phone_version", "Android");
        // Height comes before width, so a 1080x1920 screen is sent as 1920*1080.
        params.put("phone_screen", AppConstants.screenHeight + "*" + AppConstants.screenWidth);

        // key and message_user_id are added only when present, so the page sees them as absent
        // rather than as the text null.
        if (key != null) {
            params.put("key", "" + key);
        }
        if (messageUserId != null) {
            params.put("message_user_id", "" + messageUserId);
        }
        // The base ends in a question mark and appendParams writes the parameters after it; a
        // HashMap gives them no fixed order.
        String baseurl = AppConstants.ApiUrls.ARTICLE_URL + "/article/article.html?";
        StringBuilder sb = new StringBuilder();
        sb.append(baseurl);
        CacheUtils.appendParams(sb, params);
        final String url = sb.toString();
        // 只记录不带参数的地址，避免把令牌写进日志
        LogUtils.e("article url : " + baseurl);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB app cache kept in the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The bridge gets the image URL, title and full page URL and is exposed to page scripts as
        // AndroidWebView; it is registered before loadUrl so the first page can reach it.
        ArticleJsBridge jsBridge = new ArticleJsBridge(this, imgUrl, titleStr, url);
        webView.addJavascriptInterface(jsBridge, "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it again if hidden, so later
                // navigations inside the page bring it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截URL
                LogUtils.d("------------->" + url);
                if (url.contains("protocol://android")) {
                    try {
                        //应用内跳转，在这里响应
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping://") || url.startsWith("tbopen://") || url.startsWith("tmall://") || url.startsWith("openapp.jdmoble://") || url.startsWith("taobao://")) {
                            //应用内跳转

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // If no app can handle the intent, startActivity throws and the URL is
                        // consumed without loading anything.
                        return true;
                    }
                    //不然就使用webview
                    webView.loadUrl(url);
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载中
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Submits task 12 through TaskReporter each time the page is set up, which is once per
        // onCreate.
        TaskReporter.getInstance().submitTask(12, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is built as 004-09:classifyId-articleId, so classify 3 and article 57 give
        // 004-09:3-57; nothing is marked when no classifyId was passed, and onPause marks the same
        // code with 2.
        if(!TextUtils.isEmpty(classifyId)){
            EventTracker.markAction(this, "004-09:"+classifyId+"-"+articleId, 1);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(classifyId)){
            EventTracker.markAction(this, "004-09:"+classifyId+"-"+articleId, 2);
        }
    }
    /**
     * 显示分享dialog
     */
    public void showShareDialog(TaskBean taskBean) {
        // Exchange opens IntegralShopActivity without closing the dialog; only close dismisses it.
        shareDialog = new SignSuccessDialog(ArticleDetailActivity.this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                shareDialog.dismiss();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(ArticleDetailActivity.this, IntegralShopActivity.class);
                startActivity(intent);
            }
        });
        // Click count, max count and points all come from the task reply's result object, and
        // hideDayNum is called after show.
        shareDialog.setSignInfo("分享文章", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
        shareDialog.show();
        shareDialog.hideDayNum();
    }

    /**
     * Replaced on every task reply; on failure it becomes an empty bean with status 0.
     */
    public TaskBean taskBean;

    /**
     * 完成任务积分
     *
     * @param taskId 任务类型
     */
    public void reportTaskAction(int taskId, final Activity activity) {
        Map<String, String> param = new HashMap<>();
        param.put("action_type", "" + taskId);
        param.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        // The device model and system fields are added only when the first required permission is
        // granted.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            param.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            param.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }

        HttpHelper.send("https://api.health-app.example/webapp/task/task", param, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleTaskResult((String) result);
            }

            public void handleTaskResult(String result) {
                try {
                    // A status of 1 opens the points dialog, and update_integral is posted in
                    // either case so listeners can refresh points; a parse failure or a null bean
                    // throws before the post, and both steps are skipped.
                    taskBean = JsonUtils.fromJsonType(result, new TypeToken<TaskBean>() {
                    }.getType());
                    if (taskBean.getStatus() == 1) {
                        showShareDialog(taskBean);
                    }
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure update_integral is still posted and taskBean is reset so that its
                // status reads 0.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String error = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(error);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            // getPlatformName also fires a per-platform analytics event, so it runs here before
            // the toast is built.
            String platformName = getPlatformName(platform);
            Toast.makeText(ArticleDetailActivity.this, platformName + getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                // Shares are tracked with the numeric code from getPlatformCode plus the article
                // id and share title.
                EventTracker.markShare(ArticleDetailActivity.this, getPlatformCode(platform), 1,articleId,getString(R.string.share_article_titles));
            reportTaskAction(13, ArticleDetailActivity.this);
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            String platformName = getPlatformName(platform);
            Toast.makeText(ArticleDetailActivity.this, platformName + getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            String platformName = getPlatformName(platform);
            Toast.makeText(ArticleDetailActivity.this, platformName + getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };
    private int getPlatformCode(com.umeng.socialize.bean.SHARE_MEDIA temp) {
        // Platforms not listed keep the default code 0.
        int platformCodee = 0;
        switch (temp) {
            case QZONE:
                //qq空间
                platformCodee = 1;
                break;
            case WEIXIN:
                //微信
                platformCodee = 2;
                break;
            case WEIXIN_CIRCLE:
                //微信朋友圈
                platformCodee = 3;
                break;
            case SINA:
                //新浪微博
                platformCodee = 4;
                break;
            case QQ:
                platformCodee = 5;
                break;
        }
        return platformCodee;
    }


    @NonNull
    private String getPlatformName(com.umeng.socialize.bean.SHARE_MEDIA temp) {
        // Unlisted platforms return an empty name, so the toast then starts directly with the
        // result string.
        String platformName = "";
        switch (temp) {
            case QZONE:
                platformName = "qq空间";
                AnalyticsUtils.onEvent(ArticleDetailActivity.this, "301_001004", null);
                reportTaskAction(13, ArticleDetailActivity.this);
                break;
            case WEIXIN:
                shareApi = UMShareAPI.get(ArticleDetailActivity.this);
                // When the client is missing, a toast is shown and an empty name returned early,
                // skipping the analytics event.
                if (!shareApi.isInstall(ArticleDetailActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.showToast("未安装微信客户端");
                    return platformName;
                } else {
                    platformName = "微信";
                    AnalyticsUtils.onEvent(ArticleDetailActivity.this, "301_001001", null);
                }
                break;
            case WEIXIN_CIRCLE:
                platformName = "微信朋友圈";
                AnalyticsUtils.onEvent(ArticleDetailActivity.this, "301_001002", null);
                break;
            case SINA:
                platformName = "新浪微博";
                AnalyticsUtils.onEvent(ArticleDetailActivity.this, "301_001005", null);
                break;
            case QQ:
                platformName = "qq";
                AnalyticsUtils.onEvent(ArticleDetailActivity.this, "301_001003", null);
                reportTaskAction(13, ArticleDetailActivity.this);
                break;
        }
        return platformName;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI, which needs it for shares that return through another
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
