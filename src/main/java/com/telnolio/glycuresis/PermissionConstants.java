package com.telnolio.glycuresis;

/**
 * Holds permission names as string constants, each prefixed with the application id found in
 * BuildConfig.
 */
public final class PermissionConstants {

    /**
     * <p>推送相关权限
     */
    public final static class PushPermissions {

        /**
         * <p>极光推送权限,主要是用来接收从极光推送过来的消息
         */
        public static final String jpushMessagePermission = "com.telnolio.glycuresis.permission.JPUSH_MESSAGE";

        /**
         * <p>小米推送权限,主要是用来接收从小米推送过来的消息
         */
        public static final String mipushReceivePermission = "com.telnolio.glycuresis.permission.MIPUSH_RECEIVE";
    }
}
