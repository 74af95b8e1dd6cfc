package com.telnolio.glycuresis.listener;

/**
 * 生命周期监听器
 */

public interface  Lifecycle {
     /**
      * Two hooks, one for loading and one for the data.
      */
     void onLoad();

     void initData();

}
