/*
 * Shows a daily meal plan for a category picked from a horizontal row of radio buttons. onCreate
 * calls onLoad, which sets up the title bar, turns the tail of the service text into a link to
 * ExpertConsultActivity, fills the category buttons and attaches the adapter to menuItems.
 * Checking a button records tracking events, stores the category in currentCategory, scrolls the
 * row and calls loadMenu. loadMenu posts the category's position and rebuilds menuItems from the
 * JSON reply. menuItems is the list handed to the adapter, so it is refilled in place and the
 * adapter is notified, never replaced.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DailySuggestAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertConsultActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailyMenuActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.rg_top)
    private MyRadioGroup categoryGroup;
    @ViewInject(R.id.tv_sevice)
    private TextView serviceText;
    @ViewInject(R.id.horizontal_scrollview)
    private HorizontalScrollView categoryScroll;
    @ViewInject(R.id.lv_suggest)
    private ListView suggestList;
    /**
     * Filled once in onLoad. Its order fixes both the number sent to the server and the scroll
     * offset for each button.
     */
    private List<String> categories = new ArrayList<>();

    /**
     * Used only inside the page tracking key. It starts as this literal and afterwards holds the
     * tag of the last checked button.
     */
    private String currentCategory = "消瘦";

    /**
     * Holds header rows, built with the one-argument constructor, each followed by its food rows,
     * in display order.
     */
    private List<SimpleListDataBean> menuItems = new ArrayList<>();
    DailySuggestAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayily_menu);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusView(this, statusView, true, -1, false);
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key includes the current category, so onResume and onPause report the page for
        // whichever category is selected.
        EventTracker.trackPage(this, "004-07-02:" + currentCategory, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "004-07-02:" + currentCategory, 2);
    }


    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.daily_menus_suggest));
        ImageView iv_right = (ImageView) topBar.findViewById(R.id.iv_right);
        iv_right.setImageResource(R.mipmap.icon_top_search_gray);
        String txt = serviceText.getText().toString();
        // The clickable span runs from the first occurrence of the consult string to the end of
        // the text, excluding its final character. The LinkMovementMethod set below is what lets
        // the span receive taps.
        int startIndex = txt.indexOf(getString(R.string.consult_nutritionist));
        SpannableString spannableString = new SpannableString(txt);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticsUtils.onEvent(DailyMenuActivity.this, "101_002014", null);
                EventTracker.trackEvent(DailyMenuActivity.this, "004-07-01");
                startActivity(new Intent(DailyMenuActivity.this, ExpertConsultActivity.class));
            }

        }, startIndex, txt.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceText.setText(spannableString);
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());

        categories.add(getString(R.string.thin));
        categories.add(getString(R.string.fat));
        categories.add(getString(R.string.pregnant));
        categories.add(getString(R.string.older));
        categories.add(getString(R.string.kid));

        categoryGroup.addItemsAutoWidth(categories, R.layout.view_radiobuttom_simple);
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag is taken as the category. If the tag matches no entry
                // in categories, no scroll happens, and loadMenu sends type "0" because indexOf
                // returns -1.
                String checkedTag = (String) ((RadioButton) findViewById(checkedId)).getTag();
                LogUtils.e("group.checkedTag----" + checkedTag);
                AnalyticsUtils.onEvent(DailyMenuActivity.this, "101_002013", null);
                EventTracker.trackEvent(DailyMenuActivity.this, "004-07-02:" + checkedTag);
                // The page for the old category is closed with flag 2 and the new one opened with
                // flag 1 before currentCategory is overwritten. Moving the assignment above these
                // calls would close the new key instead of the old one.
                EventTracker.trackPage(DailyMenuActivity.this, "004-07-02:" + currentCategory, 2);
                EventTracker.trackPage(DailyMenuActivity.this, "004-07-02:" + checkedTag, 1);
                currentCategory = checkedTag;
                loadMenu(checkedTag);
                for (int i = 0; i < categories.size(); i++) {
                    if (checkedTag.equals(categories.get(i))) {
                        // Example: with screenWidth 1080, 1080 / 4 / 2 = 135, and (1080 - 135)
                        // / 4 = 236.
                        int itemW = (AppConstants.screenWidth - ((AppConstants.screenWidth / 4) / 2)) / 4;
                        // 滚动使选中的按钮靠近中间
                        int scrollToX = (i - 1) * itemW - itemW / 2;
                        // With itemW 236, i = 2 gives 1 * 236 - 118 = 118. For i = 0 the target is
                        // -236 - 118 = -354, and smoothScrollTo keeps the view at its left edge
                        // for a negative target. The return stops the loop at the first match.
                        categoryScroll.smoothScrollTo(scrollToX, 0);
                        return;
                    }
                }

            }
        });
        // The adapter is created once here and keeps working on menuItems, which loadMenu refills.
        menuAdapter = new DailySuggestAdapter(this, menuItems);
        suggestList.setAdapter(menuAdapter);
    }


    private void loadMenu(String type) {
        // The server type is the one-based position in categories, so the first category sends "1"
        // and the fifth sends "5".
        int pos = categories.indexOf(type);
        // Both callbacks call dismissProgress, so the indicator is cleared on success, on parse
        // failure and on request failure.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("type", (pos + 1) + "");
        HttpHelper.request("http://api.service.example/webapp/Cook/index", params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object obj) {

                String breakfast = "breakfast", result = "result", list = "list", name = "name", img = "img", ams = "amount";
                String lunch = "lunch";
                String dinner = "dinner";
                String[] eating = {breakfast, lunch, dinner};
                JSONArray amounts;
                JSONObject food;

                try {
                    // Clearing happens only once a reply arrives, so the previous menu stays on
                    // screen while the request is pending.
                    menuItems.clear();
                    // The expected reply is {"result": {...}} holding breakfast, lunch, dinner and
                    // snack. Each meal has a "name" and a "list" of foods, and each food has
                    // "img", "name" and "amount". Any missing key throws JSONException and control
                    // jumps to the catch.
                    JSONObject recipeObj = new JSONObject((String) obj).getJSONObject(result);

                    // For each of the three meals in fixed order, a header row with the meal's
                    // name is added, then one row per food with 0 as the numeric field.
                    for (int i = 0; i < eating.length; i++) {
                        JSONObject eatingObj = recipeObj.getJSONObject(eating[i]);
                        amounts = eatingObj.getJSONArray(list);
                        menuItems.add(new SimpleListDataBean(eatingObj.getString(name)));
                        for (int j = 0; j < amounts.length(); j++) {
                            food = amounts.getJSONObject(j);
                            String url = food.getString(img);
                            String foodName = food.getString(name);
                            String amountDetail = food.getString(ams);
                            menuItems.add(new SimpleListDataBean(url, foodName, amountDetail, 0));
                        }
                    }

                    // Snack groups differ from meals: the group's key itself becomes the header
                    // row, and its object holds the "list" of foods.
                    JSONObject snackFoods = recipeObj.getJSONObject("snack");
                    JSONArray snackChilds = null;
                    Iterator<String> foodtypes = snackFoods.keys();
                    while (foodtypes.hasNext()) {
                        String foodtype = foodtypes.next();
                        menuItems.add(new SimpleListDataBean(foodtype));
                        JSONObject snackChildObj = snackFoods.getJSONObject(foodtype);
                        snackChilds = snackChildObj.getJSONArray(list);
                        for (int i = 0; i < snackChilds.length(); i++) {
                            food = snackChilds.getJSONObject(i);
                            String url = food.getString(img);
                            String foodName = food.getString(name);
                            String amountDetail = food.getString(ams);
                            menuItems.add(new SimpleListDataBean(url, foodName, amountDetail, 0));

                        }
                    }
                    // If parsing throws midway, the rows added so far stay in menuItems and the
                    // adapter is notified in the catch block.
                    menuAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    menuAdapter.notifyDataSetChanged();
                    // A parse failure calls report, as a failed request does in onErr.
                    report("http://api.service.example/webapp/Dietrecordindex/lists", null, null);
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable excptn, boolean flag) {
                report("http://api.service.example/webapp/Dietrecordindex/lists", null, null);
                dismissProgress();
                // Only HttpException errors are inspected. A toast appears only when the body is JSON with a
                // "message" key; a non-JSON body is just printed.
                if (excptn instanceof HttpException) {
                    HttpException httpEx = (HttpException) excptn;
                    // 错误信息
                    try {
                        String errMsg = httpEx.getResult();


                        JSONObject j = new JSONObject(errMsg);
                        if (j.has("message")) {
                            String message = j.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon id is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void initData() {

    }
}
