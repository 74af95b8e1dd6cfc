/*
 * Reuses the food search screen for articles: it inherits the history list, the hot keyword tags,
 * refreshHistoryVisibility and the history item callbacks from SearchActivity. It swaps in its own
 * layout, an ArticleListAdapter over articles, its own history table, and the article search and
 * hot keyword requests. Its private view fields, searchTriggered and searchCall share names with
 * fields in the parent but are separate. Inherited methods work on the parent's copies, while the
 * overrides here use these. Because searchFoods and parseResult are overridden, the parent's
 * listeners that call them run the article versions.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ArticleListAdapter;
import com.telnolio.glycuresis.bean.ArticleBean;
import com.telnolio.glycuresis.bean.SearchArticleHistoryBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
 * 文章搜索页面，有本地数据库保存的搜索历史
 * 可以根据后台返回值来显示热搜索词来更新
 */
public class SearchArticleActivity extends SearchActivity {

    /**
     * A separate field from the parent field of the same name and id; only code in this class
     * reads it.
     */
    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.searchview)
    private EditText searchInput;

    @ViewInject(R.id.tag_group)
    private TagGroup tagGroup;

    @ViewInject(R.id.lv_result)
    private ListView resultList;

    @ViewInject(R.id.linear_search_mode)
    private LinearLayout searchModeLayout;

    @ViewInject(R.id.linear_result_mode)
    private LinearLayout resultModeLayout;

    /**
     * 搜索结果为空时显示的空布局
     */
    @ViewInject(R.id.tv_empty)
    private TextView emptyView;

    @ViewInject(R.id.btn_clear_history)
    private Button clearHistoryButton;

    /**
     * 文章列表的显示管理的具体适配器对象
     */
    private ArticleListAdapter articleAdapter;

    /**
     * Set by this class's button handler and text watcher and read by the overridden searchFoods;
     * the parent's flag of the same name is a different field.
     */
    private boolean searchTriggered;
    private Callback.Cancelable searchCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls the onLoad and initData overrides below. After
        // setContentView and inject bind the article layout, both run again.
        super.onCreate(savedInstanceState);

        //绑定和注册事件监听器
        setContentView(R.layout.activity_search_article);
        // Binds this class's @ViewInject fields to the article layout's views, which the onLoad
        // and initData calls below then wire up.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);

        //加载动态布局
        onLoad();
        initData();
    }

    /**
     * 文章列表显示管理过程进行时间格式获取的依据对象
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 用于接收加载返回的文章列表数据
     */
    private List<ArticleBean> articles = new ArrayList<ArticleBean>();

    /**
     * onViewClick方法用于加载绑定当前布局中的事件
     * @param v 传入的查看对象
     */
    @Event(value = {R.id.iv_left,
            R.id.btn_search,R.id.btn_clear_history})
    private void onViewClick(View v) {
        //返回键直接finish当前的页面
        //搜索键会以当前EditText中的内容进行搜索
        //清除存储在本地数据库的历史搜索记录并刷新
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_search:
                // Same flow as the parent's button handler, but it clears articles and runs the
                // article searchFoods.
                searchTriggered = true;
                if (searchInput.getText().toString().equals("")) {
                    //当用户在搜索栏什么都没有输入的时候点击搜索记录提示信息
                    ToastUtils.showToast(SearchArticleActivity.this, R.string.please_input_msg);
                } else {
                    if (searchCall != null) {
                        searchCall.cancel();
                    }
                    pageNum = 1;
                    articles.clear();
                    searchFoods(searchInput.getText().toString());
                }
                break;
            case R.id.btn_clear_history:

                try {
                    // Empties the article history table; a failure is only logged, and the list
                    // below is still cleared.
                    DbManager.execute("delete from search_article_his");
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
     * 动态加载需要的布局
     */
    @Override
    public void onLoad() {
        // Runs the parent's wiring first, including its history adapter and tag listener, then
        // sets the article adapter and listeners on this class's view fields.
        super.onLoad();
        refreshHistoryVisibility();

        // articles is already set even when super.onCreate makes the first call, because field
        // initializers run when the object is constructed, before onCreate.
        articleAdapter = new ArticleListAdapter(SearchArticleActivity.this,articles);
        resultList.setAdapter(articleAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                //当文章列表中某一项被点击之后进行某些行为添加的呈现,这里统一为点击后更新阅读次数的显示增量1
                //获取当前的文字字符串
                String title = ((TextView)arg1.findViewById(R.id.tv_title2)).getText().toString();

                // arg2 indexes articles, the list given to articleAdapter.
                ArticleBean thisArticle = articles.get(arg2);


                //进行跳转是把所有详情需要的信息一并通过intent提交到下一界面

                //标题，图片，文章ID，分类ID，日期，阅读次数，top情况

                Intent intent = new Intent(SearchArticleActivity.this, ArticleDetailActivity.class);
                intent.putExtra("titleStr", thisArticle.getTitle());
                intent.putExtra("imgUrl", thisArticle.getImgUrl());
                // The ids are sent as String extras built with +"", and the date as yyyy-MM-dd
                // text from dateFormat.
                intent.putExtra("articleId", thisArticle.getId()+"");
                intent.putExtra("classifyId", thisArticle.getClassification_id()+"");
                intent.putExtra("dateStr", dateFormat.format(thisArticle.getDate()));
                intent.putExtra("readingNumStr", getString(R.string.time_with_unit_renyuedu,
                        thisArticle.getValue() + ""));
                intent.putExtra("top", thisArticle.getTop());
                startActivity(intent);
                //更新被点击的文章的阅读次数
                thisArticle.setValue(thisArticle.getValue()+1);
                // Only the local bean changes and no request is sent. Example: a count of 41 goes
                // to the detail screen as 41, and the bean then holds 42.
                articleAdapter.notifyDataSetChanged();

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

                // Cancels the pending article request before starting one for the new text.
                if (searchCall != null) {
                    searchCall.cancel();
                }
                if (("").equals(s.toString())) {
                    resultModeLayout.setVisibility(View.GONE);
                    searchModeLayout.setVisibility(View.VISIBLE);
                } else {
                    // A live search, so neither history nor the dialog is touched.
                    searchTriggered = false;
                    pageNum = 1;
                    articles.clear();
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
        // Either hot keyword callback dismisses this; meanwhile the history is read on a worker
        // thread.
        showProgress();
        //获取显示在页面的搜索记录，需要从本地数据库中提取
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchArticleHistoryBean> historyBeen = null;
                try {
                    // Sorted by date_long descending, newest first.
                    historyBeen = DbManager.select(SearchArticleHistoryBean.class
                    ).orderBy("date_long",true).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // The strings are built off the UI thread; keywords stays null after a failed
                // query, so the UI step keeps the current list.
                final List<String> keywords = historyBeen == null ? null : new ArrayList<String>();
                if (historyBeen != null) {

                    for (int i=0;i<historyBeen.size();i++) {
                        keywords.add(historyBeen.get(i).getArticle_name());
                    }
                }

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (keywords != null) {
                                    historyKeywords.clear();
                                    historyKeywords.addAll(keywords);
                                }
                                historyAdapter.notifyDataSetChanged();
                                refreshHistoryVisibility();
                            }
                        }
                );

            }
        }).start();

        Map<String,String> param = new HashMap<>();
        param.put("AccessToken","");
        // Sends way 1, where the food screen sends 2; the response is parsed the same way.
        param.put("way","1");
        HttpHelper.postParams("http://api.health-app.example/webapp/Hotkeywordindex/read", param, new BaseHttpCallback() {

            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);

            }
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
                // After a failed request a fixed set of three tags is shown.
                tagGroup.setTags("Tag1","Tag2","Tag3");
                dismissProgress();
            }
        });

    }

    /**
     * 加载并显示搜索结果
     */
    @Override
    public void searchFoods(String str) {
        // Only button searches save history; here the in-memory list is updated at once instead of
        // being reread from the database.
        if (searchTriggered) {

            SearchArticleHistoryBean foodHistory = new SearchArticleHistoryBean();
            foodHistory.setUserId(User.getInstance().getId()+"");
            foodHistory.setArticle_name(str);
            foodHistory.setDate_long(new Date().getTime());
            try {
                DbManager.save(foodHistory);

                for (int i=0;i < historyKeywords.size() ; i++) {
                    if (historyKeywords.get(i).equals(str)) {
                        historyKeywords.remove(i);
                    }
                }

                // Index 0 keeps the newest-first order used by initData; these list updates sit
                // inside the try, so they run only when the save succeeded.
                historyKeywords.add(0,str);

                // Shows this class's clear button directly instead of calling
                // refreshHistoryVisibility, so the history title is left as it is.
                clearHistoryButton.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();

            } catch (DbException e) {
                e.printStackTrace();
            }
            showProgress();
        }

        HashMap<String,String> params = new HashMap<>();

        params.put("keyword",str);

        AnalyticsUtils.onEvent(SearchArticleActivity.this,"401_001001",params);

        articleAdapter.setKeyword(str);

        Map<String,String> param = new HashMap<>();
        // classification_id is sent empty and the keyword goes in title.
        param.put("page_num",pageNum+"");
        param.put("page_size","5000");
        param.put("classification_id","");
        param.put("title",str);
        // Stored so that the next search or text change can cancel it.
        searchCall = HttpHelper.postParams("http://api.health-app.example/webapp/Articlemanagementindex/lists", param,
                new TipsHttpCallback() {

                    @Override
                    public void onSuc(Object result) {

                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String resultStatus) {

                        parseResult(resultStatus);

                        // Dismisses only for button searches, matching the showProgress above.
                        if (searchTriggered ){
                            dismissProgress();
                        }

                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // A failed request goes straight to parseResult with an empty string,
                        // whose JSONException adds nothing, so the result view shows the empty
                        // view.
                        parseResult("");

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
    @Override
    public void parseResult(String resultStatus) {
        try {
            JSONObject jsonObject = new JSONObject(resultStatus);
            // Expects a result array whose elements have id, title, reading_number, image_url,
            // classification_name, add_time, classification_id and top.
            JSONArray foodArray =jsonObject.getJSONArray("result");

            // Appends to articles, which callers clear beforehand; a JSONException ends the loop
            // and keeps the elements already added.
            for (int i=0;i<foodArray.length();i++) {

                JSONObject foodInfo = foodArray.getJSONObject(i);

                int id = foodInfo.getInt("id");
                String title = foodInfo.getString("title");
                // reading_number is read as text and parsed to an int.
                int value = Integer.parseInt(foodInfo.getString("reading_number"));
                String imgUrl = foodInfo.getString("image_url");
                String classificationName = foodInfo.getString("classification_name");
                // add_time is read twice: here as a Long of seconds for readDate, and below as a
                // string passed through GlucoseTimeUtil.secondsToMillis for the Date.
                Long addTime = foodInfo.getLong("add_time");

                int classifycationid = foodInfo.getInt("classification_id");
                Date date = new Date(GlucoseTimeUtil.secondsToMillis(
                        foodInfo.getString("add_time")));


                String  top = foodInfo.getString("top");

                ArticleBean article = new ArticleBean(date, value, imgUrl,
                        title, classificationName);
                article.setClassification_id(classifycationid);
                article.setId(id);
                // addTime*1000 is computed as a long, so 1500000000 seconds becomes 1500000000000
                // ms, which would not fit in an int; DateFormat.format takes a Number as
                // milliseconds.
                article.setReadDate(dateFormat.format(addTime*1000));
                article.setTop(top);

                articles.add(article);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also runs after a parse failure, and the result view is shown either way.
        articleAdapter.notifyDataSetChanged();

        resultModeLayout.setVisibility(View.VISIBLE);
        searchModeLayout.setVisibility(View.GONE);

    }

    /**
     * 用户删除历史记录操作提交后调用(数据库应同步更新)
     */
    @Override
    public void onItemSelected(View itemView, int position) {
        try {

            SearchArticleHistoryBean tmp =
                    new SearchArticleHistoryBean();

            // Only the article name is set on the bean passed to DbManager.delete; a database
            // error is only logged.
            tmp.setArticle_name(historyKeywords.get(position));

            DbManager.delete(tmp);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // position must be a valid index into historyKeywords; the entry is removed even when the
        // delete failed.
        historyKeywords.remove(position);
        historyAdapter.notifyDataSetChanged();
        refreshHistoryVisibility();
    }

}
