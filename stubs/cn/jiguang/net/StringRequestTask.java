/*
 * Stand-in for JPush JCore's StringRequestTask: GETs a URL (HttpUtils.doGet) in the background and
 * hands the response to the callback on the main thread.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.AsyncTask;

public class StringRequestTask extends AsyncTask<String, Void, HttpResponse> {
    private final HttpCallback callback;
    private final Context context;

    public StringRequestTask(HttpCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected HttpResponse doInBackground(String... urls) {
        return HttpUtils.doGet(context, urls[0]);
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
