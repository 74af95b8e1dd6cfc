package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.bean.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Daily menu suggestions by body type, and the day's intake by food group. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
    }

    @Test
    public void theMenuOfTheCheckedBodyTypeIsListedByMeal() throws Exception {
        FoodData.post(app, "http://api.service.example/webapp/Cook/add", new JSONObject().put("type", 1)
                .put("breakfast", meal("早餐", "燕麦粥", "50克"))
                .put("lunch", meal("午餐", "清蒸鱼", "100克"))
                .put("dinner", meal("晚餐", "青菜", "200克"))
                .put("snack", new JSONObject().put("上午加餐", meal("上午加餐", "苹果", "100克"))));

        DailyMenuActivity menu = Robolectric.buildActivity(DailyMenuActivity.class).setup().get();
        final ListView list = menu.findViewById(R.id.lv_suggest);
        app.await(() -> list.getAdapter().getCount() == 8);
        assertEquals("早餐", ((SimpleListDataBean) list.getAdapter().getItem(0)).getThridTitle());
        SimpleListDataBean oats = (SimpleListDataBean) list.getAdapter().getItem(1);
        assertEquals("燕麦粥", oats.getFirstTitle());
        assertEquals("50克", oats.getSecondTitle());
        assertEquals("上午加餐", ((SimpleListDataBean) list.getAdapter().getItem(6)).getThridTitle());
    }

    @Test
    public void theRestOfTheDaysTargetIsSplitIntoFoodGroups() {
        User.getInstance().setLabourStrength("轻体力劳动");
        User.getInstance().setHeight("170");
        User.getInstance().setWeight("60");
        // 1800 kcal left of the day's target: 20 exchanges of 90 kcal
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendIntakeActivity.class).putExtra("count", -1800);
        RecommendIntakeActivity intake = Robolectric.buildActivity(RecommendIntakeActivity.class, intent).setup().get();

        TableLayout table = intake.findViewById(R.id.tab_food);
        assertEquals(9, table.getChildCount());
        View staple = table.getChildAt(3);
        assertEquals("主食类", ((TextView) staple.findViewById(R.id.tv_row_title)).getText().toString());
        assertEquals("225.0", ((TextView) staple.findViewById(R.id.tv_row_value)).getText().toString());
    }

    @Test
    public void withoutALabourStrengthTheIntakeAsksForTheTarget() {
        User.getInstance().setLabourStrength("");
        RecommendIntakeActivity intake = Robolectric.buildActivity(RecommendIntakeActivity.class).setup().get();
        assertEquals(View.VISIBLE, intake.findViewById(R.id.linear_empty).getVisibility());
        assertEquals(View.GONE, intake.findViewById(R.id.linear_not_empty).getVisibility());
    }

    private static JSONObject meal(String name, String food, String amount) throws Exception {
        return new JSONObject().put("name", name)
                .put("list", new JSONArray().put(new JSONObject().put("img", "").put("name", food).put("amount", amount)));
    }
}
