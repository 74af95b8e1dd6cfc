/*
 * Turns calls from a web page's JavaScript into native actions for an article screen.
 * showInfoFromJs reads a query-style string and, by its first parameter name, opens another
 * article, a user homepage, a share panel, the registration screen or an external link. Sharing
 * goes through a Umeng ShareAction panel, whose listener reports the outcome with a toast and logs
 * statistics; on success it also asks the server for task points. A task reply with status 1 shows
 * a SignSuccessDialog, and both HTTP callbacks post an "update_integral" EventBus event. The
 * fields articleId and titleStr are written by the parser and read later by the panel and
 * listener, so they hold the latest call's values.
 */
package com.telnolio.glycuresis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class ArticleJsBridge {

    /**
     * Last parsed task reply; after a network error it is replaced by an empty bean with status 0.
     */
    public TaskBean mTaskBean;
    /**
     * Always the ArticleDetailActivity passed to the constructor, which is what makes the casts to
     * Activity below hold.
     */
    private Context context;
    /**
     * Set by the artId and share cases and read later by the share listener for statistics, so it
     * reflects the most recently parsed link.
     */
    private String articleId;
    private String titleStr;
    /**
     * Request code sent with the storage permission request; it stays 0.
     */
    private int requestCode = 0;
    private String imageUrl;
    private String shareUrl;
    /**
     * Filled lazily inside getPlatformName for the WEIXIN install check.
     */
    private UMShareAPI shareApi;
    /**
     * Kept in a field so the dialog's own close callback can dismiss it.
     */
    private SignSuccessDialog dialog;


    /**
     * The title given here is replaced by the share case before any share panel is built; the
     * image and share URLs stay fixed for the bridge's life.
     */
    public ArticleJsBridge(ArticleDetailActivity mWeb_simple, String mImageUrl, String title, String shareUrl) {
        this.context = mWeb_simple;
        this.imageUrl = mImageUrl;
        titleStr = title;
        this.shareUrl = shareUrl;
    }

    /**
     * Exposed to page JavaScript; the WebView calls it off the UI thread, which is why the share
     * case posts its UI work with runOnUiThread.
     */
    @JavascriptInterface
    public void showInfoFromJs(String url) {
        LogUtils.logDebug("url------>" + url);
        if (url != null) {
            // Example: "p?artId=5&img=a&cid=7&title=Hi" splits into "p" and
            // "artId=5&img=a&cid=7&title=Hi"; splitting the latter on "=" gives "artId", "5&img",
            // "a&cid", "7&title", "Hi", so params is "artId".
            String[] urlStrings = url.split("\\?");
            String[] parameters = urlStrings[1].toString().split("=");
            String params = parameters[0].toString();

            LogUtils.logDebug("url------>" + url + "----params---->" + params);


            switch (params) {
                case "artId":
                    // Values are taken by position: with the example above, title is "Hi", and the
                    // text before each "&" gives articleId "5", imgUrl "a" and classifyId "7".
                    String title = parameters[4].toString();

                    articleId = parameters[1].toString().split("&")[0].toString();
                    String imgUrl = parameters[2].toString().split("&")[0].toString();
                    String classifyId = parameters[3].toString().split("&")[0].toString();
                    // Each extra is prefixed with "" so it is passed as a String.
                    context.startActivity(new Intent(context, ArticleDetailActivity.class).putExtra("articleId", "" + articleId).putExtra("imgUrl", "" + imgUrl).putExtra("classifyId", "" + classifyId).putExtra("titleStr", "" + title));
                    break;
                case "type":
                    // Splits the whole URL, not just the query: "p?type=2&id=88" gives "p?type",
                    // "2&id", "88", so type is 2 and cardId is 88; both must be integers or
                    // parseInt throws NumberFormatException.
                    String[] persons = url.split("=");
                    int cardId = Integer.parseInt(persons[2].toString());
                    int type = Integer.parseInt(persons[1].toString().split("&")[0].toString());
                    ActivityJumper.startActivityAfterLogin(context, new Intent(context, HomepageActivity.class).putExtra("user_id", cardId).putExtra("role_type", type));
                    LogUtils.logDebug("url------>"+url+"---person=" + cardId + "--type=" + type);
                    break;
                case "share":
                    // Example: "p?share=9&title=Hello" yields articleId "9" and titleStr "Hello";
                    // both fields are then used by the share panel and the listener.
                    String[] share = url.split("=");
                    articleId = share[1].toString().split("\\&")[0].toString();
                    titleStr = share[2].toString();
                    LogUtils.logDebug("url------>articleId= " + articleId + "----titleStr= " + titleStr);
                    // Without storage permission the request dialog is shown and the method
                    // returns, so the share panel opens only on a later call made after the grant.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                    //share
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends "&flag=true" to the fixed share URL and attaches the
                            // constructor's image URL as the thumbnail.
                            com.umeng.socialize.media.UMWeb umImage = new com.umeng.socialize.media.UMWeb(shareUrl + "&flag=true");
                            umImage.setTitle(titleStr);
                            com.umeng.socialize.media.UMImage thumbImage;
                            thumbImage = new com.umeng.socialize.media.UMImage(context, imageUrl);
                            umImage.setThumb(thumbImage);
                            umImage.setDescription(context.getString(R.string.share_article_titles));
                            // Offers five platforms; the outcome arrives in shareListener.
                            new ShareAction((Activity) context).withMedia(umImage)
                                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE
                                    ).setCallback(shareListener).open();
                        }
                    });

                    break;
                case "keyboard":
                    // Only the exact value "0" after the first "=" opens the registration screen;
                    // any other value does nothing.
                    String[] kb = url.split("=");
                    String index = kb[1].toString();
                    if (index.equals("0")) {
                        ActivityJumper.startRegisteredActivity(context);
                    }
                    break;
                case "jump":
                    // Example: "p?jump=1&url=abc" gives n1 "?jump=1&url=abc", jump "1" (between
                    // "jump=" and the first "&") and param "abc" (everything after "&url="), so
                    // the target may itself contain "=" or "&". This relies on jump coming before
                    // url in the query.
                    String n1 = url.substring(url.indexOf('?'));
                    String jump = n1.substring(n1.indexOf("jump=") + 5, n1.indexOf('&'));
                    String param = n1.substring(n1.indexOf("&url=")+5);
                    LogUtils.logDebug("url------>jump= " + jump + "----jumpUrl= " + param);
                    // "0" opens param through WebUtils.openUrl, "1" hands it to
                    // JdAppOpener.openAppPage, and any other value is ignored.
                    if ("0".equals(jump)){
                        WebUtils.openUrl(param, false, (Activity) context);
                    }else if ("1".equals(jump)){
                        JdAppOpener.openAppPage(context, param);
                    }
            }
        } else {
            // A null argument from the page also leads to the registration screen.
            ActivityJumper.startRegisteredActivity(context);
        }

    }

    /**
     * Shared by every panel opened from this bridge; it reads context and articleId when each
     * callback fires, not when the panel opens.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * umeng 回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            // getPlatformName also fires an analytics event, so each outcome (result, error or
            // cancel) records one; for WEIXIN without the client installed it returns "" and the
            // toast shows only the status text.
            String resultStr = getPlatformName(platform);
            Toast.makeText(context, resultStr + context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();

            /**
             * 分享统计
             */
            EventTracker.markShare(context, getPlatformCode(platform), 1,
                    articleId, context.getString(R.string.share_article_titles));

            // Action type 13 asks the server for the share task's points; the reply decides
            // whether a dialog appears.
            getTaskIntegral(13, (Activity) context);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            String resultStr = getPlatformName(platform);
            Toast.makeText(context, resultStr + context.getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            // Only the message is logged, and a null throwable is skipped.
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            String resultStr = getPlatformName(platform);
            Toast.makeText(context, resultStr + context.getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * 得到分享平台的名称，用于提示文字
     */
    @NonNull
    private String getPlatformName(SHARE_MEDIA platform) {
        // Platforms outside the five cases return "" and fire no event.
        String resultStr = "";
        switch (platform) {
            case WEIXIN:
                shareApi = UMShareAPI.get(context);
                // Only WEIXIN checks install state; the other platforms get their name whatever is
                // installed.
                if (shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
                    resultStr = "微信";
                    /**
                     * 事件统计
                     */
                    AnalyticsUtils.onEvent(context, "301_001001",null);
                } else {
                    ToastUtils.showToast("未安装微信客户端");
                }
                break;

            case QZONE:
                resultStr = "qq空间";
                /**
                 * 事件统计
                 */
                AnalyticsUtils.onEvent(context, "301_001004",null);

                break;
            case QQ:
                resultStr = "qq";
                /**
                 * 事件统计
                 */
                AnalyticsUtils.onEvent(context, "301_001003",null);
                break;

            case WEIXIN_CIRCLE:
                resultStr = "微信朋友圈";
                /**
                 * 事件统计
                 */
                AnalyticsUtils.onEvent(context, "301_001002",null);

                break;

            case SINA:
                /**
                 * 事件统计
                 */
                AnalyticsUtils.onEvent(context, "301_001005",null);
                resultStr = "新浪微博";
                break;

        }
        return resultStr;
    }
    /**
     * 分享统计用的平台编号
     */
    private int getPlatformCode(SHARE_MEDIA platform) {
        // Code sent with share statistics: SINA 4, QQ 5, QZONE 1, WEIXIN 2, WEIXIN_CIRCLE 3,
        // anything else 0.
        int flag = 0;
        switch (platform) {
            case SINA:
                flag = 4;
                break;
            case QQ:
                flag = 5;
                break;
            case QZONE:
                flag = 1;
                break;
            case WEIXIN:
                flag = 2;
                break;
            case WEIXIN_CIRCLE:
                flag = 3;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Builds the request map and passes it to HttpHelper.getParams with the task endpoint; the
     * result is handled in the callbacks below.
     */
    public void getTaskIntegral(final int actionType, Activity parent) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action_type", actionType + "");
        maps.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        // Device fields are added only when the first required permission is not missing, so
        // without it the request carries just action_type and app_version.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            maps.put("unit_type", DeviceInfoUtil.getPhoneInfo(context, 24) + "");
            maps.put("unit_system", "Android" + " " + DeviceInfoUtil.getPhoneInfo(context, 23));
        }
        HttpHelper.getParams("https://api.sugarhealth.example/webapp/task/task", maps, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                handleTaskResult(result);
            }

            public void handleTaskResult(String result) {

                try {
                    mTaskBean = (TaskBean) JsonUtils.fromJsonType(result, new TypeToken<TaskBean>() {
                    }.getType());
                    // Only status 1 with action type 12, 13 or 18 shows a dialog; other statuses
                    // or types skip it but still post the refresh event.
                    if (mTaskBean.getStatus() == 1) {
                        if (actionType == 12) {
                            showDialogs(12, mTaskBean);
                        } else if (actionType == 13) {
                            showDialogs(13, mTaskBean);
                        } else if (actionType == 18) {
                            showDialogs(18, mTaskBean);
                        }
                    }
                    // Tells subscribers to refresh points; if parsing throws first, the catch
                    // skips this post.
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // The refresh event is posted on failure too, before the error body is read.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                // Replaces any earlier reply so mTaskBean.getStatus() reads 0 after a failure.
                mTaskBean = new TaskBean();
                mTaskBean.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        // 读取错误响应中的 message
                        String result = httpEx.getResult();
                        // The HTTP error body is parsed as JSON; a body that is not JSON ends in
                        // the JSONException catch.
                        JSONObject jo = new JSONObject(result);
                        if (jo.has("message")) {
                            String message = jo.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Builds a new dialog on each call and overwrites the field, so onClose dismisses the most
     * recent one.
     */
    public void showDialogs(int actionType, TaskBean bean) {
        dialog = new SignSuccessDialog(context, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onExchange() {
                // Opening the shop starts the activity without dismissing the dialog.
                Intent inteal = new Intent(context, IntegralShopActivity.class);
                context.startActivity(inteal);
            }
        });
        // Each of 12, 13 and 18 gets its own label with the reply's click count, maximum and
        // points; any other type shows the dialog without sign info.
        if (actionType == 12) {
            dialog.setSignInfo("阅读文章", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());

        } else if (actionType == 13) {
            dialog.setSignInfo("分享文章", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());

        } else if (actionType == 18) {
            dialog.setSignInfo("评论文章", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());
        }

        dialog.show();
        // Called after show, so the day count is hidden on the dialog as displayed.
        dialog.hideDayNum();
    }


}
