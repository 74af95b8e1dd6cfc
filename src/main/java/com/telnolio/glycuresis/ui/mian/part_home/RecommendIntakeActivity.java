/*
 * Shows recommended daily grams for nine food groups, picked from a fixed table by a whole-number
 * exchange value, plus a score line whose score links to the daily eating target settings screen.
 * onCreate injects the annotated views and calls onLoad. onLoad shows the table branch when the
 * user's labour strength is non-empty, and otherwise an empty state that links to the same
 * settings screen. initData derives exchangeValue from the "count" intent extra, sets the score
 * line, then calls fillFoodAmounts, which reads exchangeValue and stores the matching amounts
 * before one row per group is inflated. A settings result code of 1 also switches to the table and
 * runs initData.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.helper.TitleBarViews;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class RecommendIntakeActivity extends AppNotiBarActivityParent implements Lifecycle {
    /**
     * Injected by xUtils from the content view and handed to StatusBarUtils as the view styled
     * with Color.WHITE, so it is null until the inject call in onCreate.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBarLayout;
    /**
     * Exactly one of emptyLayout and notEmptyLayout is visible after onLoad; the first child of
     * emptyLayout must be a TextView because onLoad casts it.
     */
    @ViewInject(R.id.linear_empty)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.linear_not_empty)
    private LinearLayout notEmptyLayout;
    /**
     * Receives one inflated row per food group from initData, in the order of its foods array.
     */
    @ViewInject(R.id.tab_food)
    private TableLayout foodTable;
    /**
     * Set in initData from the recommend_intake_food format string with the score inserted; the
     * score text inside it is then made clickable.
     */
    @ViewInject(R.id.tv_recommend_intake)
    private TextView recommendIntakeText;

    /**
     * Holds a whole number from 14 to 37 once initData has run. It is used as the lookup key into
     * foodAmountsByExchange.
     */
    private double exchangeValue;
    /**
     * Filled in fillFoodAmounts with each whole number from 14 to 37; index k holds 14 + k, which
     * is how the branches there map an index to an exchange value.
     */
    private double[] bmiSteps;
    /**
     * Starts true but is overwritten in onLoad before it is read, so the initial value does not
     * decide which layout shows.
     */
    private boolean hasLabourStrength = true;
    /**
     * A single map shared across calls: fillFoodAmounts writes all nine group amounts into it and
     * then stores this same instance in foodAmountsByExchange, so later writes to it also change
     * the stored entry.
     */
    private Map<String, Double> foodAmounts = new HashMap<>();
    /**
     * Keyed by boxed Double; lookups with exchangeValue match because Double.equals compares the
     * numeric value and exchangeValue is a whole number equal to one of the bmiSteps entries.
     */
    private Map<Double, Map<String, Double>> foodAmountsByExchange = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_intake);
        // Must follow setContentView: xUtils resolves each @ViewInject id against the inflated
        // layout, and statusView, used just below, and every view onLoad touches are null before
        // this call.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Runs last so the title bar, layouts and table it touches are already injected.
        onLoad();
    }

    @Override
    public void onLoad() {
        // The left icon's listener closes the screen with finish(); the second listener is null,
        // so no second action is attached.
        TitleBarViews.setupIconTitleBar(topBarLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, getString(R.string.recommend_intake));

        // initData passes labour strength to HealthCalc.calcScore, so it runs only when the value
        // is non-empty; equals is called on the returned value, which therefore must not be null.
        hasLabourStrength = !User.getInstance().getLabourStrength().equals("");
        if (hasLabourStrength) {
            emptyLayout.setVisibility(View.GONE);
            notEmptyLayout.setVisibility(View.VISIBLE);
            initData();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            notEmptyLayout.setVisibility(View.GONE);

            // Casts the first child of emptyLayout to TextView, so the layout must keep a TextView
            // at index 0; the setting string is passed as the text for the clickable part.
            SpanUtil.setClickableSpan(((TextView) emptyLayout.getChildAt(0)), getString(R.string.setting), new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Started for a result so that onActivityResult can show the table once the
                    // settings screen finishes with result code 1.
                    startActivityForResult(new Intent(RecommendIntakeActivity.this, SettingDailyEatingTargetActivity.class), 1);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action id is recorded with 1 here and with 2 in onPause, so each stretch in the
        // foreground produces a matched pair of calls.
        EventTracker.markAction(this, "005-02-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "005-02-03", 2);
    }

    @Override
    public void initData() {
        double bmi;

        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no "count" extra.
        int targetWeight = intent.getIntExtra("count", 0);
        // Math.round returns a long that widens back to double, so bmi is a whole number before
        // clamping; with the default count of 0 the quotient is -0.0, which rounds to 0 and is
        // clamped up to 14.
        bmi = Math.round(-(double) targetWeight / 90.0);
        // Clamp to the range covered by the food table (14..37)
        if (bmi <= 14.0) {
            bmi = 14.0;
        } else if (bmi >= 37.0) {
            bmi = 37.0;
        }
        // Both fillFoodAmounts and the table lookup read this clamped value, so it must be set
        // before fillFoodAmounts is called.
        exchangeValue = bmi;
        LogUtils.logInfo("交换分值: " + exchangeValue);


        // Weight and height are stored as strings and parsed here: Float.parseFloat and
        // Integer.parseInt throw NumberFormatException on text that is not a number, and a decimal
        // height such as "170.5" fails Integer.parseInt. Concatenating with "" turns the result
        // into the string that is shown and reused below.
        String score = HealthCalc.calcScore(User.getInstance().getLabourStrength(),
                Float.parseFloat(User.getInstance().getWeight()),
                Integer.parseInt(User.getInstance().getHeight())) + "";
        recommendIntakeText.setText(getString(R.string.recommend_intake_food, score));
        // The score string inserted into the text is passed again as the clickable part; a click
        // opens the settings screen.
        SpanUtil.setClickableSpan(recommendIntakeText, score, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Started without a result, so returning from here does not go through
                // onActivityResult and the table is not rebuilt.
                startActivity(new Intent(RecommendIntakeActivity.this, SettingDailyEatingTargetActivity.class));
            }
        });

        // Must run after exchangeValue is set, since it picks its branch by comparing
        // exchangeValue with bmiSteps entries.
        fillFoodAmounts();
        // The clamp keeps exchangeValue between 14 and 37, and fillFoodAmounts has a branch for
        // each whole number in that range, so the key is present and the rows are built.
        if (foodAmountsByExchange.containsKey(exchangeValue)) {
            // These nine names are the exact keys written in fillFoodAmounts; a name that differed
            // by one character would make get return null and the row would show the text "null".
            // Their order is the order of rows in the table.
            String[] foods = {"蔬菜菌藻类", "水果类", "奶类", "主食类", "肉类", "蛋类", "大豆及制品", "油脂类", "坚果类"};
            for (int i = 0; i < foods.length; i++) {
                // Inflated with a null parent, so layout_ attributes on the row's root element are
                // ignored; the table supplies default layout parameters when the row is added.
                View foodView = LayoutInflater.from(this).inflate(R.layout.view_table_2row, null);
                ((TextView) foodView.findViewById(R.id.tv_row_title)).setText(foods[i]);
                // Amounts are Double, so the row text shows the decimal form through string
                // concatenation, for example 250.0 or 7.5.
                Double amount = foodAmountsByExchange.get(exchangeValue).get(foods[i]);
                LogUtils.logInfo("交换分值: " + exchangeValue);
                LogUtils.logInfo("食物推荐克数: " + amount);
                ((TextView) foodView.findViewById(R.id.tv_row_value)).setText(amount + "");
                foodTable.addView(foodView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result from this screen that returns result code 1 switches
        // it to the table branch and reruns initData.
        if (resultCode == 1) {
            emptyLayout.setVisibility(View.GONE);
            notEmptyLayout.setVisibility(View.VISIBLE);
            initData();
        }
    }

    // Recommended grams per food group for the current exchange value
    private void fillFoodAmounts() {
        // These steps must cover the same 14 to 37 range as the clamp in initData. Any value
        // without a step would leave the table empty.
        bmiSteps = new double[]{14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37};
        for (int i = 0; i < bmiSteps.length; i++) {
            // Index k of bmiSteps holds 14 + k, so this branch holds the amounts for exchange
            // value 14, where every count at or below the lower clamp lands. Each branch writes
            // all nine keys and put replaces earlier values, so the map ends with the amounts of
            // the matching step.
            if (exchangeValue == bmiSteps[0]) {
                foodAmounts.put("蔬菜菌藻类", 250.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 160.0);
                foodAmounts.put("主食类", 200.0);
                foodAmounts.put("肉类", 50.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 10.0);
                foodAmounts.put("坚果类", 0.0);
            }
            // Exchange value 15 differs from 14 only in oil, 20.0 instead of 10.0.
            if (exchangeValue == bmiSteps[1]) {
                foodAmounts.put("蔬菜菌藻类", 250.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 160.0);
                foodAmounts.put("主食类", 200.0);
                foodAmounts.put("肉类", 50.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 0.0);
            }
            if (exchangeValue == bmiSteps[2]) {
                // At 16 vegetables double to 500.0 and stay at 500.0 through 35.
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 160.0);
                foodAmounts.put("主食类", 200.0);
                foodAmounts.put("肉类", 50.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 0.0);
            }
            if (exchangeValue == bmiSteps[3]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 160.0);
                foodAmounts.put("主食类", 200.0);
                foodAmounts.put("肉类", 100.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 0.0);
            }
            if (exchangeValue == bmiSteps[4]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 160.0);
                // At 18 staples rise to 225.0; from here they climb in steps of 25.0 to 450.0 at
                // 35 and stay there.
                foodAmounts.put("主食类", 225.0);
                foodAmounts.put("肉类", 100.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 0.0);
            }
            if (exchangeValue == bmiSteps[5]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 100.0);
                // At 19 milk rises to 240.0 and nuts first become non-zero at 7.5; both hold until
                // 34 changes them to 320.0 and 15.0.
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 225.0);
                foodAmounts.put("肉类", 100.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[6]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 100.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 225.0);
                foodAmounts.put("肉类", 100.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[7]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                // At 21 fruit doubles to 200.0 and meat reaches 150.0.
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 250.0);
                foodAmounts.put("肉类", 150.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[8]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 250.0);
                foodAmounts.put("肉类", 200.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[9]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 275.0);
                foodAmounts.put("肉类", 200.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[10]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 275.0);
                foodAmounts.put("肉类", 250.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[11]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 300.0);
                foodAmounts.put("肉类", 250.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[12]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 325.0);
                foodAmounts.put("肉类", 250.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[13]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 325.0);
                foodAmounts.put("肉类", 300.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[14]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 350.0);
                foodAmounts.put("肉类", 300.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[15]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 350.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[16]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 375.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[17]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 200.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 400.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 25.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[18]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                // At 32 fruit rises to 300.0 and soy to 37.5.
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 400.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 37.5);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[19]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 240.0);
                foodAmounts.put("主食类", 425.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 37.5);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 7.5);
            }
            if (exchangeValue == bmiSteps[20]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 320.0);
                foodAmounts.put("主食类", 425.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 37.5);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 15.0);
            }
            if (exchangeValue == bmiSteps[21]) {
                foodAmounts.put("蔬菜菌藻类", 500.0);
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 320.0);
                foodAmounts.put("主食类", 450.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 37.5);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 15.0);
            }
            if (exchangeValue == bmiSteps[22]) {
                // At 36 vegetables rise to 750.0 and soy to 50.0.
                foodAmounts.put("蔬菜菌藻类", 750.0);
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 320.0);
                foodAmounts.put("主食类", 450.0);
                foodAmounts.put("肉类", 350.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 50.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 15.0);
            }
            // bmiSteps[23] is 37, the upper clamp, so every count that clamps high uses this
            // branch; it differs from 36 only in meat, 400.0.
            if (exchangeValue == bmiSteps[23]) {
                foodAmounts.put("蔬菜菌藻类", 750.0);
                foodAmounts.put("水果类", 300.0);
                foodAmounts.put("奶类", 320.0);
                foodAmounts.put("主食类", 450.0);
                foodAmounts.put("肉类", 400.0);
                foodAmounts.put("蛋类", 50.0);
                foodAmounts.put("大豆及制品", 50.0);
                foodAmounts.put("油脂类", 20.0);
                foodAmounts.put("坚果类", 15.0);
            }

            // Stores the shared foodAmounts instance under exchangeValue, so the entry and the
            // field are the same map; initData reads the group amounts back through this entry.
            foodAmountsByExchange.put(exchangeValue, foodAmounts);
        }
    }
}
