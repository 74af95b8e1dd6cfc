/*
 * Lists selectable exercise types, each with an icon and a calorie figure, and returns the tapped
 * one to the caller as an Intent result. The catalogue sits in two static maps filled once at
 * class initialization from three arrays indexed together; the calorie map is a LinkedHashMap, so
 * iterating it keeps array order. initData turns the maps into SportProjectBean items on a
 * background thread and then, on the UI thread, refills the list the adapter displays.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SportProjectAdapter;
import com.telnolio.glycuresis.bean.SportProjectBean;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.helper.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SportTypeActivity extends AppNotiBarActivityParent implements Lifecycle {
    /**
     * Passed to setResult together with the chosen bean, which the caller reads under
     * RES_SPORT_TYPE_KEY.
     */
    public static final int SPORT_TYPE_RESULT_CODE = 1;

    public static final String RES_SPORT_TYPE_KEY = "RES_SPORT_TYPE";
    /**
     * Insertion order here is the order of rows on screen.
     */
    public static LinkedHashMap<String, Integer> sportCalories = new LinkedHashMap<String, Integer>();
    private static final Map<String, Integer> sportIcons = new HashMap<String, Integer>();
    static {
        // Entry i of the names, calorie and icon arrays describes the same sport; each array holds
        // 35 entries, and the loop runs over the calorie array's length, so a new sport must be
        // appended to all three at the same index.
        String[] sportNames = new String[]{"散步", "走路上班或上学", "快走（8公里/小时）", "慢跑", "走跑结合", "慢速跳绳", "快速跳绳", "下楼", "上楼", "骑自行车",
                "慢速游泳", "游泳", "蛙泳", "乒乓球", "羽毛球", "爬山", "举重", "跳舞", "有氧舞蹈", "瑜伽",
                "伸展运动", "踏板机", "体操", "健美操", "减肥操", "采购食物", "打扫房间", "家务劳动", "拖地", "擦地板",
                "做饭", "洗碗", "遛狗", "抱小孩", "淋浴"};
        int[] sportCaloriesValue = new int[]{87, 154, 555, 402, 134, 469, 737, 134, 469, 469,
                402, 335, 603, 201, 235, 469, 737, 235, 369, 101,
                101, 369, 469, 201, 335, 87, 268, 168, 168, 188,
                101, 87, 134, 134, 67};
        int[] sportIconIds = new int[]{R.mipmap.sport_walk_0012x, R.mipmap.sport_job_0022x, R.mipmap.img_kuaizou2x, R.mipmap.sport_run_0032x, R.mipmap.sport_walk_run_0042x,
                R.mipmap.sport_jump_0052x, R.mipmap.sport_fast_jump_rope_0062x, R.mipmap.sport_downstairs_0082x, R.mipmap.sport_upstairs_0072x, R.mipmap.sport_bicycle_0092x,
                R.mipmap.sport_slow_swimming_0102x, R.mipmap.sport_swimming_0102x, R.mipmap.sport_free_swimming_0112x, R.mipmap.sport_pingpang_0122x, R.mipmap.sport_badminton_0132x,
                R.mipmap.sport_climb_0142x, R.mipmap.sport_weight_0152x, R.mipmap.sport_dance_0162x, R.mipmap.sport_air_dance_0182x, R.mipmap.sport_yoga_0192x,
                R.mipmap.sport_stretch_0202x, R.mipmap.sport_tread_plate_0212x, R.mipmap.sport_gymnastics_0222x, R.mipmap.sport_aerobics_0232x, R.mipmap.sport_lose_weight_0242x,
                R.mipmap.sport_shopping_0252x, R.mipmap.sport_room_0262x, R.mipmap.sport_housework_0272x, R.mipmap.sport_drag_0282x, R.mipmap.sport_wipe_0292x,
                R.mipmap.sport_cook_0302x, R.mipmap.sport_wash_0312x, R.mipmap.sport_dog_0322x, R.mipmap.sport_baby_0332x, R.mipmap.sport_shower_0342x};
        LogUtils.logInfo("SportTypeActivity static block invoked!");
        for (int i = 0; i < sportCaloriesValue.length; i++) {
            // A repeated name would overwrite the earlier value in both maps, and the
            // LinkedHashMap keeps that name at its first position.
            sportCalories.put(sportNames[i], sportCaloriesValue[i]);
            sportIcons.put(sportNames[i], sportIconIds[i]);
        }
    }

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;

    @ViewInject(R.id.lv_sport_project)
    private ListView listView;
    private SportProjectAdapter adapter;
    /**
     * The adapter holds this same list, and it is changed only on the UI thread.
     */
    private List<SportProjectBean> projects = new ArrayList<SportProjectBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_type);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Only the left button gets a listener; null is passed for the right one.
        TitleBarViews.setupIconTitleBar(topBar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, null, getString(R.string.sport_type));
        // onLoad creates the adapter before initData's worker posts items to it.
        onLoad();
        initData();
    }

    @Override
    public void onLoad() {

        adapter = new SportProjectAdapter(this, projects);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SportProjectBean selectedProject = projects.get(position);
                Intent sportType = new Intent();
                // Sent as an Intent extra, so SportProjectBean must be Serializable or Parcelable
                // for this overload to compile.
                sportType.putExtra(RES_SPORT_TYPE_KEY, selectedProject);
                setResult(SPORT_TYPE_RESULT_CODE, sportType);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        showProgress();
        // Builds the list off the UI thread, then swaps it into the adapter's list on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SportProjectBean> built = new ArrayList<SportProjectBean>();
                for (Map.Entry<String, Integer> entry : sportCalories.entrySet()) {
                    String name = entry.getKey();
                    int kal = entry.getValue();
                    // Unboxing needs an icon for every name in sportCalories; the static block
                    // puts both values for each name.
                    int iconId = sportIcons.get(name);
                    // Every item gets the fixed arguments 0 and 60 alongside its icon, name and
                    // calorie value.
                    SportProjectBean project = new SportProjectBean(iconId, name, 0, kal, 60);
                    built.add(project);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refilling in place on the UI thread keeps the adapter's list from being
                        // changed on the worker thread.
                        projects.clear();
                        projects.addAll(built);
                        adapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }
        }).start();

    }

}
