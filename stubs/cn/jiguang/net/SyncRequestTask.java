/*
 * Stand-in for JPush JCore's SyncRequestTask: runs a GET request (HttpUtils.executeGet) in the
 * background and hands its response to the callback on the main thread.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.AsyncTask;

public class SyncRequestTask extends AsyncTask<HttpRequest, Void, HttpResponse> {
    private final Context context;
    private final HttpCallback callback;

    public SyncRequestTask(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(HttpRequest... requests) {
        return HttpUtils.executeGet(context, requests[0]);
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
