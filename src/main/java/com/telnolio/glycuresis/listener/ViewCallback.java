package com.telnolio.glycuresis.listener;

import java.util.Map;

/**
 * 视图回调接口
 */
public interface ViewCallback {
     void onLoad();
     void refresh();
     void trackEvent(int event,Map<String,String> map);
     void showMessage(String message);
     void setEnabledState(boolean state);
     void scrollToTop();
     void setProgress(float progress);
     void hideProgress();
     void setTimeout(int mills);
     void finishView();
     void setTextSize(int size);
     void setTextColor(int color);
     void showStatus(int resId);
     /**
      * getTimeSlot is the only method that returns a value, a String.
      */
     String getTimeSlot();
}
