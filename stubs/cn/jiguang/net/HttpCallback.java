/*
 * Stand-in for JPush JCore's HttpCallback: the response of a request made in the background.
 */
package cn.jiguang.net;

public interface HttpCallback {
    void onResponse(HttpResponse response);
}
