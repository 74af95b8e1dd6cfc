/*
 * Onboarding step that collects gender and birth month and then passes both to NoviceTaskActivity
 * when the next-step button is tapped. Taps on the two gender layouts set gender and swap the
 * highlight. The date picker callback updates birthTimestamp and the birth label.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.widget.view.DatePickerView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class NoviceGenderBirthFragment extends BaseFragment implements DatePickerView.DatePickerListener {

    @ViewInject(R.id.layout_gender_man)
    private LinearLayout maleLayout;
    @ViewInject(R.id.layout_gender_woman)
    private LinearLayout femaleLayout;
    @ViewInject(R.id.tv_gender_man)
    private TextView maleText;
    @ViewInject(R.id.tv_gender_woman)
    private TextView femaleText;
    @ViewInject(R.id.tv_birth)
    private TextView birthText;
    @ViewInject(R.id.pv_birth)
    private DatePickerView birthPicker;

    /**
     * "2" belongs to the woman layout and "1" to the man layout; this default is sent if neither
     * is tapped.
     */
    private String gender = "2";
    /**
     * Sent unchanged if the picker never reports a selection; birthText is written only from
     * onDateSelected.
     */
    private long birthTimestamp = GlucoseTimeUtil.getMonthStartTimestamp(1985, 1);

    @Override
    protected void initViews(View container) {
        x.view().inject(this, container);

        birthPicker.setDateListener(this);
    }

    @Event({R.id.layout_gender_man, R.id.layout_gender_woman, R.id.btn_next_step})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_gender_man:
                gender = "1";
                maleLayout.setBackgroundResource(R.drawable.bg_2005d380_corner10);
                femaleLayout.setBackgroundResource(R.color.transparent);
                maleText.setTextColor(getResources().getColor(R.color.value_05d380));
                femaleText.setTextColor(getResources().getColor(R.color.value_666666));
                break;
            case R.id.layout_gender_woman:
                gender = "2";
                maleLayout.setBackgroundResource(R.color.transparent);
                femaleLayout.setBackgroundResource(R.drawable.bg_2005d380_corner10);
                maleText.setTextColor(getResources().getColor(R.color.value_666666));
                femaleText.setTextColor(getResources().getColor(R.color.value_05d380));
                break;
            case R.id.btn_next_step:
                // The two values go to the host only inside NoviceTaskActivity; in any other host,
                // the tap has no effect.
                if (getActivity() instanceof NoviceTaskActivity) {
                    ((NoviceTaskActivity) getActivity()).setSexAndBirthday(gender, birthTimestamp);
                }
                break;
        }
    }

    @Override
    public void onDateSelected(int year, int month) {
        // The label joins the year and month numbers with the 年 and 月 characters, and the
        // timestamp is set to the start of that month.
        birthText.setText(year + "年" + month + "月");
        birthTimestamp = GlucoseTimeUtil.getMonthStartTimestamp(year, month);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novice_task_1;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }
}
