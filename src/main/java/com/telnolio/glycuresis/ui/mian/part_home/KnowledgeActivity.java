/*
 * Shows diabetes knowledge articles in tabs, one tab per article category. onCreate sets up the
 * title bar and reads the requested category id, then initData posts a request for the category
 * list. Each parsed category is appended to titles and classifyBeans, then onLoad builds the tabs
 * and pager from those lists. titles, classifyBeans and fragments are parallel lists: index i in
 * each refers to the same tab. onLoad adds a leading "推荐" entry each time it runs, so it must run
 * exactly once, after parsing.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTabAdapter;
import com.telnolio.glycuresis.bean.ArticleClassifyBean;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.customviewgroup.IndexViewPager;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.WithFragmentActivityParent;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * Description:糖尿病百科界面
 */
public class KnowledgeActivity extends WithFragmentActivityParent implements View.OnClickListener, Lifecycle {

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout relativeTopBar;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private IndexViewPager viewPager;
    @ViewInject(R.id.status_view)
    private View statusView;
    private ImageView ivRight;
    /**
     * Category requested by the caller; it picks the initially selected tab in onLoad.
     */
    private int categoryId;

    private List<String> titles = new ArrayList<>();
    private List<ArticleClassifyBean> classifyBeans = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab index to select once the tabs exist; it stays 0 (the first tab) unless a category
     * matches.
     */
    private int selectedIndex = 0;

    /**
     * Puts the id under "cate_id", the key that onCreate reads back.
     */
    public static void start(Context context,int categroyId){
        Intent intent = new Intent();
        intent.setClass(context,KnowledgeActivity.class);
        intent.putExtra("cate_id",categroyId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        //设置右边图标为搜索
        TitleBarViews.setupIconTitleBar(relativeTopBar,this,this,getString(R.string.sugar_encyclopedia));
        ImageView right = (ImageView) relativeTopBar.findViewById(R.id.iv_right);
        right.setImageResource(R.mipmap.icon_top_search_gray);
        // Enlarges the search icon by 10 percent in both directions.
        ivRight.setScaleX(1.1f);
        ivRight.setScaleY(1.1f);
        // Defaults to 0 when the extra is absent.
        categoryId = getIntent().getIntExtra("cate_id",0);
        // Starts the network load; tabs only appear after the response is parsed.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.iv_right://搜索
                startActivity(new Intent(this,SearchArticleActivity.class));
                break;
        }
    }


    @Override
    public void onLoad() {
        // Inserting at index 0 keeps the recommended tab first and keeps titles and classifyBeans
        // aligned.
        titles.add(0,"推荐");
        classifyBeans.add(0,new ArticleClassifyBean(titles.get(0),0));
        // Creates one fragment per title, each with the bean at the same index.
        for (int i = 0; i < titles.size(); i++) {
            KnowledgeArticleFragment  fragment = new KnowledgeArticleFragment(titles.get(i),classifyBeans.get(i));
            fragments.add(fragment);
        }
        // Five or more tabs scroll, fewer share the width. For example, 4 server categories plus
        // "推荐" gives 5 titles and scrollable mode, while 3 plus 1 gives fixed mode.
        if(titles.size() >=5 ) tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置滚动模式
        else   tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置标题
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
            if(classifyBeans.get(i) != null) {
                // A tab matches when its bean's getCount() equals categoryId. If several match,
                // the last one wins because the loop keeps overwriting selectedIndex.
                if(categoryId == classifyBeans.get(i).getCount()){
                    selectedIndex = i;
                }
            }
        }
        FragmentTabAdapter mChannelAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(mChannelAdapter);
        viewPager.setScanScroll(true);
        // Links the tabs to the pager, so tab taps and swipes stay in step with each other.
        tabLayout.setupWithViewPager(viewPager);
        // One title means the server returned no categories, leaving only "推荐", so the tab strip
        // is hidden.
        if(titles.size() == 1){
            tabLayout.setVisibility(View.GONE);
        }
        // Selection is made after setupWithViewPager so that the pager also moves to the chosen
        // page.
        tabLayout.getTabAt(selectedIndex).select();
    }


    @Override
    public void initData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("AccessToken","");
        HttpHelper.postParams("http://api.sugarcare.example/webapp/Articleclassificationindex/lists", params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object o) {
                // The callback passes the response body as an Object; it is treated as a JSON
                // string.
                parseResult((String) o);
            }

            public void parseResult(String o) {
                LogUtils.logDebug("客户端----> " + o);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String name = object.getString("name");
                        int id = object.getInt("id");
                        ArticleClassifyBean bean = new ArticleClassifyBean(name,id);
                        titles.add(name);
                        classifyBeans.add(bean);
                    }
                    // Reached only when every element parsed. If a JSONException stops the loop
                    // partway, onLoad is skipped and no tabs are built, though the lists keep the
                    // entries read so far.
                    onLoad();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so the progress indicator never stays
                // up after a response.
                hideProgressIfIdle();
            }



            @Override
            public void onErr(Throwable throwable, boolean b) {
              // On a request failure no tabs are built; only the progress indicator is cleared.
              hideProgressIfIdle();
            }
        });
    }
}
