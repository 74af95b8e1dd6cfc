package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.MyExpertAdapter;

/**
 * 咨询: opens the expert's picture-and-text consult service, as the profile's entry does.
 */
class ExpertAdapterCallback implements MyExpertAdapter.ExpertCallback {

    final MyExpertActivity activity;

    ExpertAdapterCallback(MyExpertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsult(int position) {
        activity.selectedExpert = activity.experts.get(position);
        Intent intent = new Intent(activity, ExpertSurpportServiceActivity.class);
        intent.putExtra("which", activity.getString(R.string.img_text_consult));
        intent.putExtra("expert_id", activity.selectedExpert.expert_id);
        activity.startActivity(intent);
    }
}
