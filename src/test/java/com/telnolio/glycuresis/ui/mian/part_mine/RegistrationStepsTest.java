package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;

import java.util.Calendar;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After sign-up: sex, age, height, weight and labour intensity, sent to the server, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStepsTest extends MineTestBase {

    @Test
    public void theStepsStoreTheProfileAndEndOnTheMainScreen() throws Exception {
        signUp("13800000001");

        ChooseSexActivity sex = launch(ChooseSexActivity.class);
        click(sex, R.id.sex_male);
        assertEquals(ChooseAgeActivity.class.getName(), nextStarted(sex).getComponent().getClassName());

        ChooseAgeActivity age = launch(ChooseAgeActivity.class);
        click(age, R.id.btn_next);
        assertEquals(ChooseHeightActivity.class.getName(), nextStarted(age).getComponent().getClassName());

        ChooseHeightActivity height = launch(ChooseHeightActivity.class);
        click(height, R.id.btn_next);
        assertEquals(ChooseWeightActivity.class.getName(), nextStarted(height).getComponent().getClassName());

        ChooseWeightActivity weight = launch(ChooseWeightActivity.class);
        click(weight, R.id.btn_next);
        assertEquals(ChooseStrengthActivity.class.getName(), nextStarted(weight).getComponent().getClassName());

        ChooseStrengthActivity strength = launch(ChooseStrengthActivity.class);
        click(strength, R.id.btn_carray);
        app.await(() -> latestToast() != null);
        assertEquals("提交成功", latestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(strength).getComponent().getClassName());
        String user = call("/webapp/User/getUserinfo");
        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 27;
        JSONObject result = new JSONObject(user).getJSONObject("result");
        assertEquals("1", result.getString("sex"));
        assertEquals(birthYear + "-01-01", result.getString("birthday"));
        assertEquals("170", result.getString("height"));
        assertEquals("60.0", result.getString("weight"));
        assertEquals("轻体力劳动", result.getString("labour_intensity"));
        assertEquals("糖友_0001", User.getInstance().getNickName());
    }

    @Test
    public void skippingTheSexStepGoesStraightToTheMainScreen() {
        ChooseSexActivity sex = launch(ChooseSexActivity.class);
        click(sex, R.id.tv_right);
        assertEquals(MainActivity.class.getName(), nextStarted(sex).getComponent().getClassName());
    }
}
