/*
 * Onboarding step that asks for the labour intensity level. Four tappable rows set a label string
 * and move the highlight, and next-step passes the label to NoviceTaskActivity. xUtils injects the
 * views and binds the @Event handler in initViews.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class NoviceStrengthFragment extends BaseFragment {

    @ViewInject(R.id.layout_strength_mild)
    private LinearLayout mildLayout;
    @ViewInject(R.id.layout_strength_moderate)
    private LinearLayout moderateLayout;
    @ViewInject(R.id.layout_strength_severe)
    private LinearLayout severeLayout;
    @ViewInject(R.id.layout_strength_heavy)
    private LinearLayout heavyLayout;

    @ViewInject(R.id.tv_strength_mild)
    private TextView mildText;
    @ViewInject(R.id.tv_strength_moderate)
    private TextView moderateText;
    @ViewInject(R.id.tv_strength_severe)
    private TextView severeText;
    @ViewInject(R.id.tv_strength_heavy)
    private TextView heavyText;

    /**
     * Default equal to position 1's label, sent if no row is tapped; no row is highlighted from
     * code until one is tapped.
     */
    private String strengthLabel = "休息状态";

    @Override
    protected void initViews(View container) {
        x.view().inject(this, container);
    }

    @Event({R.id.layout_strength_mild, R.id.layout_strength_moderate, R.id.layout_strength_severe,
            R.id.layout_strength_heavy, R.id.btn_next_step})
    private void onClick(View view) {
        switch (view.getId()) {
            // mildLayout selects position 1, whose label is the rest-state text; moderate, severe
            // and heavy select 2, 3 and 4.
            case R.id.layout_strength_mild:
                selectStrength(1);
                break;
            case R.id.layout_strength_moderate:
                selectStrength(2);
                break;
            case R.id.layout_strength_severe:
                selectStrength(3);
                break;
            case R.id.layout_strength_heavy:
                selectStrength(4);
                break;
            case R.id.btn_next_step:
                // The label is forwarded only when the host is NoviceTaskActivity.
                if (getActivity() instanceof NoviceTaskActivity) {
                    ((NoviceTaskActivity) getActivity()).setLabourIntensity(strengthLabel);
                }
                break;
        }
    }

    /**
     * Maps positions 1 to 4 to the rest, light, medium and heavy labour labels; any other value
     * keeps the old label and clears every highlight. The chosen row gets the rounded background
     * and the 05d380 text colour, and the others get a transparent background and 666666 text.
     */
    private void selectStrength(int position) {
        if (1 == position) {
            strengthLabel = "休息状态";
        } else if (2 == position) {
            strengthLabel = "轻体力劳动";
        } else if (3 == position) {
            strengthLabel = "中体力劳动";
        } else if (4 == position) {
            strengthLabel = "重体力劳动";
        }
        mildLayout.setBackgroundResource(1 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        moderateLayout.setBackgroundResource(2 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        severeLayout.setBackgroundResource(3 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        heavyLayout.setBackgroundResource(4 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        mildText.setTextColor(getResources().getColor(1 == position ? R.color.value_05d380 : R.color.value_666666));
        moderateText.setTextColor(getResources().getColor(2 == position ? R.color.value_05d380 : R.color.value_666666));
        severeText.setTextColor(getResources().getColor(3 == position ? R.color.value_05d380 : R.color.value_666666));
        heavyText.setTextColor(getResources().getColor(4 == position ? R.color.value_05d380 : R.color.value_666666));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novice_task_3;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }
}
