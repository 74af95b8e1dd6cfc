// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.listener;

import com.pelnovik.hezisdk.bean.HzSDKAppLinksBean;

/** Told what a deep link that opened the app carried. */
public interface HzSDKAppLinksListener {
    void getHzSDKAppLinksInfo(HzSDKAppLinksBean bean);
}
