package com.telnolio.glycuresis.widget.dialog;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

/**
 * 分享图片: the share sheet of ShareDialog, sharing the image given with setShareImage.
 */
public class ShareDialog2 extends ShareDialog {

    private String shareImage;

    public ShareDialog2(Activity activity) {
        super(activity);
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    protected ShareAction withMedia(ShareAction action) {
        return action.withMedia(new UMImage(activity, shareImage));
    }
}
