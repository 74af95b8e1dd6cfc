/*
 * Stand-in for JPush JCore's HttpResponse: the URL asked, the status code, some headers and the body.
 */
package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private int statusCode;
    private String responseBody;

    public HttpResponse(String url) {
        this.url = url;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
