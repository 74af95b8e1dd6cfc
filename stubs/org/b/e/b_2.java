/*
 * Stand-in for xUtils 3's DbException (obfuscated as org.b.e.b_2): a failed database operation.
 * Hands on to the served org.xutils.ex.DbException; wraps the served one the database throws.
 */
package org.b.e;

public class b_2 extends org.xutils.ex.DbException {

    public b_2(Throwable cause) {
        super(cause);
    }
}
