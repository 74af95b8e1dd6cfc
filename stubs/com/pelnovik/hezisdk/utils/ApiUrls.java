// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

/**
 * The SDK server's address (HzSDK.configDomain replaces it) and the paths of its calls.
 */
public class ApiUrls {
    public static String baseUrl = "https://sdk.activebox.example";

    public static final String checkAppPath = "/hzsdk/check_app";
    public static final String triggerPath = "/hzsdk/trigger";
    public static final String bannerPath = "/hzsdk/banner";
    public static final String tokenPath = "/hzsdk/token";
    public static final String pushPath = "/hzsdk/push_register";
    public static final String uploadPath = "/hzsdk/upload";
    public static final String uploadLogPath = "/hzsdk/user_log";
    public static final String shareLogPath = "/hzsdk/share_log";
    public static final String pushLogPath = "/hzsdk/push_log";
    public static final String shareMatchPath = "/hzsdk/share_match";
    public static final String deepLinkUserPath = "/hzsdk/deeplink_user";
}
