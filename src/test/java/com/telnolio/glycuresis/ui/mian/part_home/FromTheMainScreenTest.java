package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The food, diet and sport screens as a signed-in user reaches them from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class FromTheMainScreenTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MainActivity main;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        User.getInstance().initUser(SignUps.register(server.server(), "13800138001").toString());
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main = driver.until(MainActivity.class);
    }

    @Test
    public void theHomeTabOpensTheFoodDatabase() throws Exception {
        main.findViewById(R.id.layout_food_database).performClick();
        driver.until(FoodDatabaseActivity.class);
    }

    @Test
    public void theManageTabOpensTheDaysMealsAndSport() throws Exception {
        main.findViewById(R.id.rb_manage).performClick();
        driver.run(300);
        main.findViewById(R.id.relative_eatingn).performClick();
        driver.until(EatingActivity.class).findViewById(R.id.linear_add_eating_record).performClick();
        driver.until(RecordEatingActivity.class);

        main.findViewById(R.id.relative_sport).performClick();
        driver.until(SportActivity.class).findViewById(R.id.linear_add_sport_record).performClick();
        driver.until(RecordSportActivity.class);
    }
}
