/*
 * Stand-in for Umeng Share's ShareAction. open() shows the share board (an AlertDialog with the
 * display list and the added buttons); a platform picked there, or set with setPlatform and sent
 * with share(), goes to that platform's client app when it is installed (ACTION_SEND) and reports
 * onResult, and otherwise reports onError: the platform's client is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private SHARE_MEDIA platform;
    private String text = "";
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        text = web.shareText();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        text = image == null ? "" : image.shareText();
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        for (SHARE_MEDIA p : platforms) {
            displayList.add(p);
        }
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord, keyword));
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> items = new ArrayList<>();
        for (SHARE_MEDIA p : displayList) {
            items.add(new SnsPlatform(p.getLabel(), p.name()));
        }
        items.addAll(buttons);
        String[] words = new String[items.size()];
        for (int n = 0; n < words.length; n++) {
            words[n] = items.get(n).toString();
        }
        new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> {
                    SHARE_MEDIA picked = which < displayList.size() ? displayList.get(which) : null;
                    if (boardListener != null) {
                        boardListener.onclick(items.get(which), picked);
                    } else if (picked != null) {
                        platform = picked;
                        share();
                    }
                })
                .setNegativeButton(config.getCancelText(), null)
                .show();
    }

    public void share() {
        SHARE_MEDIA target = platform;
        if (callback == null) {
            callback = new UMShareListener() {
            };
        }
        callback.onStart(target);
        if (UMShareAPI.get(activity).isInstall(activity, target)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setPackage(target.getClientPackage()).putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(send);
            callback.onResult(target);
        } else {
            Throwable notInstalled = new Throwable("未安装" + target.getLabel() + "客户端");
            callback.onError(target, notInstalled);
        }
    }
}
