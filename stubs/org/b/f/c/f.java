/*
 * Stand-in for xUtils 3's RequestBody (obfuscated as org.b.f.c.f): a request body with its
 * length, a(), its content type, b() and a(String), written by a(OutputStream). It is the served
 * org.xutils.http.body.RequestBody, so xUtils' RequestParams takes it as a body.
 */
package org.b.f.c;

import org.xutils.http.body.RequestBody;

import java.io.IOException;
import java.io.OutputStream;

public interface f extends RequestBody {
    long a();

    String b();

    void a(String contentType);

    void a(OutputStream out) throws IOException;

    @Override
    default long getContentLength() {
        return a();
    }

    @Override
    default String getContentType() {
        return b();
    }

    @Override
    default void setContentType(String contentType) {
        a(contentType);
    }

    @Override
    default void writeTo(OutputStream out) throws IOException {
        a(out);
    }
}
