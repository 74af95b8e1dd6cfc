package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import com.telnolio.glycuresis.bean.MyExpertBean;
import com.telnolio.glycuresis.callback.DataLoader;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;

import java.util.HashMap;

/**
 * 我的专家列表的返回: the experts go into the screen's list, then the loader sets up the adapter.
 * On an error the adapter is set up over the empty list, so the empty view shows.
 */
class ExpertResponseCallback extends TipsHttpCallback<String> {

    final MyExpertActivity activity;
    final DataLoader loader;

    ExpertResponseCallback(MyExpertActivity activity, DataLoader loader) {
        super(activity);
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void onSuc(String response) {
        MyExpertBean bean = JsonUtils.fromJson(response, MyExpertBean.class);
        // An unparseable response gives a null bean and is shown as an empty list.
        if (bean != null && bean.result != null) {
            activity.experts.addAll(bean.result);
        }
        loader.setupAdapter();
        activity.dismissProgress();
    }

    @Override
    public void onErr(Throwable ex, boolean isOnCallback) {
        activity.report("http://api.service.example/webapp/service/mineExpert", ex, new HashMap<String, String>());
        loader.setupAdapter();
        activity.dismissProgress();
    }
}
