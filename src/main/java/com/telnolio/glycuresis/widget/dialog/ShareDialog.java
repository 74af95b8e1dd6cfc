package com.telnolio.glycuresis.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹框: a bottom sheet of the share platforms. A tap shares the link given with setShareUrl to
 * that platform through Umeng, then closes the sheet.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    protected Activity activity;
    private String shareUrl;

    public ShareDialog(Activity activity) {
        super(activity, R.style.photoDialog);
        this.activity = activity;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        layout.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        layout.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        layout.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        layout.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        layout.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(layout);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** What goes to the platform: the link. */
    protected ShareAction withMedia(ShareAction action) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(activity.getString(R.string.app_name));
        web.setThumb(new UMImage(activity, R.mipmap.logo_share));
        return action.withMedia(web);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        SHARE_MEDIA platform;
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_share_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_share_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.tv_share_sina:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                return;
        }
        withMedia(new ShareAction(activity).setPlatform(platform)).setCallback(shareListener).share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(activity.getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(activity.getString(R.string.share_reeor) + (t == null ? "" : "：" + t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(activity.getString(R.string.share_cancel));
        }
    };
}
