// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.enums;

/** The push services whose registration ids and notification events the SDK reports. */
public enum HzSDKPushType {
    JPush(1), GeTui(2), LeanCloud(3);

    private final int type;

    HzSDKPushType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
