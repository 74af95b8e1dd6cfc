/*
 * Activity base that maps StateChangeListener callbacks, such as those from BaseLoadingFragment,
 * onto showProgress and hideProgressIfIdle.
 */
package com.telnolio.glycuresis.parentclass;

import com.telnolio.glycuresis.listener.StateChangeListener;

public class WithFragmentActivityParent extends AppNotiBarActivityParent implements StateChangeListener {
    @Override
    public void onStateChanged(boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            hideProgressIfIdle();
        }
    }
}
