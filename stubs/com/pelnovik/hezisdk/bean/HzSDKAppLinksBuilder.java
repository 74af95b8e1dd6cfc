// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.bean;

import android.content.Context;

import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.utils.CommonUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the link a campaign page is shared with: the page's address with the sharer (uid), the
 * custom parameters (custome, a JSON object) and last the app's scheme, the parameters
 * DeepLinkManager reads back when the link opens the app and HzSdkManager.handleShareUrl reports.
 */
public class HzSDKAppLinksBuilder {
    private String scheme = "";
    private final Map<String, String> customeParams = new LinkedHashMap<>();

    public HzSDKAppLinksBuilder build(Context context) {
        return this;
    }

    public HzSDKAppLinksBuilder configScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public HzSDKAppLinksBuilder addCustomeParams(String key, String value) {
        customeParams.put(key, value);
        return this;
    }

    public String buildUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("uid=").append(CommonUtils.urlEncode(HzSdkManager.userName));
        if (!customeParams.isEmpty()) {
            sb.append("&custome=").append(CommonUtils.urlEncode(new JSONObject(customeParams).toString()));
        }
        sb.append("&scheme=").append(scheme);
        return sb.toString();
    }
}
