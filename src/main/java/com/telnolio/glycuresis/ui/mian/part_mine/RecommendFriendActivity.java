/*
 * Shows the invite-a-friend screen. On creation it asks the server for the current user's invite
 * ID and keeps it in inviteUserId. A tap on the recommend button then builds a web link from the
 * base URL, sharePath and that ID, and opens the share panel. The share SDK reports each outcome
 * back through shareListener, which shows a toast with the platform name and records analytics.
 * Screen visibility is tracked by paired markAction calls in onResume and onPause, and
 * onActivityResult passes results back to UMShareAPI.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecommendFriendActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * Request code handed to requestPermissions when share() asks for external-storage write
     * access.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    @ViewInject(R.id.status_view)
    private View status_view;
    @ViewInject(R.id.iv_left)
    private ImageView iv_back;
    @ViewInject(R.id.tv_center)
    private TextView tv_title;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.tv_recommend_friend)
    private TextView tv_recommend_friend;
    @ViewInject(R.id.tv_recommend_history)
    private TextView tv_recommend_history;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_rule)
    private TextView tv_rule;

    /**
     * Holds the activity itself; getPlatformName casts it to Activity for isInstall, so it has to
     * stay an Activity reference.
     */
    private Context context = this;
    private UMShareAPI shareApi;
    private String shareText;
    private String shareTitle;
    private String inviteCode;
    /**
     * Empty until initViews sets it to the base URL plus sharePath; the user ID is appended only
     * when sharing.
     */
    private String shareUrl = "";
    private String sharePath = "/share_get/index.html?user_id=";
    /**
     * Stays 0 until the onLoad request succeeds, so a share before that makes a link ending in
     * "user_id=0".
     */
    private int inviteUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        // Injection has to run before initViews and setListeners, because both use the @ViewInject
        // fields, which are null until then.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, status_view, true, Color.WHITE, false);
        initViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same key as onPause; 1 marks the screen becoming visible and 2 marks it
        // leaving.
        EventTracker.markAction(this.context, "003-14", 1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this.context, "003-14", 2);
    }

    private void initViews() {
        tv_title.setText(R.string.recomend_friends);
        // For example, a base URL B gives "B/share_get/index.html?user_id=", and share() appends
        // the numeric ID.
        shareUrl = AppConstants.ApiUrls.WEB_BASE_URL + sharePath;
        // The request is asynchronous, so inviteUserId is filled in some time after onCreate
        // returns.
        onLoad();
    }

    private void setListeners() {
        iv_back.setOnClickListener(this);
        tv_recommend_friend.setOnClickListener(this);
        tv_recommend_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_recommend_friend:
                // The click is recorded before share(), so it is counted even if share() stops to
                // ask for permission.
                EventTracker.markClick(this.context, "003-14-01");
                share();
                break;
            case R.id.tv_recommend_history:
                AnalyticsUtils.onEvent(context, "104_002048", null);
                EventTracker.markClick(this.context, "003-14-02");
                startActivity(new Intent(this, RecommendHistoryActivity.class));
                break;
        }

    }
public void onLoad(){

    // Posts an empty parameter map; the server works out the user, and only the "result" field of
    // the reply is read.
    HttpHelper.postBody("http://api.invite.example/webapp/Inviteindex/getInviteUserId", new HashMap<>(), new TipsHttpCallback(RecommendFriendActivity.this) {
        @Override
        public void onSuc(Object s) {
            handleResponseStatus((String) s);
        }

        public void handleResponseStatus(String data) {
            try {
                JSONObject res = new JSONObject(data);
                // optInt gives 0 if "result" is missing or not numeric, so the share link then
                // ends in 0.
                inviteUserId=res.optInt("result");
                LogUtils.logDebug(data);
                RecommendFriendActivity.this.dismissProgress();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErr(Throwable ex, boolean isOnCallback) {
            RecommendFriendActivity.this.dismissProgress();
        }
    });

}

    /**
     * 分享有关设置项
     */
    private void share() {
        // Without storage permission it only shows the system prompt and returns, so the user has
        // to tap again after granting it.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // The ID is read at tap time, so the value from the most recent successful onLoad is
            // used.
            UMWeb web = new UMWeb(shareUrl+inviteUserId);
            web.setTitle(getString(R.string.recommend_title));
            UMImage image = new UMImage(this.context,R.mipmap.logo_share);
            web.setThumb(image);
            web.setDescription(getString(R.string.recommend_des));
            // The panel offers exactly these five platforms; the outcome of the chosen one is
            // delivered to shareListener.
            new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open();

        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            String shareTo = getPlatformName(platform);
            // For WEIXIN without the client installed, getPlatformName returns "", so the toast
            // holds only the status text.
            Toast.makeText(context, shareTo + context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            // The code comes from getPlatformCode; for example, WEIXIN_CIRCLE is recorded as 3.
            EventTracker.markShare(context, getPlatformCode(platform), 0, "0", context.getString(R.string.downlaod));
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // getPlatformName also fires the per-platform analytics event, so failed and cancelled
            // shares are counted too.
            String shareTo = getPlatformName(platform);
            Toast.makeText(context, shareTo + context.getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String shareTo = getPlatformName(platform);
            Toast.makeText(context, shareTo + context.getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Turns the five offered platforms into the codes 1 to 5 for markShare; any other platform
     * gives 0.
     */
    private int getPlatformCode(SHARE_MEDIA platform) {
        int code = 0;

        switch (platform) {
            case WEIXIN:
                code = 2;
                break;
            case QZONE:
                code = 1;
                break;
            case WEIXIN_CIRCLE:
                code = 3;
                break;
            case SINA:
                code = 4;
                break;
            case QQ:
                code = 5;
                break;
            default:
                code = 0;
                break;
        }

        return code;
    }

    @NonNull
    private String getPlatformName(SHARE_MEDIA platform) {
        String shareTo = "";

        switch (platform) {
            case WEIXIN:
                shareApi = UMShareAPI.get(context);
                // If the client is missing, a toast is shown and shareTo stays "", with no
                // analytics event.
                boolean installedWeixin = shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
                if (installedWeixin) {
                    shareTo = "微信";
                    AnalyticsUtils.onEvent(context, "104_002043", null);
                } else {
                    ToastUtils.showToast("未安装微信客户端");
                }
                break;
            case WEIXIN_CIRCLE:
                shareTo = "微信朋友圈";
                AnalyticsUtils.onEvent(context, "104_002044", null);
                break;
            case QQ:
                shareTo = "qq";
                AnalyticsUtils.onEvent(context, "104_002045", null);
                break;
            case QZONE:
                shareTo = "qq空间";
                AnalyticsUtils.onEvent(context, "104_002046", null);
                break;
            case SINA:
                shareTo = "新浪微博";
                AnalyticsUtils.onEvent(context, "104_002047", null);
                break;

        }

        return shareTo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to UMShareAPI so the share SDK gets the reply from the
        // platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
