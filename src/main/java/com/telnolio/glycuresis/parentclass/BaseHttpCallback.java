/*
 * Base request callback that logs each outcome against the URL stored through setApiUrl, shows
 * toasts for failures, and then passes control to the subclass through onSuc and onErr. onError
 * sorts failures. An HTTP 404 goes to onEmptyErrorResult, which does nothing here. Any other HTTP
 * code is first reported when it is 500, then its body is parsed as JSON for a message toast.
 * Failures that are not HTTP errors produce a no-network or timeout toast. Subclasses override the
 * two result hooks to change how error bodies are handled.
 */
package com.telnolio.glycuresis.parentclass;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

abstract public class BaseHttpCallback<T> implements Callback.CommonCallback<T> {

    private final String TAG = "HttpCallback";
    /**
     * Starts empty, and setApiUrl maps null to empty, so getApiUrl never returns null for the log
     * lines and the error report.
     */
    private String apiUrl = "";

    @Override
    public void onSuccess(T t) {
        LogUtils.logHttpInfoChunked(TAG + ".onSuccess("+ getApiUrl() + ") : " +t);
        onSuc(t);
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        LogUtils.logErrorChunked(TAG + ".onError("+ getApiUrl() + ") : " +b);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.getCode();

            // 打印服务器返回的错误信息
            LogUtils.logHttpInfoChunked('('+getApiUrl() + ") : " + httpException.toString());

            try {
                if (code == 404) {// 空数据错误
                    onEmptyErrorResult(httpException);
                } else {
                    reportApiError(code);
                    onUnEmptyErrorResult(httpException);
                }
            } catch (JSONException e) {
                // An error body that is not JSON is only printed here; onErr below still runs for
                // the subclass.
                e.printStackTrace();
            }
        } else {
            if (throwable != null) {
                LogUtils.logErrorChunked(TAG + ".onError : " + throwable.toString());
            }
            // The network check comes first, so a timeout while offline shows only the no-network
            // toast.
            if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
                ToastUtils.showToast(x.app(), R.string.tips_no_network);
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtils.showToast("连接超时");
            }
        }

        // Runs after every branch above, including when the throwable is null.
        onErr(throwable, b);
    }

    abstract public void onSuc(T t);
    abstract public void onErr(Throwable throwable, boolean b);

    /**
     * Only code 500 is reported, and the report is posted with no callback, so its outcome is not
     * handled here.
     */
    public void reportApiError(int code) {
        // 上报线上接口 500 的错误
        if (code == 500) {
            Map<String, String> map = new HashMap<>();
            map.put("url", apiUrl);
            map.put("request_platform", "Android");
            map.put("app_version", "" + DeviceInfoUtil.getPhoneInfo(x.app(), 21));
            map.put("code", "" + code);
            HttpHelper.postLogged("http://api.app-server.example/webapp/Common/error_report", map,
                    (Callback.CommonCallback) null);
        }
    }

    public void onEmptyErrorResult(HttpException httpException) throws JSONException {
        // do nothing
    }

    /**
     * Throws JSONException when the body is not a JSON object, and onError catches it. For
     * example, a body with message "x" and code 400 shows the toast "x". The same body with code
     * 500 shows nothing, and a message containing the marker text checked below is never shown.
     */
    public void onUnEmptyErrorResult(HttpException httpException) throws JSONException {
        String result = httpException.getResult();
        JSONObject object = new JSONObject(result);
        if (object.has("message")) {
            final String errorMsg = object.getString("message");

            if (!errorMsg.contains("上限")) {
                // 500 错误时不弹吐司
                if (httpException.getCode() != 500) {
                    ToastUtils.showToast(x.app(), errorMsg);
                }
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException exception) {
        LogUtils.logHttpDebug(TAG + ".onCancelled(" + getApiUrl() + ") : " + exception);
    }

    @Override
    public void onFinished() {
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl == null ? "" : apiUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
