package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 专家item点击: opens the tapped expert's profile, handing on the avatar so it shows before the
 * profile's request returns.
 */
class ExpertItemClickListener implements AdapterView.OnItemClickListener {

    final MyExpertActivity activity;

    ExpertItemClickListener(MyExpertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedExpert = activity.experts.get(position);
        Intent intent = new Intent(activity, ExpertDetailActivity.class);
        intent.putExtra("id", activity.selectedExpert.expert_id);
        intent.putExtra("head_portrait", activity.selectedExpert.head_portrait);
        activity.startActivity(intent);
    }
}
