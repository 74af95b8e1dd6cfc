/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMError: the error codes the app's code reads
 * (200, 204, 300 and 302 are matched by number in its login callbacks) and those the in-memory
 * chat of EMClient reports.
 */
package com.hyphenate;

public class EMError {
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int SERVER_SERVICE_RESTRICTED = 305;
    public static final int GROUP_INVALID_ID = 600;
    public static final int ATTRIBUTE_NOT_FOUND = 700;
}
