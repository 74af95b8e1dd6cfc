/*
 * Adds a share button to the inherited web page screen and shares the page through the social
 * share library. The top bar's right icon becomes the button; a tap first requires write access to
 * external storage, and only when it is already granted builds a web share from the inherited url
 * and title plus the image URL passed in the p_img_url extra. The share panel offers five
 * platforms, and shareListener reports each outcome with a toast naming the platform via
 * platformName.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

public class SingleWebShareActivity extends SingleWebActivity {
    private ImageView shareButton;
    private UMShareAPI shareApi;
    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareButton = (ImageView) findViewById(R.id.iv_right);
        // Thumbnail image URL from the launching intent, read once here; it is null when the extra
        // is absent.
        imageUrl = getIntent().getStringExtra("p_img_url");
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.mipmap.topbar_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证该权限
                if (ContextCompat.checkSelfPermission(SingleWebShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SingleWebShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    ActivityCompat.shouldShowRequestPermissionRationale(SingleWebShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // The share card uses the fixed article title string as its title, the passed
                    // image as its thumbnail and the page title as its description.
                    com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(url);
                    web.setTitle(getString(R.string.share_article_titles));
                    web.setThumb(new com.umeng.socialize.media.UMImage(SingleWebShareActivity.this, imageUrl));
                    web.setDescription(title);

                    // The panel lists five platforms and routes every outcome to shareListener.
                    new ShareAction(SingleWebShareActivity.this)
                            .withMedia(web)
                            .setDisplayList(
                                    com.umeng.socialize.bean.SHARE_MEDIA.SINA,
                                    com.umeng.socialize.bean.SHARE_MEDIA.QQ,
                                    com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                                    com.umeng.socialize.bean.SHARE_MEDIA.QZONE,
                                    com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .open();

                }
            }
        });
    }

    /**
     * Each outcome callback builds its toast from platformName plus a success, failure or cancel
     * string; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            String plat = platformName(platform);
            Toast.makeText(SingleWebShareActivity.this, plat + getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            String plat = platformName(platform);
            Toast.makeText(SingleWebShareActivity.this, plat + getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            // The throwable can be null, so its message is logged only when present.
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            String plat = platformName(platform);
            Toast.makeText(SingleWebShareActivity.this, plat + getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns the display name of the platform; for WeChat, shows a toast
     * instead when the client is not installed.
     */
    private String platformName(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        // Starts empty, so an uninstalled WeChat client or a platform outside the five cases
        // yields an empty name and the caller's toast shows only the status text.
        String plat = "";
        switch (platform) {
            case WEIXIN:
                // The share API instance is fetched only on this path, to check whether the WeChat
                // client is installed.
                shareApi = UMShareAPI.get(this);
                if (shareApi.isInstall(this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
                    plat = "微信";
                } else {
                    ToastUtils.showToast("未安装微信客户端");
                }
                break;
            case QQ:
                plat = "qq";
                break;
            case SINA:
                plat = "新浪微博";
                break;
            case QZONE:
                plat = "qq空间";
                break;
            case WEIXIN_CIRCLE:
                plat = "微信朋友圈";
                break;
        }
        return plat;
    }
}
