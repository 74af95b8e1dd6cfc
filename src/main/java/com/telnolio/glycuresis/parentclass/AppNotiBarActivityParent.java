/*
 * Base activity that locks the screen to portrait, owns one shared loading dialog, and reports
 * page resume and pause to AnalyticsUtils under the activity title. showProgress and
 * hideProgressIfIdle bracket each background task through threadCount, so the dialog stays up
 * until the count falls to zero. The title is read once in onCreate, so later title changes are
 * not reported.
 */
package com.telnolio.glycuresis.parentclass;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.listener.ErrorReporter;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.Map;

public class AppNotiBarActivityParent extends AppCompatActivity implements ErrorReporter {
    private String title;
    public ProgressDialog progressDialog;
    public int threadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LogUtils.logDebug(this.getClass().getSimpleName() + ".onCreate");

        title = (String) this.getTitle();
        // 初始化弹出对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
    }

    public void showProgress() {
        if (isActivityDestroyed()) {
            return;
        }
        // Counts every call, even when the dialog is already visible, so overlapping requests each
        // need their own matching hide call.
        threadCount++;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Setting the message first also changes the text of a dialog that is already showing; it
     * stays until a dismiss restores the loading text.
     */
    public void showProgressWithMessage(String message) {
        progressDialog.setMessage(message);
        this.showProgress();
    }

    /**
     * Closes the dialog whatever the count is, unlike hideProgressIfIdle, but still decrements so
     * paired calls keep the counter in step.
     */
    public void dismissProgress() {
        threadCount--;

        progressDialog.dismiss();
        // 还原提示语
        progressDialog.setMessage(getString(R.string.loading));
    }

    public void hideProgressIfIdle() {
        threadCount--;
        LogUtils.logHttpDebug("threadCount = " + threadCount);
        // Example: two showProgress calls give a count of 2; the first call here leaves 1 and
        // keeps the dialog up, the second reaches 0 and dismisses it.
        if (threadCount <= 0) {
            progressDialog.dismiss();
        }
        // 还原提示语
        progressDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public void report(String url, Throwable e, Map params) {
        LogUtils.logError("url error : " + url);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterPage();
    }

    public void unregisterPage() {
        if (title == null || title.equals("") || title.equals(getString(R.string.app_name))) {
            return;
        }
        AnalyticsUtils.onPagePause(title);
        AnalyticsUtils.onPause(this);
    }

    public void registerPage() {
        if (title == null || title.equals("") || title.equals(getString(R.string.app_name))) {
            return;
        }
        AnalyticsUtils.onPageResume(title);
        AnalyticsUtils.onResume(this);
    }

    private boolean isActivityDestroyed() {
        if (this == null) {
            return true;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed();
        }
    }

    /**
     * Each call resets the configuration to defaults before returning, so the resources use
     * default values such as a font scale of 1 rather than the system setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
