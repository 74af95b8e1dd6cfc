/*
 * Onboarding step in which the user picks one of five diabetes types and a diagnosis month; the
 * next-step button passes both to the host NoviceTaskActivity. The two choices are held in
 * diabetesType and diagnosisYear. Tapping a type updates diabetesType, and the date picker
 * callback updates diagnosisYear. xUtils injects the views and binds the @Event click handler in
 * initViews. The host's gender is checked before the data is passed on.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.view.DatePickerView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class NoviceDiabetesFragment extends BaseFragment implements DatePickerView.DatePickerListener {

    @ViewInject(R.id.tv_diabetes_type_1)
    private TextView type1Text;
    @ViewInject(R.id.tv_diabetes_type_2)
    private TextView type2Text;
    @ViewInject(R.id.tv_diabetes_type_3)
    private TextView type3Text;
    @ViewInject(R.id.tv_diabetes_type_4)
    private TextView type4Text;
    @ViewInject(R.id.tv_diabetes_type_5)
    private TextView type5Text;
    @ViewInject(R.id.tv_diagnosis_year_tip)
    private TextView diagnosisYearTip;
    @ViewInject(R.id.tv_diagnosis_year)
    private TextView diagnosisYearText;
    @ViewInject(R.id.pv_year)
    private DatePickerView yearPicker;

    /**
     * Default label, matching position 1; it is sent unchanged if no type is tapped.
     */
    private String diabetesType = "1型糖尿病";
    /**
     * Month-start timestamp that is sent if the picker never reports a selection; the picker's
     * starting position is set separately in initViews.
     */
    private long diagnosisYear = GlucoseTimeUtil.getMonthStartTimestamp(2018, 3);

    @Override
    protected void initViews(View container) {
        x.view().inject(this, container);

        // Registers this fragment as the picker listener, so onDateSelected updates the label and
        // the timestamp.
        yearPicker.setInitialDate(118, 2);
        yearPicker.setDateListener(this);
    }

    @Event({R.id.tv_diabetes_type_1, R.id.tv_diabetes_type_2, R.id.tv_diabetes_type_3,
            R.id.tv_diabetes_type_4, R.id.tv_diabetes_type_5, R.id.btn_next_step})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_diabetes_type_1:
                selectDiabetesType(1);
                break;
            case R.id.tv_diabetes_type_2:
                selectDiabetesType(2);
                break;
            case R.id.tv_diabetes_type_3:
                selectDiabetesType(3);
                break;
            case R.id.tv_diabetes_type_4:
                selectDiabetesType(4);
                break;
            case R.id.tv_diabetes_type_5:
                selectDiabetesType(5);
                break;
            case R.id.btn_next_step:
                // Only works inside NoviceTaskActivity; in any other host, the button does
                // nothing.
                if (getActivity() instanceof NoviceTaskActivity) {
                    String gender = ((NoviceTaskActivity) getActivity()).onLoad();
                    // A gender of "1" together with the gestational type shows a toast and breaks
                    // out without advancing, so the user must change one of the two choices.
                    if ("1".equals(gender) && "妊娠型糖尿病".equals(diabetesType)) {
                        ToastUtils.showToast("性别为男，无法选择妊娠型");
                        break;
                    }
                    ((NoviceTaskActivity) getActivity()).setDiabetesInfo(diabetesType,
                            "正常".equals(diabetesType) ? 0 : diagnosisYear);
                }
                break;
        }
    }

    /**
     * Maps positions 1 to 5 to fixed label strings; any other value leaves the label unchanged but
     * still clears every highlight. The chosen row gets the rounded background and the 05d380
     * colour, and the rest get a transparent background and 666666 text. Position 5 also hides the
     * diagnosis tip, text and picker, and any other position shows them again.
     */
    private void selectDiabetesType(int position) {
        if (1 == position) {
            diabetesType = "1型糖尿病";
        } else if (2 == position) {
            diabetesType = "2型糖尿病";
        } else if (3 == position) {
            diabetesType = "妊娠型糖尿病";
        } else if (4 == position) {
            diabetesType = "其他";
        } else if (5 == position) {
            diabetesType = "正常";
        }
        type1Text.setBackgroundResource(1 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        type2Text.setBackgroundResource(2 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        type3Text.setBackgroundResource(3 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        type4Text.setBackgroundResource(4 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        type5Text.setBackgroundResource(5 == position ? R.drawable.bg_2005d380_corner10 : R.color.transparent);
        type1Text.setTextColor(getResources().getColor(1 == position ? R.color.value_05d380 : R.color.value_666666));
        type2Text.setTextColor(getResources().getColor(2 == position ? R.color.value_05d380 : R.color.value_666666));
        type3Text.setTextColor(getResources().getColor(3 == position ? R.color.value_05d380 : R.color.value_666666));
        type4Text.setTextColor(getResources().getColor(4 == position ? R.color.value_05d380 : R.color.value_666666));
        type5Text.setTextColor(getResources().getColor(5 == position ? R.color.value_05d380 : R.color.value_666666));
        diagnosisYearTip.setVisibility(5 == position ? View.GONE : View.VISIBLE);
        diagnosisYearText.setVisibility(5 == position ? View.GONE : View.VISIBLE);
        yearPicker.setVisibility(5 == position ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDateSelected(int year, int month) {
        // The label shows the "糖龄" prefix plus the span that GlucoseTimeUtil formats from the
        // chosen month, and the stored timestamp moves to that month's start.
        diagnosisYearText.setText("糖龄" + GlucoseTimeUtil.formatMonthSpan(year, month));
        diagnosisYear = GlucoseTimeUtil.getMonthStartTimestamp(year, month);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novice_task_4;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }
}
