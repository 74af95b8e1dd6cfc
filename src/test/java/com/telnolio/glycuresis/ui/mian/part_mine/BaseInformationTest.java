package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base information: the stored profile shown and edited, the career, the labour intensity. */
@RunWith(RobolectricTestRunner.class)
public class BaseInformationTest extends MineTestBase {

    private static String value(BaseInformationActivity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_item_value)).getText().toString();
    }

    @Test
    public void theProfileIsShownAndItsCareerAndLabourIntensitySaved() throws Exception {
        signUp("13800000081");
        call("/webapp/User/setUserinfo", "sex", "2", "height", "160", "weight", "50.5", "doSubmit", "1");
        BaseInformationActivity base = launch(BaseInformationActivity.class);
        app.await(() -> "160cm".equals(value(base, R.id.relative_height)));
        assertEquals("女", value(base, R.id.relative_sex));
        assertEquals("50.5kg", value(base, R.id.relative_weight));
        assertEquals("19.7", value(base, R.id.relative_bmi));

        click(base, R.id.relative_career);
        ChangeCareerActivity career = launch(ChangeCareerActivity.class, nextStarted(base));
        ((EditText) career.findViewById(R.id.et_input_career)).setText("教师");
        click(career, R.id.tv_right);
        assertEquals("教师", value(base, R.id.relative_career));

        click(base, R.id.relative_labour_strength);
        Intent toLabour = nextStarted(base);
        LabourStrengthChooseActivity labour = launch(LabourStrengthChooseActivity.class, toLabour);
        ListView choices = labour.findViewById(R.id.lv_choose);
        choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 480, 800);
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        shadowOf(base).receiveResult(toLabour, shadowOf(labour).getResultCode(), shadowOf(labour).getResultIntent());
        assertEquals(base.getString(R.string.middle_labour), value(base, R.id.relative_labour_strength));

        click(base, R.id.tv_right);
        app.await(() -> "教师".equals(new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result").optString("profession")));
        JSONObject stored = new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result");
        assertEquals(base.getString(R.string.middle_labour), stored.getString("labour_intensity"));
        assertEquals("160", stored.getString("height"));
    }

    @Test
    public void savingTheCareerKeepsTheStoredAddressWaistlineAndMarriage() throws Exception {
        signUp("13800000082");
        call("/webapp/User/setUserinfo", "height", "160", "area", "广东 深圳", "waistline", "80",
                "profession", "教师", "is_marry", "1", "doSubmit", "1");
        BaseInformationActivity base = launch(BaseInformationActivity.class);
        app.await(() -> "160cm".equals(value(base, R.id.relative_height)));

        click(base, R.id.relative_career);
        ChangeCareerActivity career = launch(ChangeCareerActivity.class, nextStarted(base));
        ((EditText) career.findViewById(R.id.et_input_career)).setText("医生");
        click(career, R.id.tv_right);
        click(base, R.id.tv_right);
        app.await(() -> "医生".equals(new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result").optString("profession")));
        JSONObject stored = new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result");
        assertEquals("广东 深圳", stored.getString("area"));
        assertEquals("80", stored.getString("waistline"));
        assertEquals("1", stored.getString("is_marry"));
    }

    @Test
    public void anEmptyCareerIsNotKept() throws Exception {
        ChangeCareerActivity career = launch(ChangeCareerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeCareerActivity.class).putExtra("career", "医生"));
        ((EditText) career.findViewById(R.id.et_input_career)).setText("  ");
        click(career, R.id.tv_right);
        assertEquals("请输入职业!", latestToast());
        assertEquals(false, career.isFinishing());
    }
}
