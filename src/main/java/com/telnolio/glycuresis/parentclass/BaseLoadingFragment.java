/*
 * Fragment base that forwards loading state to its host activity when that activity implements
 * StateChangeListener, so the activity drives a shared progress indicator. hideLoading also calls
 * onLoadingFinished, even when the host does not listen.
 */
package com.telnolio.glycuresis.parentclass;

import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.utils.LogUtils;

abstract public class BaseLoadingFragment extends BaseFragment {

    public BaseLoadingFragment(String tag) {
        this.tag = tag;
    }

    public void showLoading() {
        LogUtils.logInfo("showLoading");
        if (getActivity() instanceof StateChangeListener) {
            LogUtils.logInfo("showLoadingbar");
            ((StateChangeListener) getActivity()).onStateChanged(true);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(false);
        }

        onLoadingFinished();
    }

    abstract protected void onLoadingFinished();
    abstract protected void onLoadingFailed();
}
