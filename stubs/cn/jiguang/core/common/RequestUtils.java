/*
 * Stand-in for JPush JCore's RequestUtils: a new id for each request.
 */
package cn.jiguang.core.common;

import java.util.UUID;

public class RequestUtils {
    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }
}
