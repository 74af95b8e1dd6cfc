package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.EatingBean;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddEatingFoodActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.SearchFood4SelectActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.LabourStrengthChooseActivity;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meals: picking foods by weight, the day's calories against the target, editing and the target. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {
    private static final String DIET = "http://api.diet-records.example/webapp/Dietrecordindex/";

    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
        RecordEatingActivity.selectedFoods.clear();
    }

    @Test
    public void aMealIsRecordedFromFoodsPickedByWeight() throws Exception {
        int appleId = FoodData.fruitAndApple(app)[1].getInt("id");
        User user = FoodData.signUp(app, FoodData.map());

        RecordEatingActivity record = Robolectric.buildActivity(RecordEatingActivity.class).setup().get();
        record.findViewById(R.id.tv_add_food).performClick();
        Intent toFoods = shadowOf(record).getNextStartedActivity();
        AddEatingFoodActivity foods = Robolectric.buildActivity(AddEatingFoodActivity.class, toFoods).setup().get();
        final ListView list = foods.findViewById(R.id.lv_food);
        app.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PopupWindow ruler = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("52", ((TextView) ruler.getContentView().findViewById(R.id.tv_calorise)).getText().toString());
        ruler.getContentView().findViewById(R.id.btn_add).performClick();
        assertEquals("1", ((TextView) foods.findViewById(R.id.tv_food_num)).getText().toString());
        foods.findViewById(R.id.btn_confirm).performClick();
        assertEquals(AddEatingFoodActivity.RESULT_CONFIRM, shadowOf(foods).getResultCode());

        shadowOf(record).receiveResult(toFoods, AddEatingFoodActivity.RESULT_CONFIRM, null);
        assertEquals("52", ((TextView) record.findViewById(R.id.tv_glucose_count)).getText().toString());
        AppDriver.click(record.findViewById(R.id.btn_save));
        app.await(() -> app.server().records("webapp/dietrecordindex").size() == 1);
        Map<String, Object> meal = app.server().records("webapp/dietrecordindex").get(0);
        assertEquals(String.valueOf(user.getId()), meal.get("user_id"));
        JSONObject eaten = new JSONArray((String) meal.get("ingredient")).getJSONObject(0);
        assertEquals(String.valueOf(appleId), eaten.getString("ingredient_id"));
        assertEquals("100.0", eaten.getString("ingredient_weight"));
        assertEquals("52", eaten.getString("ingredient_calories"));
    }

    @Test
    public void aFoodIsFoundBySearchAndPickedByWeight() throws Exception {
        int appleId = FoodData.fruitAndApple(app)[1].getInt("id");
        AddEatingFoodActivity foods = Robolectric.buildActivity(AddEatingFoodActivity.class).setup().get();
        AppDriver.click(foods.findViewById(R.id.iv_right));
        Intent toSearch = shadowOf(foods).getNextStartedActivity();

        SearchFood4SelectActivity search = Robolectric.buildActivity(SearchFood4SelectActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.searchview)).setText("苹果");
        final ListView results = search.findViewById(R.id.lv_result);
        app.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        PopupWindow ruler = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ruler.getContentView().findViewById(R.id.btn_add).performClick();

        assertEquals(SearchFood4SelectActivity.RESULT_SELECTED, shadowOf(search).getResultCode());
        assertEquals(100f, RecordEatingActivity.selectedFoods.get(appleId).getTotalWeight(), 0f);
        shadowOf(foods).receiveResult(toSearch, SearchFood4SelectActivity.RESULT_SELECTED, null);
        assertEquals("1", ((TextView) foods.findViewById(R.id.tv_food_num)).getText().toString());
    }

    @Test
    public void theDayShowsItsMealsAgainstTheTarget() throws Exception {
        int appleId = FoodData.fruitAndApple(app)[1].getInt("id");
        User user = FoodData.signUp(app, FoodData.map());
        user.setHeight("170");
        user.setWeight("60");
        user.setLabourStrength("轻体力劳动");
        eat(user, appleId, "lunch", 150);

        EatingActivity day = Robolectric.buildActivity(EatingActivity.class).setup().get();
        final ListView meals = day.findViewById(R.id.lv_eatting_record);
        app.await(() -> meals.getAdapter().getCount() == 2);
        assertEquals("午餐", ((FoodBean) meals.getAdapter().getItem(0)).getFirstTitle());
        assertEquals("苹果", ((FoodBean) meals.getAdapter().getItem(1)).getFirstTitle());
        assertEquals("78千卡", ((TextView) day.findViewById(R.id.tv_total_k)).getText().toString());
        // target: 120 kJ per kg over (170 - 105) kg, times 0.239 (kcal per kJ), for light labour and a normal BMI
        assertEquals("1864", ((TextView) day.findViewById(R.id.tv_target_data)).getText().toString());
        assertTrue(((TextView) day.findViewById(R.id.tv_item_title)).getText().toString().contains("1786"));

        day.findViewById(R.id.relative_today_consumption).performClick();
        Intent toIntake = shadowOf(day).getNextStartedActivity();
        assertEquals(RecommendIntakeActivity.class.getName(), toIntake.getComponent().getClassName());
        assertEquals(-1786, toIntake.getIntExtra("count", 0));
    }

    @Test
    public void theDayIsTheLocalOneWhereItsDateIsNotTheUtcDate() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // 12 hours behind UTC before noon UTC, 14 ahead after it: either way the local date differs
        boolean beforeNoon = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
        TimeZone.setDefault(TimeZone.getTimeZone(beforeNoon ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            int appleId = FoodData.fruitAndApple(app)[1].getInt("id");
            User user = FoodData.signUp(app, FoodData.map());
            eat(user, appleId, "lunch", 150);

            EatingActivity day = Robolectric.buildActivity(EatingActivity.class).setup().get();
            final ListView meals = day.findViewById(R.id.lv_eatting_record);
            app.await(() -> meals.getAdapter().getCount() == 2);
            assertEquals("苹果", ((FoodBean) meals.getAdapter().getItem(1)).getFirstTitle());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRecordedMealIsEditedAndDeleted() throws Exception {
        int appleId = FoodData.fruitAndApple(app)[1].getInt("id");
        User user = FoodData.signUp(app, FoodData.map());
        eat(user, appleId, "lunch", 150);
        Map<String, Object> stored = app.server().records("webapp/dietrecordindex").get(0);

        RecordEatingActivity edit = Robolectric.buildActivity(RecordEatingActivity.class, editIntent(stored)).setup().get();
        assertEquals("78", ((TextView) edit.findViewById(R.id.tv_glucose_count)).getText().toString());
        AppDriver.click(edit.findViewById(R.id.btn_save));
        app.await(() -> shadowOf(edit).getResultCode() == RecordEatingActivity.RESULT_UPDATED);
        assertEquals(1, app.server().records("webapp/dietrecordindex").size());

        RecordEatingActivity delete = Robolectric.buildActivity(RecordEatingActivity.class, editIntent(stored)).setup().get();
        AppDriver.click(delete.findViewById(R.id.iv_right));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(delete::isFinishing);
        assertTrue(app.server().records("webapp/dietrecordindex").isEmpty());
        assertEquals(RecordEatingActivity.RESULT_UPDATED, shadowOf(delete).getResultCode());
    }

    @Test
    public void aMealNeedsAFood() throws Exception {
        RecordEatingActivity record = Robolectric.buildActivity(RecordEatingActivity.class).setup().get();
        AppDriver.click(record.findViewById(R.id.btn_save));
        assertEquals("请选择已经摄入的食物", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server().records("webapp/dietrecordindex").isEmpty());
    }

    @Test
    public void theDailyTargetIsCalculatedAndStored() throws Exception {
        SettingDailyEatingTargetActivity target = targetOf170cm60kg();

        target.findViewById(R.id.btn_calculate).performClick();
        assertEquals("请选择劳动强度", ShadowToast.getTextOfLatestToast());

        target.findViewById(R.id.ll_labour_strength).performClick();
        Intent toLabour = shadowOf(target).getNextStartedActivity();
        shadowOf(target).receiveResult(toLabour, SettingDailyEatingTargetActivity.REQUEST_LABOUR_STRENGTH,
                new Intent().putExtra("selectStr", "轻体力劳动"));
        target.findViewById(R.id.btn_calculate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(target::isFinishing);

        assertEquals(SettingDailyEatingTargetActivity.REQUEST_LABOUR_STRENGTH, shadowOf(target).getResultCode());
        assertEquals(1864, shadowOf(target).getResultIntent().getIntExtra(SettingDailyEatingTargetActivity.TARGET_CALORISE_KEY, 0));
        assertEquals("轻体力劳动", User.getInstance().getLabourStrength());
        JSONObject saved = new JSONObject(FoodData.request(app, "http://api.app-server.example/webapp/User/getUserinfo", FoodData.map()))
                .getJSONObject("result");
        assertEquals("170", saved.getString("height"));
        assertEquals("轻体力劳动", saved.getString("labour_intensity"));
    }

    @Test
    public void restingLabourGivesItsOwnTarget() throws Exception {
        SettingDailyEatingTargetActivity target = targetOf170cm60kg();
        target.findViewById(R.id.ll_labour_strength).performClick();
        Intent toLabour = shadowOf(target).getNextStartedActivity();
        LabourStrengthChooseActivity labour = Robolectric.buildActivity(LabourStrengthChooseActivity.class, toLabour).setup().get();
        ListView choices = labour.findViewById(R.id.lv_choose);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(target).receiveResult(toLabour, shadowOf(labour).getResultCode(), shadowOf(labour).getResultIntent());
        assertEquals("休息状态", ((TextView) target.findViewById(R.id.tv_labour_strength)).getText().toString());

        target.findViewById(R.id.btn_calculate).performClick();
        // 90 kJ per kg over (170 - 105) kg, times 0.239 (kcal per kJ), at rest and a normal BMI
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("根据您的身高、体重和劳动强度，建议每日摄入1398千卡",
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(target::isFinishing);
        RecommendIntakeActivity intake = Robolectric.buildActivity(RecommendIntakeActivity.class).setup().get();
        assertEquals("根据您的身体资料，每日推荐摄入1398千卡",
                ((TextView) intake.findViewById(R.id.tv_recommend_intake)).getText().toString());
    }

    /** The daily target screen of a new user of 170 cm and 60 kg, with no labour intensity yet. */
    private SettingDailyEatingTargetActivity targetOf170cm60kg() throws Exception {
        User user = FoodData.signUp(app, FoodData.map());
        user.setHeight("170");
        user.setWeight("60");
        user.setLabourStrength("");
        return Robolectric.buildActivity(SettingDailyEatingTargetActivity.class).setup().get();
    }

    /** A meal of the day recorded as the meal screen sends it: one food with its grams and calories. */
    private void eat(User user, int foodId, String meal, int grams) throws Exception {
        JSONArray foods = new JSONArray().put(new JSONObject().put("ingredient_id", "" + foodId)
                .put("ingredient_calories", "" + Math.round(grams * 52 / 100f)).put("ingredient_weight", grams + ".0"));
        FoodData.request(app, DIET + "add", FoodData.map("user_id", "" + user.getId(), "doSubmit", "1", "time_slot", meal,
                "feeding_time", "" + GlucoseTimeUtil.startOfDayInSeconds(new Date()), "ingredient", foods.toString()));
    }

    /** The intent the history of meals opens a meal with. */
    private Intent editIntent(Map<String, Object> stored) throws Exception {
        JSONObject day = new JSONObject(FoodData.request(app, DIET + "lists",
                FoodData.map("user_id", String.valueOf(stored.get("user_id")), "output-way", "2")))
                .getJSONObject("result").getJSONObject("dietrecord");
        JSONObject meal = day.getJSONArray(day.keys().next()).getJSONObject(0);
        EatingBean bean = new EatingBean(meal.getString("feeding_date"), meal.getInt("all_calories_record"));
        bean.setId(meal.getInt("id"));
        bean.setEatingType(meal.getString("time_slot"));
        bean.setJsonContentFoodStr(meal.getString("ingredient"));
        bean.setDate(new Date(meal.getLong("feeding_time") * 1000));
        return new Intent(RuntimeEnvironment.getApplication(), RecordEatingActivity.class)
                .putExtra("eatingGsonStr", new Gson().toJson(bean));
    }
}
