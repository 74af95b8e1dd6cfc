/*
 * Onboarding step that reads height and weight from two picker views and passes them as strings to
 * NoviceTaskActivity on next-step. Each picker listener stores its value and updates its label
 * with a "cm" or "kg" suffix.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.widget.view.HeightPickerView;
import com.telnolio.glycuresis.widget.view.WeightPickerView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class NoviceHeightWeightFragment extends BaseFragment {

    @ViewInject(R.id.tv_height)
    private TextView heightText;
    @ViewInject(R.id.tv_weight)
    private TextView weightText;
    @ViewInject(R.id.pv_height)
    private HeightPickerView heightPicker;
    @ViewInject(R.id.pv_weight)
    private WeightPickerView weightPicker;

    /**
     * Kept as strings because setHeightAndWeight takes strings; these defaults are sent unchanged
     * if neither picker fires a change.
     */
    private String height = "111";
    private String weight = "51";

    @Override
    protected void initViews(View container) {
        x.view().inject(this, container);

        heightPicker.setHeightListener(new HeightPickerView.HeightChangeListener() {
            @Override
            public void onHeightChanged(int height) {
                // The qualified this is needed because the parameter named height shadows the
                // field; a bare assignment would only change the parameter.
                NoviceHeightWeightFragment.this.height = height + "";
                heightText.setText(height + "cm");
            }
        });
        weightPicker.setWeightListener(new WeightPickerView.WeightPickerListener() {
            @Override
            public void onWeightChanged(int weight) {
                // Qualified for the same reason as the height field, since the parameter weight
                // shadows it.
                NoviceHeightWeightFragment.this.weight = weight + "";
                weightText.setText(weight + "kg");
            }
        });
    }

    @Event(R.id.btn_next_step)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                // The values are forwarded only when the host is NoviceTaskActivity.
                if (getActivity() instanceof NoviceTaskActivity) {
                    ((NoviceTaskActivity) getActivity()).setHeightAndWeight(height, weight);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novice_task_2;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }
}
