/*
 * Shows a health report taken from the host NoviceTaskActivity. Each time the fragment becomes
 * visible it fetches the activity's HealthReportBean and writes height, age, gender, weight, BMI,
 * heat and sport values with their standards and conclusions, then three advice figures with
 * matching tips. The fields are bound by xUtils annotation injection in initViews, which must run
 * before onVisible fills them. Any other host activity, or a null report, leaves the views
 * untouched.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HealthReportBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


import static java.lang.String.valueOf;

public class HealthReportFragment extends BaseFragment {

    @ViewInject(R.id.tv_height)
    TextView heightText;
    @ViewInject(R.id.tv_age)
    TextView ageText;
    @ViewInject(R.id.tv_gender)
    TextView genderText;

    @ViewInject(R.id.tv_weight)
    TextView weightText;
    @ViewInject(R.id.tv_weight_standard)
    TextView weightStandardText;
    @ViewInject(R.id.tv_weight_result)
    TextView weightResultText;

    @ViewInject(R.id.tv_bmi)
    TextView bmiText;
    @ViewInject(R.id.tv_bmi_standard)
    TextView bmiStandardText;
    @ViewInject(R.id.tv_bmi_result)
    TextView bmiResultText;

    @ViewInject(R.id.tv_heat)
    TextView heatText;
    @ViewInject(R.id.tv_heat_standard)
    TextView heatStandardText;
    @ViewInject(R.id.tv_heat_result)
    TextView heatResultText;

    @ViewInject(R.id.tv_sport)
    TextView sportText;
    @ViewInject(R.id.tv_sport_standard)
    TextView sportStandardText;
    @ViewInject(R.id.tv_sport_result)
    TextView sportResultText;

    @ViewInject(R.id.tv_advice_diet_heat)
    TextView adviceDietHeatText;
    @ViewInject(R.id.tv_advice_step_number)
    TextView adviceStepNumberText;
    @ViewInject(R.id.tv_advice_sport_heat)
    TextView adviceSportHeatText;

    @ViewInject(R.id.tv_tip_diet_heat)
    TextView tipDietHeatText;
    @ViewInject(R.id.tv_tip_step_number)
    TextView tipStepNumberText;
    @ViewInject(R.id.tv_tip_sport_heat)
    TextView tipSportHeatText;

    @Override
    protected void initViews(View self) {
        // Binds each @ViewInject field to the view with that id inside self; without this call
        // every field would stay null.
        x.view().inject(this, self);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novice_task_5;
    }

    @Override
    protected void onVisible() {
        // Refilled on every show, so a report that was updated in the activity appears when the
        // page is revisited.
        if (getActivity() instanceof NoviceTaskActivity) {
            HealthReportBean healthReport = ((NoviceTaskActivity) getActivity()).getHealthReport();
            fillReport(healthReport);
        }
    }

    @Override
    protected void onHidden() {

    }

    private void fillReport(HealthReportBean healthReport) {
        if (healthReport == null) {
            return;
        }
        heightText.setText(valueOf(healthReport.getHeight()));
        ageText.setText(valueOf(healthReport.getAge()));
        // Sex code 1 shows 男; any other value, including 0, shows 女.
        if (healthReport.getSex() == 1) {
            genderText.setText("男");
        } else {
            genderText.setText("女");
        }
        weightText.setText(valueOf(healthReport.getWeight()));
        weightStandardText.setText(healthReport.getWeight_standard());
        // getConclusion() is used without a check, so the report must carry a conclusion object.
        weightResultText.setText(healthReport.getConclusion().getWeight());
        bmiText.setText(valueOf(healthReport.getBMI()));
        bmiStandardText.setText(healthReport.getBMI_standard());
        bmiResultText.setText(healthReport.getConclusion().getBMI());
        heatText.setText(valueOf(healthReport.getHeat()));
        heatStandardText.setText(healthReport.getHeat_standard());
        heatResultText.setText(healthReport.getConclusion().getHeat());
        sportText.setText(valueOf(healthReport.getSport()));
        sportStandardText.setText(healthReport.getSport_standard());
        sportResultText.setText(healthReport.getConclusion().getSport());

        // The figures are shown without their sign, and the sign picks the wording below instead;
        // for example, an ERR of -300 shows 300 with the reduce-intake tip.
        adviceDietHeatText.setText(valueOf(Math.abs(healthReport.getERR())));
        adviceStepNumberText.setText(valueOf(Math.abs(healthReport.getStep_number())));
        adviceSportHeatText.setText(valueOf(Math.abs(healthReport.getMetabolic())));

        // Only values above 0 get the increase wording; a value of 0 falls into the reduce branch.
        tipDietHeatText.setText(healthReport.getERR() > 0 ? "建议每天通过增加摄入适当的热量" : "建议每天通过减少摄入适当的热量");
        tipStepNumberText.setText(healthReport.getStep_number() > 0 ? "建议每天通过增加步行" : "建议每天通过减少步行 ");
        tipSportHeatText.setText(healthReport.getMetabolic() > 0 ? "并兼顾其他运动方式来增加消耗" : "并兼顾其他运动方式来减少消耗 ");


    }
}
