/*
 * Builds a screen for picking foods and their weights for a meal record, and returns
 * RESULT_CONFIRM or RESULT_CANCEL to the caller. initData fetches the food categories and stores
 * their names and beans in two parallel lists. Only after that parse succeeds does onLoad build
 * the category tabs, the list adapter and every listener. Checking a tab starts a fresh paged load
 * of that category's foods, and reaching the bottom of the list appends the next page. Each weight
 * the user picks is written into the static map RecordEatingActivity.selectedFoods, keyed by food
 * id. That map is the only selection state, and refreshSelectedState mirrors its size into the
 * counter and the confirm button.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FoodRecordAdapter;
import com.telnolio.glycuresis.adapter.FoodListAdapter;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.FoodClassifyBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.RulerWheel;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.dialog.DimPopupWindow;
import com.telnolio.glycuresis.dialog.RulerWeightPopupWindow;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddEatingFoodActivity extends AppNotiBarActivityParent implements OnClickListener, Lifecycle{

    /**
     * Custom result codes for the caller, separate from RESULT_OK (-1) and RESULT_CANCELED (0). No
     * Intent data goes with them because the selection already lives in
     * RecordEatingActivity.selectedFoods. onActivityResult also uses RESULT_CONFIRM to read the
     * search screen's result.
     */
    public static final int RESULT_CONFIRM = 1;
    public static final int RESULT_CANCEL = 2;

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.rg_top)
    private MyRadioGroup classifyGroup;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.lv_food)
    private ListView foodListView;
    @ViewInject(R.id.tv_empty)
    private TextView emptyView;
    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;
    @ViewInject(R.id.tv_food_num)
    private TextView foodNumText;
    @ViewInject(R.id.linear_selected)
    private LinearLayout selectedLayout;
    @ViewInject(R.id.food_select)
    private TextView foodSelectText;
    @ViewInject(R.id.horizontal_scrollview)
    private HorizontalScrollView scrollView;
    /**
     * Filled only by initData, by appending. The tab listener matches the first name that is
     * equal, so a repeated category name always maps to its first index.
     */
    private List<String> classifyNames = new ArrayList<>();
    private List<FoodClassifyBean> classifyList = new ArrayList<>();

    /**
     * One-based page to request next. A fresh load sets it back to 1, and it only advances after a
     * page that HttpHelper.hasPage accepts.
     */
    private int pageNum = 1;
    /**
     * Generation counter for fresh loads. Each callback captures its value and drops the response
     * if the value has since changed. For example, switching tabs while page 2 is in flight with
     * loadSeq 3 raises it to 4, so that late page is never added to the new category's list.
     * Append loads don't raise it.
     */
    private int loadSeq;
    private FoodListAdapter foodAdapter;
    /**
     * The same list object is handed to foodAdapter, so it is only changed in place and then
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<FoodBean> foodList = new ArrayList<>();

    /**
     * Sent as cat_id. It stays 0 until a tab is checked.
     */
    private int currentCatId;
    private ConfirmDialog confirmDialog;
    /**
     * Size of selectedFoods cached by the last refreshSelectedState. The back arrow and
     * onBackPressed decide from this cached value.
     */
    private int selectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eating_food);
        // Fills every @ViewInject field, so all the later lines that touch those views depend on
        // this running first.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBar, this, this, getString(R.string.food_classify));
        rightIcon.setImageResource(R.mipmap.icon_top_search_gray);
        // Starts the category request. The list and tabs stay empty until it returns.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // selectedFoods is static and can change while this screen is hidden, for example from the
        // search screen, so the counter is re-read every time the screen returns.
        refreshSelectedState();
    }

    @Override
    public void onLoad() {
        // The listener below expects each generated button's tag to be its category name string,
        // because it compares the tag with classifyNames.
        classifyGroup.addItemsAutoWidth(classifyNames, R.layout.view_radiobuttom_simple);
        classifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedButton = (RadioButton)findViewById(checkedId);
                String checkedTag = (String) checkedButton.getTag();
                LogUtils.logInfo("group.checkedTag----" + checkedTag);
                for (int i =0; i<classifyNames.size(); i++){
                    // Index i is valid for classifyList too, because classifyNames and
                    // classifyList are filled together in the same loop in initData, so their
                    // entries line up one for one.
                    if (checkedTag.equals(classifyNames.get(i))){
                        // The category id for the request is taken from this bean's getCount, and
                        // loadFoods(false) then replaces the whole list.
                        currentCatId = classifyList.get(i).getCount();
                        loadFoods(false);
                        // scroll the tab strip towards the checked classify
                        int item_width = ((AppConstants.screenWidth - AppConstants.screenWidth/4/2)/4);
                        // Integer arithmetic; the tab width is taken as (screenWidth minus one
                        // eighth of it) divided by 4. With 1080: 1080/4/2 = 135, (1080 - 135)/4 =
                        // 236, so tab i = 3 scrolls to 2*236 - 118 = 354. Tabs 0 and 1 give
                        // negative offsets, which HorizontalScrollView limits to its scroll range.
                        int b = i - 1;
                        int c = b * item_width - item_width /2;
                        LogUtils.logDebug("onAttachedToWindow111-------"+i+"____"+c);
                        scrollView.smoothScrollTo(c, 0);
                        break;
                    }
                }
            }
        });

        // The adapter is created only here. That means loadFoods, which calls foodAdapter without
        // a null check, can only run after a successful category parse.
        foodAdapter = new FoodListAdapter(this, foodList);
        foodListView.setAdapter(foodAdapter);

        // Pull-to-refresh is off, so the only gesture left is load-more at the bottom, which
        // appends pages.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadFoods(true);
            }
        });

        foodListView.setEmptyView(emptyView);

        foodListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.onEvent(AddEatingFoodActivity.this, "102_003006", null);
                // position indexes foodList directly, which is the list the adapter shows.
                final FoodBean foodBean = foodList.get(position);
                final int foodId = foodBean.getId();
                int sgi = foodBean.getCount();
                int unit = foodBean.getUnit();
                // The weight is truncated to int. A 0 means no weight has been chosen yet, so the
                // ruler opens at 100 instead.
                int weight = (int) foodBean.getTotalWeight();
                final String title = foodBean.getFirstTitle();

                final RulerWeightPopupWindow finalWeightPopup = new RulerWeightPopupWindow(AddEatingFoodActivity.this);
                finalWeightPopup.setTitleText(title);
                // Multiplying by 1.0f forces float division: 150 and 100 give 1.5 rather than the
                // integer 1.
                finalWeightPopup.setSelectedWeight(weight == 0? 100:weight, sgi * 1.0f / unit);
                finalWeightPopup.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(AddEatingFoodActivity.this, "102_003008", null);
                        int weightStr = (int) finalWeightPopup.getWeight();
                        // The list bean itself goes into the map. After this, the row and the map
                        // share one object, so later weight changes through either one show in
                        // both.
                        foodBean.setTotalWeight(weightStr);

                        // A weight of 0 removes the food from the selection. Any other weight puts
                        // it in, replacing an earlier entry with the same id, so picking a food
                        // again updates it rather than adding it twice.
                        if (weightStr == 0) {
                            if (RecordEatingActivity.selectedFoods.containsKey(foodId)) {
                                RecordEatingActivity.selectedFoods.remove(foodId);
                            }
                        } else {
                            RecordEatingActivity.selectedFoods.put(foodId, foodBean);
                        }
                        // The counter and button are updated first, and then the rows are redrawn
                        // with the new weight.
                        refreshSelectedState();
                        foodAdapter.notifyDataSetChanged();
                    }
                });
                finalWeightPopup.setScrollingListener(new RulerWheel.OnRulerChangeListener() {
                    @Override
                    public void onValueChanged(RulerWheel wheel, Object newValue, Object oldValue) {
                        AnalyticsUtils.onEvent(AddEatingFoodActivity.this, "102_003007", null);
                    }

                    @Override
                    public void onScrollStart(RulerWheel wheel) {

                    }

                    @Override
                    public void onScrollEnd(RulerWheel wheel) {

                    }
                });
                // confirmButton only supplies the window. Gravity.BOTTOM pins the ruler to the
                // bottom of the screen.
                finalWeightPopup.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
            }
        });

        selectedLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Example: with 0 foods the button is grey and disabled and the counter reads 0. With 3 foods
     * it is green and enabled and the counter reads 3.
     */
    private void refreshSelectedState(){
        selectedCount = RecordEatingActivity.selectedFoods.size();
        if (selectedCount == 0){
            Drawable disableDrawable = getResources().getDrawable(R.mipmap.ic_n_meal_nor2x);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
            // from the drawable's own minimum size.
            disableDrawable.setBounds(0, 0, disableDrawable.getMinimumWidth(), disableDrawable.getMinimumHeight());
            confirmButton.setBackgroundColor(Color.parseColor("#C7C7C7"));
            foodSelectText.setCompoundDrawables(disableDrawable, null, null, null);
            confirmButton.setEnabled(false);
        }else {
            Drawable enableDrawable = getResources().getDrawable(R.mipmap.ic_n_meal_sel);
            enableDrawable.setBounds(0, 0, enableDrawable.getMinimumWidth(), enableDrawable.getMinimumHeight());
            confirmButton.setBackgroundColor(Color.parseColor("#05d380"));
            foodSelectText.setCompoundDrawables(enableDrawable, null, null, null);
            confirmButton.setEnabled(true);
        }
        // The count is turned into a String first, because setText(int) would treat the number as
        // a string resource id.
        foodNumText.setText(""+selectedCount);
    }

    @Override
    public void initData() {
        // The progress shown here is dismissed on both the parse path and the error path.
        showProgress();
        final String url0 = "https://api.diet-service.example/webapp/Foodmaterialindex/lists_ingredientcat";
        Map<String, String> params0 = new HashMap<>();
        params0.put("AccessToken", "");
        HttpHelper.postParams(url0, params0, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseResult((String) result);
            }

            public void parseResult(String result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // The code expects a "result" array whose items hold image_url, name and id. A
                    // missing key throws and stops the loop: categories added before it stay in
                    // the lists, but onLoad is not called, so no tabs are built.
                    JSONArray array = obj.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String image_url = jsonObject.getString("image_url");
                        String name = jsonObject.getString("name");
                        int id = jsonObject.getInt("id");

                        classifyNames.add(name);
                        classifyList.add((new FoodClassifyBean(image_url, name, "", id)));
                    }
                    // The only place onLoad is called, so the tabs and the food list exist only
                    // after a successful parse.
                    onLoad();
                } catch (JSONException e) {
                    LogUtils.logError(getString(R.string.error_format_json, url0));
                    e.printStackTrace();
                    report(url0, null, null);
                }
                // This runs whether or not the parse threw, because the catch does not return.
                dismissProgress();
            }

            @Override
            public void onErr(Throwable e, boolean b) {
                report(url0, null, null);
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_left comes from the title bar, which received this activity as its click listener in
        // onCreate.
        switch (v.getId()){
            case R.id.iv_left:
                if (selectedCount > 0){
                    showDiscardDialog();
                }else {
                    setResult(RESULT_CANCEL);
                    finish();
                }
                break;
            case R.id.iv_right:
                Intent intent = new Intent(AddEatingFoodActivity.this, SearchFood4SelectActivity.class);
                // onActivityResult ignores the request code and only reads resultCode.
                startActivityForResult(intent, 1);
                break;
            case R.id.linear_selected:
                showSelectedPopup(selectedLayout);
                break;
            case R.id.btn_confirm:
                AnalyticsUtils.onEvent(this, "102_003009", null);
                // The selection is already in the static map, so finishing with RESULT_CONFIRM is
                // all the caller receives.
                setResult(RESULT_CONFIRM);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity only closes through the finish calls here or in the
        // discard dialog.
        if (selectedCount > 0){
            showDiscardDialog();
        }else {
            setResult(RESULT_CANCEL);
            finish();
        }
    }

    private void showDiscardDialog() {
        // A new dialog is made on each call and kept in a field so the anonymous listeners can
        // dismiss it.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("确认放弃已添加的食物?");
        confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // selectedFoods is not touched here; the caller only receives RESULT_CANCEL.
                setResult(RESULT_CANCEL);
                finish();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void loadFoods(boolean isAppend){
        // A fresh load (isAppend false) empties the list, goes back to page 1, turns load-more on
        // again and starts a new generation. An append load keeps all of that and only requests
        // pageNum.
        if (!isAppend) {
            showProgress();
            foodList.clear();
            foodAdapter.notifyDataSetChanged();
            pageNum = 1;
            refreshLayout.setLoadingEnable(true);
        }
        if (!isAppend) {
            loadSeq++;
        }
        final int seq = loadSeq;
        final boolean append = isAppend;
        String url = "https://api.diet-service.example/webapp/Foodmaterialindex/lists_ingredient";
        Map<String, String> params = new HashMap<>();
        params.put("page_num", ""+pageNum);
        // The same page size of 20 is passed to HttpHelper.hasPage below, so the two must change
        // together.
        params.put("page_size", "20");
        params.put("cat_id", ""+currentCatId);
        HttpHelper.postParams(url, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                // A stale response returns before dismissProgress. The newer request's own
                // callback ends the progress.
                if (seq != loadSeq) {
                    return;
                }
                parseFoods((String) result);
            }

            public void parseFoods(String result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int id = jsonObject.getInt("id");
                        String name = jsonObject.getString("name");
                        String image_url = jsonObject.getString("image_url");
                        int energykcal = jsonObject.getInt("energykcal");
                        FoodBean foodBean = new FoodBean(image_url, name, "", energykcal);
                        foodBean.setId(id);
                        // The weight chosen earlier is copied into the new bean so the row shows
                        // it. Until the user confirms a weight again, the row and the map hold
                        // different objects for this id.
                        if (RecordEatingActivity.selectedFoods.containsKey(id)) {
                            FoodBean foodBean1 = RecordEatingActivity.selectedFoods.get(id);
                            foodBean.setTotalWeight(foodBean1.getTotalWeight());
                        }
                        foodList.add(foodBean);
                    }
                    foodAdapter.notifyDataSetChanged();

                    // A page that hasPage rejects is treated as the last one, and load-more is
                    // turned off until the next fresh load.
                    if (HttpHelper.hasPage(pageNum, 20, foodList)) {
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingEnable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable e, boolean b) {
                if (seq != loadSeq) {
                    return;
                }
                dismissProgress();
                // The error body is expected to be JSON. Its "message" is shown as a toast, and a
                // body that isn't JSON is only logged.
                if (e instanceof HttpException) {//网络错误
                    HttpException httpEx = (HttpException) e;
                    try {
                        String errorMsg = httpEx.getResult();
                        JSONObject jsonObject =  new JSONObject(errorMsg);
                        if (jsonObject.has("message")){
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                }
                // A failed fresh load empties the list and stops further paging; a failed
                // load-more keeps the foods already loaded.
                if (!append) {
                    foodList.clear();
                }
                foodAdapter.notifyDataSetChanged();
                // Turning load-more off when nothing is listed stops the bottom of the empty list
                // from requesting again.
                if (foodList.size() == 0){
                    refreshLayout.setLoadingEnable(false);
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        refreshLayout.setLoading(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_CONFIRM == resultCode){
            refreshSelectedState();
            for (int i = 0; i < foodList.size(); i++){
                int id = foodList.get(i).getId();
                if (RecordEatingActivity.selectedFoods.containsKey(id)) {
                    FoodBean foodBean1 = RecordEatingActivity.selectedFoods.get(id);
                    float totalWeight = foodBean1.getTotalWeight();
                    foodList.get(i).setTotalWeight(totalWeight);
                }
            }
            // foodAdapter is still null if the category request failed and onLoad never ran.
            if (foodAdapter != null) {
                foodAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the current selection in a bottom popup. selectedList is a snapshot of the map's
     * values, in the map's iteration order, and removals are applied to both the snapshot and the
     * map.
     */
    private void showSelectedPopup(final View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_already_select_food, null);
        final DimPopupWindow popupWindow = new DimPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) view.findViewById(R.id.lv_aready_food);
        TextView tvClearAll = (TextView) view.findViewById(R.id.tv_right);
        // The parent window is dimmed before the popup is shown.
        popupWindow.dimParentWindow(this);
        Map<Integer, FoodBean> map = RecordEatingActivity.selectedFoods;
        final List<FoodBean> selectedList = new ArrayList<>();
        for (Map.Entry<Integer, FoodBean> entry : map.entrySet()) {
            selectedList.add(entry.getValue());
        }
        final FoodRecordAdapter foodRecordAdapter = new FoodRecordAdapter(this, selectedList);
        foodRecordAdapter.setDetailMode(true);
        foodRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FoodBean foodBean = selectedList.get(position);
                // Setting the weight to 0 reaches a row in foodList only when that row and the map
                // share one bean, as they do after a weight is confirmed in the ruler popup.
                foodBean.setTotalWeight(0);
                foodAdapter.notifyDataSetChanged();
                RecordEatingActivity.selectedFoods.remove(foodBean.getId());
                selectedList.remove(foodBean);
                foodRecordAdapter.notifyDataSetChanged();

                refreshSelectedState();
            }
        });
        listView.setAdapter(foodRecordAdapter);
        tvClearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear all: every snapshot bean gets weight 0, then the map and the snapshot are
                // emptied, and the counter drops to 0, which disables confirm.
                for (FoodBean foodBean : selectedList) {
                    foodBean.setTotalWeight(0);
                }
                foodAdapter.notifyDataSetChanged();
                RecordEatingActivity.selectedFoods.clear();
                selectedList.clear();
                foodRecordAdapter.notifyDataSetChanged();
                refreshSelectedState();
            }
        });
        // selectedLayout only supplies the window. The popup sits at the bottom, like the weight
        // ruler.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }
}
