// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

/**
 * The key and IV of the SDK's request encryption live in its native library, which this build
 * does not hold: both calls refuse. AesCipher then fails, and HzSDKHttpRequest.buildQuery sends
 * its query unencrypted, as it does whenever encryption fails.
 */
public class HzSDKNativeUtil {

    public static String getKey() {
        throw new IllegalStateException("the SDK's native key library is not in this build");
    }

    public static String getPsw() {
        throw new IllegalStateException("the SDK's native key library is not in this build");
    }
}
