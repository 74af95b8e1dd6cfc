/*
 * Takes a calorie count from the launching intent and shows a list of activities, each row
 * carrying that count divided by a fixed per-activity divisor. onCreate injects the views and sets
 * up the status and title bars. It then stores the count in the calories field, shows it, and
 * calls loadSportList, which computes every row and hands the rows to RecommendSportAdapter. The
 * field must be set before loadSportList runs, because the method reads only the field.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.RecommendSportAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class ConsumeCaloriesCalculateActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.tv_already_consume)
    private TextView consumedText;
    @ViewInject(R.id.lv_recommend_sport)
    private ListView suggestList;
    /**
     * Set once in onCreate from the "count" extra and read only by loadSportList. It always holds
     * a whole number, because the extra is read as an int.
     */
    private double calories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_calories_calculate);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusView(this, statusView, true, -1, false);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.consume_calories_calculate));
        // getIntExtra returns 0 when the extra is absent, and every row then shows 0. The int is
        // widened to long for the text and to double for the field, so the label shows a plain
        // whole number such as "350".
        long intentExtra = getIntent().getIntExtra("count", 0);
        calories = intentExtra;
        consumedText.setText(intentExtra + "");
        loadSportList("");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same page key is reported with flag 1 here and with flag 2 in onPause, so each
        // visible period of the screen is bracketed by a pair of calls.
        EventTracker.trackPage(this, "005-02-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "005-02-03", 2);
    }

    private void loadSportList(String exerciseSuggest) {

        LogUtils.e("需要消耗的热量: " + calories);
        // Each figure is the count divided by a fixed divisor, and the cast to int truncates
        // toward zero. With calories 100, walk is (int)(100 / 1.45) = (int)68.96 = 68, and
        // ping_pang is (int)(100 / 3.35) = (int)29.85 = 29. Activities that share a divisor always
        // show equal figures.
        int walk = (int) (calories / 1.45);
        int parachute = (int) (calories / 6.7);
        int fastWalk = (int) (calories / 9.25);
        int slowJumpingRope = (int) (calories / 7.81666666666666666);
        int fastJumpingRope = (int) (calories / 12.28333333333333333);
        int ride = (int) (calories / 7.81666666666666666);
        int slowSwimming = (int) (calories / 6.7);
        int swimming = (int) (calories / 5.58333333333333333);
        int frogSwimming = (int) (calories / 10.05);
        int ping_pang = (int) (calories / 3.35);
        int badminton = (int) (calories / 3.91666666666666666);
        int mountainClimbing = (int) (calories / 7.81666666666666666);
        int dance = (int) (calories / 3.91666666666666666);
        int aerobicsDance = (int) (calories / 6.15);
        int yoga = (int) (calories / 1.68333333333333333);
        int stepMachine = (int) (calories / 6.15);
        int gymnastics = (int) (calories / 7.81666666666666666);
        int pilates = (int) (calories / 3.35);
        int fitness = (int) (calories / 5.58333333333333333);

        // The order of the add calls is the order the adapter receives. Each row gets the icon
        // resource id as a string, a display name, the same unit string and the computed figure.
        // Trailing spaces inside some names are part of the displayed text.
        List<SimpleListDataBean> list = new ArrayList<>();
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_sanbu + "", "散步", "克", walk));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_mangpao + "", "慢跑 ", "克", parachute));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_kuaizou + "", "快走（8公里/小时） ", "克", fastWalk));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_tiaosheng + "", "慢速跳绳", "克", slowJumpingRope));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_tiaosheng + "", "快速跳绳", "克", fastJumpingRope));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_qi + "", "骑自行车 ", "克", ride));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_manyong + "", "慢速游泳", "克", slowSwimming));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_youyong + "", "游泳", "克", swimming));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_wawo + "", "蛙泳 ", "克", frogSwimming));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_pingpang + "", "乒乓球", "克", ping_pang));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_yumao + "", "羽毛球", "克", badminton));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_pashan + "", "爬山 ", "克", mountainClimbing));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_tiaowu + "", "跳舞", "克", dance));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_youyang + "", "有氧舞蹈", "克", aerobicsDance));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_yuga + "", "瑜伽 ", "克", yoga));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_tabanji + "", "踏板机", "克", stepMachine));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_tiaocao + "", "体操", "克", gymnastics));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_jianmei + "", "健美操 ", "克", pilates));
        list.add(new SimpleListDataBean(R.mipmap.icon_sport_jianfei + "", "减肥操", "克", fitness));

        // A new adapter is built on each call, replacing whatever the list view held before.
        RecommendSportAdapter adapter = new RecommendSportAdapter(this, list);
        suggestList.setAdapter(adapter);

    }
}
