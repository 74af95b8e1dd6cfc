package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.bean.SportBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sport: recording one (type, duration, time, note), the day's sports, editing, deleting, and what burns a surplus. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
    private static final String SPORT = "https://api.health.example/webapp/Motionrecordindex/";

    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
    }

    @Test
    public void aSportIsRecordedWithTheCaloriesItBurns() throws Exception {
        User user = FoodData.signUp(app, FoodData.map());
        RecordSportActivity record = Robolectric.buildActivity(RecordSportActivity.class).setup().get();

        record.findViewById(R.id.relative_sport_type).performClick();
        Intent toTypes = shadowOf(record).getNextStartedActivity();
        SportTypeActivity types = Robolectric.buildActivity(SportTypeActivity.class, toTypes).setup().get();
        final ListView list = types.findViewById(R.id.lv_sport_project);
        app.await(() -> list.getAdapter().getCount() == 35);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        shadowOf(record).receiveResult(toTypes, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        record.findViewById(R.id.relative_sport_timelong).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FoodData.withText(picker, "确定").performClick();
        View calories = record.findViewById(R.id.relative_consume_calories);
        // 慢跑 burns 402 kcal an hour; the picker opens on 30 minutes
        assertEquals("201", ((TextView) calories.findViewById(R.id.tv_item_value)).getText().toString());
        ((EditText) record.findViewById(R.id.et_remark)).setText("公园");
        AppDriver.click(record.findViewById(R.id.btn_save));

        app.await(() -> app.server().records("webapp/motionrecordindex").size() == 1);
        Map<String, Object> sport = app.server().records("webapp/motionrecordindex").get(0);
        assertEquals("慢跑", sport.get("motion_type"));
        assertEquals("30", sport.get("motion_time"));
        assertEquals("201", sport.get("calorie"));
        assertEquals("公园", sport.get("remark"));
        assertEquals(String.valueOf(user.getId()), sport.get("user_id"));
    }

    @Test
    public void theDayListsItsSportsWithTheirCalories() throws Exception {
        User user = FoodData.signUp(app, FoodData.map());
        move(user, "慢跑", 30, 201);
        move(user, "散步", 60, 87);

        SportActivity day = Robolectric.buildActivity(SportActivity.class).setup().get();
        final ListView sports = day.findViewById(R.id.lv_sport_record);
        app.await(() -> sports.getAdapter().getCount() == 2);
        assertEquals("288千卡", ((TextView) day.findViewById(R.id.tv_total_k)).getText().toString());
        assertEquals("散步", ((SportBean) sports.getAdapter().getItem(0)).getType());

        day.findViewById(R.id.linear_add_sport_record).performClick();
        assertEquals(RecordSportActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordedSportIsEditedAndDeleted() throws Exception {
        User user = FoodData.signUp(app, FoodData.map());
        move(user, "慢跑", 30, 201);
        Map<String, Object> stored = app.server().records("webapp/motionrecordindex").get(0);
        SportBean bean = new SportBean(new Date(Long.parseLong((String) stored.get("motion_bigin_time")) * 1000), 201, "慢跑", 30);
        bean.setId(((Number) stored.get("id")).intValue());
        bean.setDate(new Date(Long.parseLong((String) stored.get("motion_bigin_time")) * 1000));
        Intent fromHistory = new Intent(RuntimeEnvironment.getApplication(), RecordSportActivity.class)
                .putExtra("sportGsonStr", new Gson().toJson(bean));

        RecordSportActivity edit = Robolectric.buildActivity(RecordSportActivity.class, fromHistory).setup().get();
        ((EditText) edit.findViewById(R.id.et_remark)).setText("跑了两圈");
        AppDriver.click(edit.findViewById(R.id.btn_save));
        // The screen answers the change and closes once the server has stored it.
        app.await(edit::isFinishing);
        assertEquals("跑了两圈", app.server().records("webapp/motionrecordindex").get(0).get("remark"));
        assertEquals(RecordSportActivity.RESULT_SPORT_CHANGED, shadowOf(edit).getResultCode());

        RecordSportActivity delete = Robolectric.buildActivity(RecordSportActivity.class, fromHistory).setup().get();
        AppDriver.click(delete.findViewById(R.id.iv_right));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(() -> app.server().records("webapp/motionrecordindex").isEmpty());
    }

    @Test
    public void aSportNeedsItsType() {
        RecordSportActivity record = Robolectric.buildActivity(RecordSportActivity.class).setup().get();
        AppDriver.click(record.findViewById(R.id.btn_save));
        assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server().records("webapp/motionrecordindex").isEmpty());
    }

    @Test
    public void aSurplusOfCaloriesIsTurnedIntoMinutesOfEachSport() {
        Intent fromDiet = new Intent(RuntimeEnvironment.getApplication(), ConsumeCaloriesCalculateActivity.class).putExtra("count", 290);
        ConsumeCaloriesCalculateActivity burn = Robolectric.buildActivity(ConsumeCaloriesCalculateActivity.class, fromDiet).setup().get();
        assertEquals("290", ((TextView) burn.findViewById(R.id.tv_already_consume)).getText().toString());
        ListView sports = burn.findViewById(R.id.lv_recommend_sport);
        SimpleListDataBean walk = (SimpleListDataBean) sports.getAdapter().getItem(0);
        assertEquals("散步", walk.getFirstTitle());
        assertEquals(200, walk.getCount());
    }

    /** A sport of today as the sport screen sends it. */
    private void move(User user, String type, int minutes, int calories) throws Exception {
        FoodData.request(app, SPORT + "add", FoodData.map("user_id", "" + user.getId(), "doSubmit", "1",
                "motion_bigin_time", "" + (GlucoseTimeUtil.startOfDayInSeconds(new Date()) + 60), "motion_time", "" + minutes,
                "calorie", "" + calories, "motion_type", type, "remark", ""));
    }
}
