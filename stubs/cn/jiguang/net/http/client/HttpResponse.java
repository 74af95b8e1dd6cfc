/*
 * Stand-in for JPush JCore's report client response: status code, headers and body.
 */
package cn.jiguang.net.http.client;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public final int code;
    public final Map<String, List<String>> headers;
    public final String body;

    public HttpResponse(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        return code + " " + body;
    }
}
