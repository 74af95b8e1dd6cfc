/*
 * Loads one food's nutrition detail from the server. The screen has a header (picture, name,
 * calories, carbohydrate, protein, and GI and GL values and levels) and a list of 21 nutrient
 * rows. onCreate styles the bars, then onLoad reads the "foodId" extra and binds an empty list to
 * the adapter before initData posts that id. Both the success and error callbacks run
 * fillNutrition. It appends the fixed nutrient rows at 0, copies matching values from the
 * response's "result" object, fills the header views and refreshes the adapter. foodId is also
 * part of the tracking key marked on resume and pause.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.NutritionListAdapter;
import com.telnolio.glycuresis.bean.FoodNutrientContentBean;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FoodDetailActivity2 extends AppNotiBarActivityParent implements Lifecycle {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_picture)
    private ImageView pictureView;
    @ViewInject(R.id.tv_picture)
    private TextView nameView;
    @ViewInject(R.id.tv_food_calorie)
    private TextView calorieView;
    @ViewInject(R.id.tv_carbonwater)
    private TextView carbohydrateView;
    @ViewInject(R.id.tv_protein)
    private TextView proteinView;
    @ViewInject(R.id.tv_gi_index)
    private TextView giView;
    @ViewInject(R.id.tv_gi_level)
    private TextView giLevelView;
    @ViewInject(R.id.tv_gl_index)
    private TextView glView;
    @ViewInject(R.id.tv_gl_level)
    private TextView glLevelView;
    @ViewInject(R.id.lv_nutrition)
    private ListViewInScrollView nutritionList;
    private NutritionListAdapter nutrientAdapter;
    /**
     * The same list nutrientAdapter was built on; fillNutrition mutates it in place and then
     * notifies the adapter.
     */
    private List<FoodNutrientContentBean> nutrients;
    /**
     * Set to -1 when the starting intent has no "foodId" extra. It is sent as the "id" request
     * parameter and appended to the tracking keys.
     */
    private int foodId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail2);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // The back listener is an inline finish() call, since this activity has no onClick of its
        // own.
        TitleBarViews.setupIconTitleBar(topBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, getString(R.string.food_detail));
        // onLoad must come first: initData sends foodId, and its callbacks use nutrients and
        // nutrientAdapter, all of which onLoad sets.
        onLoad();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so foodId is already read; with no extra the key becomes
        // "004-06-03:-1".
        EventTracker.markAction(this, "004-06-03:" + foodId, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-06-03:" + foodId, 2);        //用户行为
    }

    @Override
    public void onLoad() {
        foodId = getIntent().getIntExtra("foodId", -1);
        nutrients = new ArrayList<FoodNutrientContentBean>();
        nutrientAdapter = new NutritionListAdapter(this, nutrients);
        nutritionList.setAdapter(nutrientAdapter);
    }

    @Override
    public void initData() {
        showProgress();
        String url = "http://api.foodcare.example/webapp/Foodmaterialindex/read";
        Map<String, String> map = new HashMap<>();
        // The int id is sent as a string, so 42 becomes "42".
        map.put("id", foodId + "");
        map.put("AccessToken", "");
        HttpHelper.postParams(url, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                parseResponse((String) o);
            }

            public void parseResponse(String response) {
                LogUtils.logInfo("gi" + response);
                fillNutrition(response);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // The error path passes an empty string, and new JSONObject("") throws
                // JSONException inside fillNutrition. The list then shows all 21 rows at 0, and
                // the header views keep their layout text.
                fillNutrition("");
                dismissProgress();
            }
        });
    }

    /**
     * Appends the 21 nutrient rows, each keyed by its third-title field (for example "fat" or
     * "iron"), then overwrites their counts from the response. Each call appends a fresh set, and
     * initData's callbacks call it once per request.
     */
    private void fillNutrition(String response) {
        nutrients.add(new FoodNutrientContentBean("", "脂肪", "克", "fat", 0));
        nutrients.add(new FoodNutrientContentBean("", "膳食纤维", "克", "insolublefiber", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素A", "微克", "totalvitamin", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素B1", "毫克", "thiamine", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素B2", "毫克", "riboflavin", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素B3", "毫克", "niacin", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素C", "毫克", "vitaminC", 0));
        nutrients.add(new FoodNutrientContentBean("", "维生素E", "毫克", "vitaminE", 0));
        nutrients.add(new FoodNutrientContentBean("", "胡萝卜素", "微克", "carotene", 0));
        nutrients.add(new FoodNutrientContentBean("", "胆固醇", "毫克", "cholesterol", 0));
        nutrients.add(new FoodNutrientContentBean("", "钠", "毫克", "sodium", 0));
        nutrients.add(new FoodNutrientContentBean("", "钙", "毫克", "calcium", 0));
        nutrients.add(new FoodNutrientContentBean("", "铁", "毫克", "iron", 0));
        nutrients.add(new FoodNutrientContentBean("", "钾", "毫克", "potassium", 0));
        nutrients.add(new FoodNutrientContentBean("", "锌", "毫克", "zinc", 0));
        nutrients.add(new FoodNutrientContentBean("", "镁", "毫克", "magnesium", 0));
        nutrients.add(new FoodNutrientContentBean("", "铜", "毫克", "copper", 0));
        nutrients.add(new FoodNutrientContentBean("", "锰", "毫克", "manganese", 0));
        nutrients.add(new FoodNutrientContentBean("", "磷", "毫克", "phosphorus", 0));
        nutrients.add(new FoodNutrientContentBean("", "碘", "毫克", "iodine", 0));
        nutrients.add(new FoodNutrientContentBean("", "硒", "微克", "selenium", 0));

        try {
            // Bad JSON, a missing "result" object or a missing key throws JSONException and skips
            // the rest of this try block. Rows already set keep their values, and the adapter is
            // still notified after the catch.
            JSONObject json = new JSONObject(response);
            JSONObject resultsObj = json.getJSONObject("result");
            for (int i = 0; i < nutrients.size(); i++) {
                FoodNutrientContentBean bean = nutrients.get(i);
                String thrid = bean.getThridTitle();
                // getString throws when the key is absent, which ends the loop and also skips the
                // header fields below.
                String inner = resultsObj.getString(thrid);
                // keep 0 when the server sends no value
                if (inner == null || inner.equals("") || inner.equals("null"))
                    continue;
                // Android's JSONObject.getInt coerces numbers and numeric strings and drops any
                // fraction, so "2.7" stores 2; a non-numeric string throws JSONException.
                int cal = resultsObj.getInt(thrid);
                bean.setCount(cal);
            }

            // The header fields are read after the loop; a missing key here throws before any
            // image or text view is touched.
            String imgUrl = resultsObj.getString("image_url");
            String foodName = resultsObj.getString("name");
            String calorie = resultsObj.getString("energykcal");
            String car_water = resultsObj.getString("carbohydrate");
            String protein = resultsObj.getString("protein");
            String gi = resultsObj.getString("gi");
            String gl = resultsObj.getString("gl");
            String gi_level = resultsObj.getString("gi_level");
            String gl_level = resultsObj.getString("gl_level");

            // The picture loads with a placeholder and a 6 dp corner radius converted to pixels.
            ImageUtils.loadRoundImage(this,pictureView, imgUrl, R.mipmap.ic_img_loading_80,
                    DensityUtils.dp2px(this, 6.0F));
            // Each header value falls back to "--" when empty, so an empty "gi" shows "--".
            nameView.setText(TextUtils.isEmpty(foodName) ? "--" : foodName);
            calorieView.setText(TextUtils.isEmpty(calorie) ? "--" : calorie);
            carbohydrateView.setText(TextUtils.isEmpty(car_water) ? "--" : car_water);
            proteinView.setText(TextUtils.isEmpty(protein) ? "--" : protein);
            giView.setText(TextUtils.isEmpty(gi) ? "--" : gi);
            glView.setText(TextUtils.isEmpty(gl) ? "--" : gl);
            giLevelView.setText(TextUtils.isEmpty(gi_level) ? "--" : gi_level);
            glLevelView.setText(TextUtils.isEmpty(gl_level) ? "--" : gl_level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing failed, so the list always redraws with the rows just
        // appended.
        nutrientAdapter.notifyDataSetChanged();
    }
}
