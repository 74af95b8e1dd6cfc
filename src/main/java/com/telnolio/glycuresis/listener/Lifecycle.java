package com.telnolio.glycuresis.listener;

/**
 * 生命周期监听器
 */

public interface  Lifecycle {
     /**
      * Two hooks, one for setting up the views and one for loading the data.
      */
     void onLoad();

     void initData();

}
