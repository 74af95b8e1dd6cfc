/*
 * Runs a food search screen that shows the saved search history and the hot keywords from the
 * server while idle, and switches to a result list once a search returns. onCreate binds the
 * views, onLoad wires the adapters and listeners, and initData loads the history from the local
 * database on a worker thread and requests the hot keywords. Each text change cancels the pending
 * request and starts a live search. The search button runs the same searchFoods path with
 * searchTriggered set, which also saves the keyword to history and shows a progress dialog.
 * parseResult appends to foodList, so every caller clears it and resets pageNum first.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FoodAdapter2;
import com.telnolio.glycuresis.adapter.ItemActionAdapter;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.SearchFoodHistoryBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 食物搜索页面，有本地数据库保存的搜索历史
 * 可以根据后台返回值来显示热搜索词来更新
 */
public class SearchActivity extends AppNotiBarActivityParent implements Lifecycle, ItemSelectionListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    /**
     * True only after the search button is pressed, and reset to false by every non-empty text
     * change; searchFoods and its callbacks read it to decide whether to save history and whether
     * to show and dismiss the progress dialog.
     */
    private boolean searchTriggered;

    @ViewInject(R.id.iv_left)
    private ImageView backIcon;

    @ViewInject(R.id.searchview)
    private EditText searchInput;

    @ViewInject(R.id.btn_search)
    private Button searchButton;

    @ViewInject(R.id.btn_clear_history)
    private TextView clearHistoryText;

    @ViewInject(R.id.tag_group)
    private TagGroup tagGroup;

    @ViewInject(R.id.lv_history)
    private ListView historyList;

    @ViewInject(R.id.lv_result)
    private ListView resultList;

    @ViewInject(R.id.linear_search_mode)
    private LinearLayout searchModeLayout;

    @ViewInject(R.id.linear_result_mode)
    private LinearLayout resultModeLayout;

    /**
     * 适配器会将返回的信息输入到这个数据源中
     * 就是所对应的食物集合
     */
    private List<FoodBean> foodList = new ArrayList<>();

    /**
     * 搜索结果为空时显示的空布局
     */
    @ViewInject(R.id.tv_empty)
    private LinearLayout emptyView;

    /**
     * 删除图标
     */
    @ViewInject(R.id.iv_delete)
    private ImageView deleteIcon;

    /**
     * 搜索历史
     */
    @ViewInject(R.id.tv_history)
    private TextView historyTitle;

    /**
     * 列表页数记录，作为请求参数page_num
     */
    public int pageNum = 1;

    /**
     * 显示在页面的搜索关键词历史记录信息
     */
    public ItemActionAdapter historyAdapter;

    private FoodAdapter2 foodAdapter;
    /**
     * Keywords shown in the history list, newest first as loaded; every change to it is followed
     * by historyAdapter.notifyDataSetChanged and refreshHistoryVisibility.
     */
    public List<String> historyKeywords = new ArrayList<>();


    /**
     * Handle of the latest search request, kept so that the next search or text change can cancel
     * it; null until the first search.
     */
    private Callback.Cancelable searchCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //绑定和注册事件监听器
        setContentView(R.layout.activity_search);
        // Binds the @ViewInject fields and @Event handlers to the layout just set; the fields are
        // null before this, so it must come before onLoad.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);

        //加载动态布局
        onLoad();
        // initData must come after onLoad: loadHistory ends by notifying historyAdapter, which
        // onLoad creates.
        initData();
    }

    /**
     * onViewClick方法用于加载绑定当前布局中的事件
     * @param v 传入的查看对象
     */
    @Event(value = {R.id.iv_left, R.id.iv_delete,
            R.id.btn_search, R.id.btn_clear_history})
    private void onViewClick(View v) {
        //返回键直接finish当前的页面
        //删除键点击后会清空EditText中的文字内容并重新加载历史记录
        //搜索键会以当前EditText中的内容进行搜索
        //清除存储在本地数据库的历史搜索记录并刷新
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Clearing the text fires the TextWatcher, which hides the delete icon and returns to
            // the search mode layout; loadHistory then rereads the database so that keywords saved
            // by button searches appear.
            case R.id.iv_delete:
                searchInput.setText("");
                searchInput.setSelection(0);

                loadHistory();

                break;
            case R.id.btn_search:
                // Set before the empty check so that searchFoods saves this keyword and shows the
                // progress dialog.
                searchTriggered = true;
                if (searchInput.getText().toString().equals("")) {
                    //当用户在搜索栏什么都没有输入的时候点击搜索记录提示信息
                    ToastUtils.showToast(SearchActivity.this, R.string.please_input_msg);
                } else {
                    // Stops a live search still in flight before foodList is cleared for this one.
                    if (searchCall != null) {
                        searchCall.cancel();
                    }
                    pageNum = 1;
                    foodList.clear();
                    searchFoods(searchInput.getText().toString());
                }
                break;
            case R.id.btn_clear_history:

                try {
                    // A failed delete is only logged, and the in-memory list below is cleared
                    // anyway.
                    DbManager.execute("delete from search_food_his");
                } catch (DbException e) {
                    e.printStackTrace();
                }

                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
                refreshHistoryVisibility();
                break;
        }
    }

    /**
     * Hides the clear button and the history title when there are no keywords, and shows both
     * otherwise.
     */
    void refreshHistoryVisibility(){
        //清除历史按钮和历史标题的显示判定
        if (historyKeywords.size() == 0){
            clearHistoryText.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }else {
            clearHistoryText.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动态加载需要的布局
     */
    @Override
    public void onLoad() {
        //标签事件的监听
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String s) {
                //对输入布框中进行赋值
                searchInput.setText(s);
                // Setting the text fires the TextWatcher, so tapping a hot keyword starts a live
                // search without saving it to history.
                searchInput.setSelection(s.length());
            }
        });
        // At startup historyKeywords is still empty here, so both history views start hidden until
        // loadHistory fills the list.
        refreshHistoryVisibility();

        historyAdapter = new ItemActionAdapter(SearchActivity.this, historyKeywords);
        historyAdapter.setItemActionListener(SearchActivity.this);
        historyList.setAdapter(historyAdapter);

        foodAdapter = new FoodAdapter2(SearchActivity.this, foodList);

        resultList.setAdapter(foodAdapter);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                //传入食物id给饮食详情界面

                FoodBean food_bean = foodList.get(position);

                // position is used directly as an index into foodList, the list given to
                // foodAdapter, and only the food id is passed on.
                Intent intent = new Intent(SearchActivity.this, FoodDetailActivity2.class);

                intent.putExtra("foodId", food_bean.getId());

                startActivity(intent);

            }
        });

        //设置列表界面的空布局，用于对占无内容时候的处理占位呈现
        resultList.setEmptyView(emptyView);
        //为编辑输入框添加文字变化监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cancels first so that a request for older text cannot deliver results after the
                // list is cleared for the new text.
                if (searchCall != null) {
                    searchCall.cancel();
                }
                // Empty text returns to the history and hot keyword view without sending any
                // request.
                if (("").equals(s.toString())) {
                    deleteIcon.setVisibility(View.GONE);
                    resultModeLayout.setVisibility(View.GONE);
                    searchModeLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                    // Typing counts as a live search, so no history is saved and no dialog is
                    // shown. Example: typing a, p, p sends requests for a, ap and app, and each
                    // new one cancels the one before.
                    searchTriggered = false;
                    pageNum = 1;
                    foodList.clear();
                    searchFoods(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 刷新界面
     */
    @Override
    public void initData() {
        // Both the success and the error callback call dismissProgress, so this dialog is always
        // closed.
        showProgress();
        //获取显示在页面的搜索记录，需要从本地数据库中提取
        loadHistory();
        // The response must hold result.keyword as an array of strings.
        Map<String,String> param = new HashMap<>();
        param.put("AccessToken","");
        param.put("way","2");
        HttpHelper.postParams("http://api.health-app.example/webapp/Hotkeywordindex/read", param, new BaseHttpCallback() {

            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);

            }
            // If a field is missing or has the wrong type, the JSONException is only logged and
            // the tags stay as they were.
            public void handleResponse(String resultStatus) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStatus);
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    JSONArray jsonArray = result1.getJSONArray("keyword");
                    String[] strs = new String[jsonArray.length()];
                    for(int i = 0 ; i < jsonArray.length() ; i++) {
                        strs[i] = jsonArray.getString(i);
                    }
                    //将热搜关键词显示在标签组中
                    tagGroup.setTags(strs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

                dismissProgress();
            }
        });

    }



    private void loadHistory(){

        // Queries on a worker thread and applies the result on the UI thread, where the adapter
        // and the views must be changed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchFoodHistoryBean> historyBeen = null;
                try {
                    // orderBy with true sorts by date_long descending, so the most recent search
                    // comes first.
                    historyBeen = DbManager.select(SearchFoodHistoryBean.class
                    ).orderBy("date_long",true).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // This final copy can be captured by the inner Runnable; it stays null when the
                // query failed.
                final List<SearchFoodHistoryBean> loaded = historyBeen;

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // After a failed query the current keywords are kept, but the
                                // adapter and the visibility are still refreshed.
                                if (loaded != null) {

                                    historyKeywords.clear();
                                    for (int i=0;i<loaded.size();i++) {
                                        historyKeywords.add(loaded.get(i).getFoodName());
                                    }
                                }
                                historyAdapter.notifyDataSetChanged();
                                refreshHistoryVisibility();
                            }
                        }
                );

            }
        }).start();
    }

    /**
     * 加载并显示搜索结果
     */
    public void searchFoods (String foodName){

        // Only explicit searches are stored, each with the user id, the keyword and the current
        // time in milliseconds; a failed save is only logged, and the search still runs.
        if (searchTriggered) {

            SearchFoodHistoryBean foodHistory = new SearchFoodHistoryBean();
            foodHistory.setUserId(User.getInstance().getId()+"");
            foodHistory.setFoodName(foodName);
            foodHistory.setDate_long(new Date().getTime());
            try {
                DbManager.save(foodHistory);
            } catch (DbException e) {
                e.printStackTrace();
            }
            showProgress();
        }

        HashMap<String,String> params = new HashMap<>();

        params.put("food",foodName);

        AnalyticsUtils.onEvent(SearchActivity.this,"401_001002",params);

        foodAdapter.setKeyword(foodName);

        Map<String,String> param = new HashMap<>();
        // pageNum is always 1 here because every caller resets it, and page_size is fixed at 5000.
        param.put("page_num",pageNum+"");
        param.put("page_size","5000");
        param.put("cat_id","");
        param.put("name",foodName);
        searchCall = HttpHelper.postParams("http://api.health-app.example/webapp/Foodmaterialindex/lists_ingredient", param,
                new TipsHttpCallback() {

                    @Override
                    public void onSuc(Object result) {

                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String resultStatus) {

                        parseResult(resultStatus);
                        // Dismisses only when searchTriggered is true, matching the showProgress
                        // above; the flag is read when the response arrives, not when the request
                        // was sent.
                        if (searchTriggered){
                            dismissProgress();
                        }

                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // This class's report override answers this address by calling parseResult
                        // with an empty string.
                        SearchActivity.this.report("http://api.health-app.example/webapp/Foodmaterialindex/lists_ingredient", ex, null);

                        if (searchTriggered){
                            dismissProgress();
                        }

                    }
                });

    }

    /**
     * 解析加载结果并刷新到页面呈现
     * 同时刷新适配器对应的数据集合
     * @param resultStatus Json格式的字符串记录了搜索结果返回
     */
    public void parseResult(String resultStatus) {
        try {
            JSONObject jsonObject = new JSONObject(resultStatus);
            JSONArray foodArray =jsonObject.getJSONArray("result");

            // Appends to foodList, which callers clear beforehand; if an element lacks a field,
            // the JSONException ends the loop and the elements parsed before it are kept.
            for (int i=0;i<foodArray.length();i++) {

                JSONObject foodInfo = foodArray.getJSONObject(i);

                int food_id = foodInfo.getInt("id");

                String  food_name = foodInfo.getString("name");

                String  imgUrl = foodInfo.getString("image_url");

                // energykcal is read into glycemicImidx and passed as the last FoodBean argument.
                int glycemicImidx = foodInfo.getInt("energykcal");

                FoodBean food = new FoodBean(imgUrl, food_name, "", food_id, glycemicImidx);

                food.setId(food_id);

                foodList.add(food);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after a parse failure too. Example: parseResult("") throws at new JSONObject and
        // adds nothing, so the cleared list shows emptyView.
        foodAdapter.notifyDataSetChanged();

        resultModeLayout.setVisibility(View.VISIBLE);
        searchModeLayout.setVisibility(View.GONE);

    }

    /**
     * 用户删除历史记录操作提交后调用(数据库应同步更新)
     */
    @Override
    public void onItemSelected(View itemView, int position) {

        try {

            // Only the keyword is set on the bean passed to DbManager.delete; a database error is
            // only logged, and the entry is still removed from the screen.
            SearchFoodHistoryBean tmp = new SearchFoodHistoryBean();

            tmp.setFoodName(historyKeywords.get(position));

            DbManager.delete(tmp);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // position must be a valid index into historyKeywords.
        historyKeywords.remove(position);
        historyAdapter.notifyDataSetChanged();
        refreshHistoryVisibility();
    }

    /**
     * 用户点击某条搜索历史关键字后调用
     */
    @Override
    public void onItemDeselected(View itemView, int position) {
        // Setting the text fires the TextWatcher, which runs a live search for this keyword.
        searchInput.setText(historyKeywords.get(position));
        searchInput.setSelection(historyKeywords.get(position).length());
    }

    public List<FoodBean> getFoodList() {
        // Returns the field itself, not a copy.
        return foodList;
    }

    @Override
    public void report(String requestMethod, Throwable err, Map params) {
        super.report(requestMethod, err, params);
        // A switch on a String throws NullPointerException for null, so requestMethod must not be
        // null; other addresses get only the parent handling.
        switch (requestMethod) {
            case "http://api.health-app.example/webapp/Foodmaterialindex/lists_ingredient":
                parseResult("");
                break;
        }
    }

    /**
     * 在activity收到触屏事件时，回调此方法。点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event on through super, so taps still
        // reach the views.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            // getCurrentFocus may return null; isTouchOutsideEditText returns false for null, so
            // getWindowToken is never called on it.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager im =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(im !=null){
                    im.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在当前获取焦点的EditText之外
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (!(v instanceof EditText)) return false;
        //获取控件在窗口中的位置
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth();
        // The bounds are exclusive. Example: at left 40 and top 200, with width 600 and height
        // 100, a tap at x 640 or y 200 counts as outside and hides the keyboard.
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }
}
