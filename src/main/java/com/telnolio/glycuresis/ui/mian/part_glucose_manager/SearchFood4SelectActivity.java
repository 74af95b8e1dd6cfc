/*
 * Lets the user pick a food from the inherited search results and set its weight. The choice is
 * written into RecordEatingActivity.selectedFoods, a static map keyed by food id, and the screen
 * then finishes with RESULT_SELECTED. onCreate injects the views, styles the status bar, and then
 * calls onLoad and initData. The onLoad override adds a result-list click that opens a ruler popup
 * seeded with the weight already chosen for that food.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.dialog.RulerWeightPopupWindow;
import com.telnolio.glycuresis.ui.mian.part_home.SearchActivity;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import me.gujun.android.taggroup.TagGroup;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @des:添加食物时的食物搜索界面
 */

public class SearchFood4SelectActivity extends SearchActivity {

    /**
     * Result code the caller receives whenever this screen changed the map.
     */
    public final static int RESULT_SELECTED = 1;//选择结果

    /**
     * The status bar style in onCreate is applied to this view.
     */
    @ViewInject(R.id.status_view)
    private View statusView2;

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @ViewInject(R.id.searchview)
    private EditText searchView2;

    @ViewInject(R.id.btn_search)
    private Button btnSearch2;
    @ViewInject(R.id.btn_clear_history)
    private Button btnClearHistory;
    @ViewInject(R.id.tag_group)
    private TagGroup tagGroup2;
    @ViewInject(R.id.lv_history)
    private ListView lvHistory;
    @ViewInject(R.id.lv_result)
    private ListView lvResult;

    @ViewInject(R.id.linear_search_mode)
    private LinearLayout linearSearchMode;
    @ViewInject(R.id.linear_result_mode)
    private LinearLayout linearResultMode;
    @ViewInject(R.id.tv_empty)
    private TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_food4_select);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView2, true, Color.WHITE, false);
        // Called after injection, so lvResult is already set when onLoad attaches its listener.
        onLoad();
        initData();
    }

    @Override
    public void onLoad() {
        super.onLoad();
       lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // Index i is used directly on getFoodList(), so that list must match the rows
               // lvResult shows.
               final FoodBean foodBean = getFoodList().get(i);
               final int foodId = foodBean.getId();
               final int unit = foodBean.getUnit();
               final String foodName = foodBean.getFirstTitle();
               //回到的时候,foodbean中的totalWeight就是重量
               if (RecordEatingActivity.selectedFoods.containsKey(foodId)) {
                   foodBean.setTotalWeight(RecordEatingActivity.selectedFoods.get(foodId).getTotalWeight());
               }
               int startWeight = (int) foodBean.getTotalWeight();
               // A zero weight, such as for a food not weighed yet, starts the ruler at 100.
               startWeight = startWeight == 0 ? 100 : startWeight;
               final RulerWeightPopupWindow popup = new RulerWeightPopupWindow(SearchFood4SelectActivity.this);
               popup.setTitleText(foodName);
               // Float division keeps the fraction: unit 250 gives 2.5, where integer division
               // would give 2.
               popup.setSelectedWeight(startWeight, unit * 1f / 100);
               popup.setConfirmListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       int getweight = (int) popup.getWeight();
                       // The listed bean is updated as well, so opening it again on this screen
                       // shows the new weight.
                       foodBean.setTotalWeight(getweight);
                       // Zero removes an existing selection and closes the screen; for a food not
                       // yet selected, the map is left unchanged and the activity stays open.
                       if (getweight == 0) {
                           if (RecordEatingActivity.selectedFoods.containsKey(foodId)) {
                               RecordEatingActivity.selectedFoods.remove(foodId);
                               setResult(RESULT_SELECTED);
                               finish();
                           }
                       } else {
                           // A new bean is stored with the id, image, titles and unit, plus 100 as
                           // the last constructor argument, so the map does not share the search
                           // list's object. put replaces any earlier entry for the same id.
                           FoodBean foodBean2 = new FoodBean(foodId, foodBean.getUrlImg(), foodBean.getFirstTitle(), foodBean.getSecondTitle(), unit, 100);
                           foodBean2.setTotalWeight(getweight);
                           RecordEatingActivity.selectedFoods.put(foodId, foodBean2);
                           setResult(RESULT_SELECTED);
                           finish();
                       }
                   }
               });
               popup.showAtLocation(SearchFood4SelectActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
           }
       });
    }


}
