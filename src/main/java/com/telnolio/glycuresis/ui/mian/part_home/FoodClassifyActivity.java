/*
 * Loads the food category list once on creation and turns it into tabs. parseClassifyList appends
 * each category's name and bean to two parallel lists, buildFragments puts an "all" entry at the
 * front of both and makes one FoodClassifyListFragment per index, and bindViewPager attaches them
 * to the pager and tab strip, opening the tab whose title matches the selectTitle extra. The sort
 * icon flips isDesc and posts "desc" or "asc" through EventBus for the fragments to act on, and
 * the search icon opens SearchActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTitleAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.FoodClassifyBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FoodClassifyActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tabstrip)
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.iv_right2)
    private ImageView ivrightTwo;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;


    /**
     * titles and classifyBeans must stay index-aligned, because each fragment is built from
     * titles.get(i) and classifyBeans.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    private String selectTitle;
    private List<FoodClassifyBean> classifyBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_classify);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        selectTitle = getIntent().getStringExtra("selectTitle");
        ivrightTwo.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        loadClassifyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "101_003016", null);
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_right2:
                // XOR with true flips the flag; since it starts false, the first tap switches to
                // descending and shows the desc icon.
                isDesc ^= true;
                if (isDesc) {
                    ivrightTwo.setImageResource(R.mipmap.icon_desc);
                    EventBus.getDefault().post(new FirstEvent("desc"));
                } else {
                    ivrightTwo.setImageResource(R.mipmap.icon_asc);
                    EventBus.getDefault().post(new FirstEvent("asc"));
                }
                break;
        }
    }

    private void setupTabStrip() {
        tabStrip.setSelectedTextSize(15);
        tabStrip.setTextSize(13);
        tabStrip.setSelectedTextColor(0xff05D380);
        tabStrip.setTextColor(0xff333333);
        tabStrip.setDividerSelectWidth(DensityUtils.dp2px(this, 20.0F));
    }

    private int selectedIndex = 0;

    private void buildFragments() {
        // Inserting the "all" entry at index 0 of both lists shifts every category up by one, so
        // tab 0 is always the all tab, with id 0 and an empty image url.
        titles.add(0, getString(R.string.all));
        classifyBeans.add(0, new FoodClassifyBean("", getString(R.string.all), "", 0));
        for (int i = 0; i < titles.size(); i++) {
            FoodClassifyListFragment foodClassifyListFragment = new FoodClassifyListFragment(titles.get(i), classifyBeans.get(i));
            fragmentList.add(foodClassifyListFragment);
            // selectedIndex stays 0 when no extra is given or no title matches; if several titles
            // match, the last one wins.
            if (!TextUtils.isEmpty(selectTitle)) {
                if (selectTitle.equals(titles.get(i))) {
                    selectedIndex = i;
                }
            }
        }

    }

    private void bindViewPager() {
        viewPager.setAdapter(new FragmentTitleAdapter(getSupportFragmentManager(), fragmentList, titles));
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedIndex);

        // Tabs stretch to fill the strip only when there are fewer than five; with five or more
        // they keep their natural width.
        tabStrip.setShouldExpand(!(titles.size() >= 5));
    }

    private boolean isDesc = false;

    public void loadClassifyList() {
        showProgress();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("AccessToken", "");
        HttpHelper.postParams("http://api.health-app.example/webapp/Foodmaterialindex/lists_ingredientcat", paramsMap, new BaseHttpCallback() {

            @Override
            public void onSuc(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                parseClassifyList(response);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure the progress is hidden and no tabs or fragments are built.
                dismissProgress();
            }
        });
    }

    private void parseClassifyList(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                String image_url = object.getString("image_url");
                String name = object.getString("name");
                int id = object.getInt("id");
                titles.add(name);
                classifyBeans.add(new FoodClassifyBean(image_url, name, "", id));
            }

            // Styling, fragment building and pager binding run only after the whole array parses;
            // a JSONException partway leaves the categories read so far in the lists but builds
            // nothing.
            setupTabStrip();
            buildFragments();
            bindViewPager();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
