/*
 * Shows one type of the day's missions as a recycler list inside TodayMissionActivity. The type
 * comes from the "type" argument. The action list is pulled from the host activity when the views
 * are built, and again whenever an EventBus FirstEvent with message "update_mission" arrives. The
 * fragment subscribes in onCreate and unsubscribes in onDestroy, so it receives refreshes for its
 * whole lifetime.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.MissionAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.ui.mian.part_mine.TodayMissionActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MissionFragment extends BaseFragment {
    private EasyRecyclerView recyclerView;
    private MissionAdapter adapter;
    private int missionType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle holding an int "type". Null arguments would throw here, and
        // a missing key yields 0.
        missionType = getArguments().getInt("type");
        adapter = new MissionAdapter(activity, missionType);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void initViews(View contentView) {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // The cast means this fragment only works when attached to TodayMissionActivity. A null
        // list leaves the adapter empty.
        List<MissionBean.ActionBean> actions = ((TodayMissionActivity)activity).getActions(missionType);
        if (actions!=null){
            adapter.a(actions);
        }
    }
    @Subscribe
    public void onEventMainThread(FirstEvent message){
        String msg = message.getMsg();
        switch (msg){
            case "update_mission":
                List<MissionBean.ActionBean> actions = ((TodayMissionActivity)activity).getActions(missionType);

                if (actions!=null){
                    // Existing items are cleared before the new list is added, so a refresh
                    // replaces the items rather than appending to them. A null list keeps the old
                    // items.
                    adapter.clear();
                    adapter.a(actions);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

}
