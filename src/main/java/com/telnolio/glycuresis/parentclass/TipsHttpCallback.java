/*
 * Callback variant that expects a String JSON body with "status" and "message" fields and passes a
 * body to onSuc only when status is 1 or when the body cannot be parsed. Any other status shows
 * the message as a toast. With an Activity present, statuses 10000 to 10004 clear the stored user,
 * broadcast ACTION_LOGOUT_SUC and open MainActivity with intentCode 3; other statuses go to onErr
 * with a null throwable. onError follows the same steps as the base class.
 */
package com.telnolio.glycuresis.parentclass;

import android.app.Activity;
import android.content.Intent;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public abstract class TipsHttpCallback<T> extends BaseHttpCallback<T> {
    private final String tag = "HttpCallBackWithTips";
    /**
     * Null with the no-argument constructor; logout statuses then fall through to onErr.
     */
    private Activity activity;

    public TipsHttpCallback() {
        super();
    }

    public TipsHttpCallback(Activity act) {
        super();
        activity = act;
    }

    @Override
    public void onSuccess(T t) {
        LogUtils.logHttpDebug(tag + ".onSuccess(" + getApiUrl() + "): " + t);

        // T must be String at runtime, because the body is cast here before parsing.
        if (!handleResponseStatus((String) t)) {
            onSuc(t);
        }
    }

    /**
     * 处理请求返回成功，但要判断status的情况，有些异常状态需要处理一下。
     * @param result response body.
     * @return handled or not.
     */
    private boolean handleResponseStatus(String result) {
        try {
            // A body that is not JSON or lacks "status" or "message" lands in the catch and
            // returns false, so onSuc still receives it.
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            String msg = object.getString("message");

            if (status == 1) {
                return false;
            }

            // The credential-error text is replaced with a login prompt before the toast.
            if ("用户凭证错误".equals(msg)) {
                msg = "请先登录";
            }

            ToastUtils.showToast(msg);
            // Both bounds are exclusive: 10000 through 10004 trigger logout, while 9999 and 10005
            // go to onErr.
            if (activity != null && status > 9999 && status < 10005) {
                User.getInstance().clearUser();
                Intent broadcast = new Intent("ACTION_LOGOUT_SUC");
                activity.sendBroadcast(broadcast);

                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("intentCode", 3);
                activity.startActivity(intent);
            } else {
                onErr(null, false);
            }
            // Returning true makes onSuccess skip onSuc.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        LogUtils.logHttpInfoChunked(tag + ".onError(" + getApiUrl() + "): " + b);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.getCode();

            // 打印服务器返回的错误信息
            LogUtils.logErrorChunked('(' + getApiUrl() + "): " + httpException.toString());

            try {
                if (code == 404) {// 空数据错误
                    onEmptyErrorResult(httpException);
                } else {
                    reportApiError(code);
                    onUnEmptyErrorResult(httpException);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (throwable != null) {
                LogUtils.logErrorChunked(tag + ".onError(" + getApiUrl() + "): " + throwable.toString());
            }
            if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
                ToastUtils.showToast(x.app(), R.string.tips_no_network);
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtils.showToast("连接超时");
            }
        }

        onErr(throwable, b);
    }

    @Override
    public void onEmptyErrorResult(HttpException httpException) throws JSONException {
        // do nothing
    }
}
