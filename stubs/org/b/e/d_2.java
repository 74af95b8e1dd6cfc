/*
 * Stand-in for xUtils 3's HttpException (obfuscated as org.b.e.d_2): an HTTP error with its status
 * code, a() , and the response body, c(). Hands on to the served org.xutils.ex.HttpException.
 */
package org.b.e;

public class d_2 extends org.xutils.ex.HttpException {

    public d_2(int code, String detailMessage) {
        super(code, detailMessage);
    }

    /** The HTTP status code. */
    public int a() {
        return getCode();
    }

    /** The response body. */
    public String c() {
        return getResult();
    }
}
