package com.pelnovik.hezisdk.listener;

import com.pelnovik.hezisdk.bean.HzSDKAppLinksBean;

/** Told what a deep link that opened the app carried. */
public interface HzSDKAppLinksListener {
    void getHzSDKAppLinksInfo(HzSDKAppLinksBean bean);
}
