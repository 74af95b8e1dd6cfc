/*
 * Shows a landing page fetched by id: a top image, a video with a cover image, a bottom image and
 * a confirm button. onCreate injects the views, disables the button, reads the "id" extra and
 * posts it to the server. When the response has status 1, the result is parsed into landPage, the
 * views are filled and the button is enabled. The button then opens goods details for type 1, or
 * for type 2 shows the poster dialog once storage permission is held. The share icon goes through
 * the same permission check before opening the share panel. landPage is shared between the
 * response handler and the click paths.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.LandPageBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.dialog.PosterDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * Description:落地页，展示图片与视频，可购买商品或报名
 */
public class LandPageActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * The two request codes route each permission result back to the action that asked for it.
     */
    private static final int REQUEST_STORAGE_POSTER = 88;
    private static final int REQUEST_STORAGE_SHARE = 89;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.iv_top)
    ImageView ivTop;
    @ViewInject(R.id.videoplayer)
    JzvdStd videoPlayer;
    @ViewInject(R.id.iv_bottom)
    ImageView ivBottom;
    @ViewInject(R.id.btn_confirm)
    Button confirmButton;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    @ViewInject(R.id.status_view)
    private View statusView;

    private String landPageId;
    private LandPageBean landPage;
    private PosterDialog posterDialog;


    /**
     * Stores the id under "id", the key that readIntentId reads.
     */
    public static void start(Context context,String landPageId){
        Intent intent = new Intent(context,LandPageActivity.class);
        intent.putExtra("id",landPageId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);
        initViews();
        // Must run before loadLandPage, because the request sends landPageId.
        readIntentId();
        loadLandPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放视屏
        cn.jzvd.q.a();
    }

    @Override
    public void onBackPressed() {
        // When this returns true, the back press is consumed and the activity stays open.
        if (cn.jzvd.q.b()) {
            return;
        }
        super.onBackPressed();
    }

    private void initViews() {
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        // The button stays disabled until a landing page loads, so a purchase or sign-up click
        // cannot act on missing data.
        confirmButton.setEnabled(false);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    private void readIntentId() {
        Intent intent = getIntent();
        landPageId = intent.getStringExtra("id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.iv_right://分享
                checkSharePermission();
                break;
            case R.id.btn_confirm://点击购买或报名
                if(landPage != null) {
                    // Any type other than 1 or 2 makes the button do nothing.
                    if(1 == landPage.getType()){//商品
                        GoodInfoActivity.start(this, landPage.getInfo(),"");
                    }else if(2 == landPage.getType()){//海报
                        checkPosterPermission();
                    }
                }
                break;
        }
    }

    private void loadLandPage(){
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("id",landPageId);
        HttpHelper.postParams("http://api.sugarcare.example/webapp/land_page/get", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String o) {
                try {
                    // optInt yields 0 when "status" is absent, so a response without a status
                    // takes the toast branch.
                    int status = new JSONObject(o).optInt("status");
                    String message = new JSONObject(o).optString("message");
                    if (status == 1) {
                        String result = new JSONObject(o).optString("result");
                        landPage = JsonUtils.fromJsonType(result, new TypeToken<LandPageBean>() {}.getType());
                        if(landPage != null) {
                            titleView.setText(landPage.getName());
                            ImageUtils.loadBitmapIntoView(LandPageActivity.this, ivTop, landPage.getImg_top());
                            videoPlayer.a(landPage.getVideo(), "", 1);//视频地址
                            ImageUtils.loadImage(LandPageActivity.this, videoPlayer.au, landPage.getImg_video());
                            ImageUtils.loadBitmapIntoView(LandPageActivity.this, ivBottom, landPage.getImg_bottom());//底部图片
                            // Type 1 shows the purchase label; every other type shows the sign-up
                            // label.
                            confirmButton.setText(1 == landPage.getType()? "点击购买" : "点击报名");
                            // Enabled only after a successful parse with a non-null landPage.
                            confirmButton.setEnabled(true);
                        }
                    }else{
                        ToastUtils.showToast(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressIfIdle();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Only HttpException carries a server response body to inspect; other failures
                // just clear the progress indicator.
                if(throwable instanceof HttpException){
                    HttpException he = (HttpException) throwable;
                    try {
                        String str = he.getResult();
                        JSONObject jsonObject = new JSONObject(str);
                        // The toast is shown only when the error body is JSON with a "message"
                        // key; any other body is logged through the catch.
                        if(jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideProgressIfIdle();
            }
        });
    }

    private void checkPosterPermission(){//检查下载权限

        // If permission is already granted, the dialog opens at once. Otherwise the answer arrives
        // in onRequestPermissionsResult under REQUEST_STORAGE_POSTER.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请存储权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_POSTER);
        } else {
            showPosterDialog();
        }
    }

    private void checkSharePermission(){//检查读写权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_SHARE);
        } else {
            shareLandPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_STORAGE_POSTER){
            // The length check covers an empty result array, which Android returns when the
            // permission request is interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPosterDialog();
            } else {
                ToastUtils.showToast("下载权限已关闭");
            }
        }else if (requestCode == REQUEST_STORAGE_SHARE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareLandPage();
            } else {
                ToastUtils.showToast("读写权限已关闭");
            }
        }

        // The superclass is notified after the local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void showPosterDialog(){
        // The dialog is built once, from landPage's info at first use, and is reused on later
        // clicks.
        if(posterDialog == null){
            posterDialog = new PosterDialog(this,landPage.getInfo());
        }
        // Prevents a second show() while the dialog is already visible.
        if(!posterDialog.isShowing()){
            posterDialog.show();
        }
    }

    private void shareLandPage(){
        // The shared link is a fixed address; it does not depend on landPageId.
        com.umeng.socialize.media.UMWeb umWeb = new com.umeng.socialize.media.UMWeb("http://share.sugarcare.example/loop.html");
        umWeb.setTitle(getString(R.string.downlaod));
        umWeb.setThumb(new com.umeng.socialize.media.UMImage(this, R.mipmap.logo_share));
        umWeb.setDescription(getString(R.string.share_health));
        new ShareAction(this).withMedia(umWeb)
                .setDisplayList(
                        com.umeng.socialize.bean.SHARE_MEDIA.SINA,
                        com.umeng.socialize.bean.SHARE_MEDIA.QQ,
                        com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                        com.umeng.socialize.bean.SHARE_MEDIA.QZONE,
                        com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * One listener instance serves every share opened from this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            // platformName can return an empty string, so the toast may show only the success
            // text. platformName also logs an analytics event, so an event is recorded for each
            // result, error or cancel.
            ToastUtils.showToast(platformName(platform) + getString(R.string.share_success));
            // Records the share with the platform's numeric code from platformCode.
            EventTracker.markShare(LandPageActivity.this, platformCode(platform), 0, "0", getString(R.string.downlaod));
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(platformName(platform) + getString(R.string.share_reeor));
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            ToastUtils.showToast(platformName(platform) + getString(R.string.share_cancel));
        }

        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        }
    };

    /**
     * Returns a display name for the platform and logs an analytics event for it. For WEIXIN
     * without the client installed, it shows a toast instead and returns an empty string.
     * Platforms outside the five cases also return an empty string.
     */
    @NonNull
    private String platformName(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        String td = "";
        switch (platform) {
            case WEIXIN:
                if(!UMShareAPI.get(this).isInstall(this,com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)){
                    ToastUtils.showToast("未安装微信客户端");
                }else {
                    td = "微信";
                    AnalyticsUtils.onEvent(this, "301_002001",null);//自定义事件统计跳转分享好友
                }
                break;
            case QZONE:
                td = "qq空间";
                AnalyticsUtils.onEvent(this, "301_002004",null);//自定义事件统计跳转分享空间
                break;
            case QQ:
                td = "qq";
                AnalyticsUtils.onEvent(this, "301_002003",null);//自定义事件统计跳转分享QQ
                break;
            case WEIXIN_CIRCLE:
                td = "微信朋友圈";
                AnalyticsUtils.onEvent(this, "301_002002",null);//自定义事件统计跳转分享朋友圈
                break;
            case SINA:
                td = "新浪微博";
                AnalyticsUtils.onEvent(this, "301_002005",null);//自定义事件统计跳转分享微博
                break;

        }
        return td;
    }

    /**
     * Maps each platform to a numeric code: QZONE 1, WEIXIN 2, WEIXIN_CIRCLE 3, SINA 4, QQ 5, and
     * 0 for any other. For example, a successful QQ share reports 5 to markShare.
     */
    private int platformCode(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        int td = 0;
        switch (platform) {
            case WEIXIN:
                td = 2;
                break;
            case WEIXIN_CIRCLE:
                td = 3;
                break;
            case QQ:
                td = 5;
                break;
            case QZONE:
                td = 1;
                break;
            case SINA:
                td = 4;
                break;
        }
        return td;
    }
}
