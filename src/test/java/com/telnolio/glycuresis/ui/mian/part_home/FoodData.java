package com.telnolio.glycuresis.ui.mian.part_home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the food, diet and sport tests share: their own data posted to the server stand-in first. */
public final class FoodData {
    public static final String FOODS = "http://api.foodcare.example/webapp/Foodmaterialindex/";

    private FoodData() {
    }

    /**
     * xUtils keeps the first Application it was given, the databases it opened, and the time of the
     * last click it passed on (dropping any click within 300 ms of it): this test's requests, toasts,
     * database and clicks are its own. No user is signed in.
     */
    public static void useThisTestsApplication() throws Exception {
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field databases = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
        databases.setAccessible(true);
        ((Map<?, ?>) databases.get(null)).clear();
        AppDriver.forgetLastClick();
        User.setUser(null);
    }

    /** Stores a record on the stand-in through the app's HTTP layer, as JSON; answers what it stored. */
    public static JSONObject post(AppServerRule server, String url, JSONObject record) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postJson(url, record, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                body[0] = answer;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                body[0] = "{}";
            }
        });
        server.await(() -> body[0] != null);
        return new JSONObject(body[0]).optJSONObject("result");
    }

    /** A food category, then a food of it: their records as stored. */
    public static JSONObject[] fruitAndApple(AppServerRule server) throws Exception {
        JSONObject fruit = post(server, FOODS + "add_ingredientcat", new JSONObject().put("name", "水果").put("image_url", ""));
        JSONObject apple = post(server, FOODS + "add_ingredient", new JSONObject().put("name", "苹果").put("image_url", "")
                .put("cat_id", fruit.getInt("id")).put("energykcal", 52).put("carbohydrate", 13.5).put("protein", 0.2)
                .put("gi", 36).put("gl", 4.9).put("gi_level", "低").put("gl_level", "低").put("fat", 0)
                .put("insolublefiber", 1).put("totalvitamin", 3).put("thiamine", 0).put("riboflavin", 0)
                .put("niacin", 0).put("vitaminC", 4).put("vitaminE", 2).put("carotene", 20).put("cholesterol", 0)
                .put("sodium", 1).put("calcium", 4).put("iron", 0).put("potassium", 119).put("zinc", 0)
                .put("magnesium", 4).put("copper", 0).put("manganese", 0).put("phosphorus", 12).put("iodine", 0)
                .put("selenium", 0));
        return new JSONObject[]{fruit, apple};
    }

    /**
     * A user signed up with the stand-in by phone and code, as the app's sign-up does, and taken
     * in by User.initUser; the profile fields are then set on the stand-in.
     */
    public static User signUp(AppServerRule server, Map<String, String> profile) throws Exception {
        String mobile = "13800138000";
        request(server, "http://api.app-server.example/webapp/User/sendSms", map("mobile", mobile));
        JSONObject user = new JSONObject(request(server, "http://api.app-server.example/webapp/User/register",
                map("mobile", mobile, "code", server.server().smsCode(mobile)))).getJSONObject("result");
        User.getInstance().initUser(user.toString());
        if (!profile.isEmpty()) {
            request(server, "http://api.app-server.example/webapp/User/update_detail_info", profile);
        }
        return User.getInstance();
    }

    static String request(AppServerRule server, String url, Map<String, String> params) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postParams(url, params, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                body[0] = answer;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                body[0] = "";
            }
        });
        server.await(() -> body[0] != null);
        return body[0];
    }

    public static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Lays a list out at a phone's size, so that it makes its rows. */
    public static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row showing text, among the views under root. */
    public static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
