/*
 * Shows a paged list of topics sorted by heat or by time, and opens a topic's detail screen when a
 * row is picked. onCreate sets up the title bar and list look in onLoad, builds the adapter and
 * its footers in initData, which then starts the first refresh, and finally binds the click and
 * refresh listeners. Pull-to-refresh (onRefresh) and c both call loadTopics, choosing the sort
 * type from the text of the right-hand label, so that label is the shared state that remembers the
 * current sort. loadTopics keeps the page counter in step with each request, and its callback
 * either replaces the rows or adds the new page after them.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.customview.ChooseTypePopup;
import com.telnolio.glycuresis.holder.TopicsListHolder;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 话题列表
 */
public class TopicsListActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f, Lifecycle {


    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.tv_center)
    private TextView centerText;//标题

    @ViewInject(R.id.recyclerview_toplic)
    private EasyRecyclerView recyclerView;

    /**
     * Rebuilt for each response, so it holds only the latest page and not every row shown.
     */
    private List<TopicsListBean.ResultBean> topicList;//数据列表
    /**
     * Stays null until initData creates it, which is why bindListeners must run after initData.
     */
    private RecyclerArrayAdapter<TopicsListBean.ResultBean> adapter;

    //页码
    private int page = 1;

    /**
     * Always this activity; the anonymous callbacks use it, and initData casts it to the adapter's
     * listener type.
     */
    private Context context=this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Order matters: the first refresh in initData picks its sort from the label text that
        // onLoad sets, and bindListeners needs the adapter that initData creates.
        onLoad();
        initData();
        //注册事件
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action code is marked with 1 here and 2 in onPause, bracketing the time the
        // screen is in front.
        EventTracker.markAction(this,"008-05",1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this,"008-05",2);
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);//返回按钮

        rightText.setOnClickListener(this);//排序
        adapter.a((RecyclerArrayAdapter.d_2) this);
        recyclerView.setRefreshListener(this);
    }


    //进入话题详情界面
    @Override
    public void a(int position) {
        LogUtils.logDebug("position===" + position);
        AnalyticsUtils.onEvent(TopicsListActivity.this, "105_002023", null);
        EventTracker.markClick(context,"008-05-07");

        // The row is looked up in the adapter's full data list by position, and only its topic_id
        // is passed on to TopicDetailActivity under the key topic_id.
        TopicsListBean.ResultBean bean = adapter.getAllData().get(position);
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id", bean.getTopic_id());
        startActivity(intent);
    }



    /**
     * 获取话题列表
     */

    private void loadTopics(final boolean refresh, final int type) {
        // The counter moves before the request, so after one refresh and two load-mores page is 3;
        // a failed load-more in onErr steps it back.
        if (refresh)
            page = 1;
        else
            page = page + 1;

        Map<String, String> map = new HashMap<String, String>();
        map.put("page_num", "" + page);
        // Each request asks for 20 rows; type is 1 for heat or 2 for time, as the callers pass it.
        map.put("page_size", "20");
        map.put("type", type + "");
        map.put("role_type", "0");
        map.put("is_recommend", "0");
        HttpHelper.getParams("http://api.service.example/friend/topic/lists", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                // The result is cast to String, so the callback must deliver the raw response
                // body.
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

                // A failed refresh hands the adapter an empty list. A failed load-more shows the
                // error footer and steps page back, so the retry asks for the same page.
                if (refresh) {
                    adapter.a(new ArrayList<TopicsListBean.ResultBean>());
                } else {
                    page = page - 1;
                    adapter.b();
                }
            }

            public void handleResponseStatus(String body) {
                // A new list for each response, so the size logged at the end is this page's row
                // count, not the total.
                topicList = new ArrayList<>();
                TopicsListBean bean = JsonUtils.fromJsonType(body, new TypeToken<TopicsListBean>() {
                }.getType());
                topicList.addAll(bean.getResult());
                // Only a refresh clears the old rows first, so the list then shows page 1 alone;
                // on load-more the rows already shown are kept.
                if (refresh && adapter != null) {
                    adapter.clear();
                }
                adapter.a(topicList);
                // The label is reset to match the type just loaded, so the next onRefresh or c,
                // which read that label, keeps the same sort. Type 1 shows the heat text and fire
                // icon; any other type shows the time text and clock icon.
                if (type == 1) {
                    AnalyticsUtils.onEvent(TopicsListActivity.this, "105_002021", null);
                    EventTracker.markClick(context,"008-05-05");
                    rightText.setText(getString(R.string.by_heat));
                    Drawable drawable = getResources().getDrawable(R.mipmap.fire2x_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rightText.setCompoundDrawables(drawable, null, null, null);
                    rightText.setCompoundDrawablePadding(10);
                } else {
                    AnalyticsUtils.onEvent(TopicsListActivity.this, "105_002022", null);
                    EventTracker.markClick(context,"008-05-06");
                    rightText.setText(getString(R.string.by_time));
                    Drawable drawable = getResources().getDrawable(R.mipmap.clock2x_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rightText.setCompoundDrawables(drawable, null, null, null);
                    rightText.setCompoundDrawablePadding(10);

                }
                LogUtils.logDebug("mBeanList===" + topicList.size());
            }
        });
    }

    @Override
    public void onLoad() {


        // The starting state is a back icon and a right label reading heat, which makes heat the
        // sort used by the first refresh.
        leftIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.by_heat));
        rightText.setTextSize(16.0F);
        //设置drawableleft
        Drawable drawable = getResources().getDrawable(R.mipmap.fire2x_green);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // natural size first; with the default empty bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(drawable, null, null, null);//只放左边
        rightText.setCompoundDrawablePadding(10);
        centerText.setText(getString(R.string.topic_list));
        //下拉刷新的颜色
        recyclerView.setRefreshingColorResources(R.color.green_topbar,
                R.color.green_pie,
                R.color.blue_54E2C2,
                R.color.green_ring);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are split by a 1 dp line in #d4d4d4, with the pixel width worked out for the screen
        // density.
        com.jude.easyrecyclerview.b.a_2 itemDecoration = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"), DensityUtils.dp2px(this, 1.0F), 0, 0);
        itemDecoration.a(false);
        itemDecoration.b(false);

        recyclerView.a(itemDecoration);
    }

    @Override
    public void initData() {
        //recyclerview的显示
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<TopicsListBean.ResultBean>(context)//设置适配器
        {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new TopicsListHolder(parent, context);
            }
        });
        // context is this activity, which implements RecyclerArrayAdapter.f, so the cast holds.
        adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) context);//加载更多
        adapter.d(R.layout.view_nomore);//没有更多了
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {//加载出错
            @Override
            public void a() {
                adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
            }
        });

        // The shared empty layout is reused, with its text changed so it reads as having no
        // topics.
        recyclerView.setEmptyView(R.layout.view_none_attention);//列表为空时的布局
        TextView tv = (TextView) recyclerView.getEmptyView().findViewById(R.id.tv_none);
        tv.setText(R.string.no_topic);
        recyclerView.c();

        // The first load runs only after the adapter, footers and empty view are in place.
        onRefresh();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                showSortPopup();//显示popu
                break;


        }

    }

    private void showSortPopup() {
        final ChooseTypePopup popup = new ChooseTypePopup(this, R.layout.choose_type);
        // The current label text tells the popup which option to mark as selected.
        String str = rightText.getText().toString();


        // The popup's two option views are reused, with their text set to heat and time.
        final TextView lowToHighText = (TextView) popup.contentView.findViewById(R.id.low_to_high);
        final TextView highToLowText = (TextView) popup.contentView.findViewById(R.id.high_to_low);
        lowToHighText.setText("按热度");
        highToLowText.setText("按时间");

        // Whichever option's text equals the current label is drawn in green and the other in
        // gray; if the label matches neither, both stay gray.
        if (str.equals(lowToHighText.getText().toString())) {
            //当前选中的颜色
            lowToHighText.setTextColor(getResources().getColor(R.color.green_tab));
        } else {
            //设置默认的颜色
            lowToHighText.setTextColor(getResources().getColor(R.color.gray_313131));
        }
        if (str.equals(highToLowText.getText().toString())) {
            //当前选中的颜色
            highToLowText.setTextColor(getResources().getColor(R.color.green_tab));
        } else {
            //设置默认的颜色
            highToLowText.setTextColor(getResources().getColor(R.color.gray_313131));
        }

        popup.contentView.findViewById(R.id.layout_low_to_high).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsUtils.onEvent(TopicsListActivity.this, "101_003021", null);
                rightText.setText(lowToHighText.getText().toString());
                // Picking an option reloads from page 1 with that type; the label is set now, and
                // set again by the response handler when the load succeeds.
                loadTopics(true, 1);
                popup.dismiss();
            }
        });
        popup.contentView.findViewById(R.id.layout_high_to_low).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsUtils.onEvent(TopicsListActivity.this, "101_003021", null);
                rightText.setText(highToLowText.getText().toString());
                loadTopics(true, 2);
                popup.dismiss();
            }
        });
        popup.showAt(rightText);
        // The window is dimmed to 0.7 while the popup shows, and DismissListener puts it back to
        // 1.0 however the popup closes, including the dismiss calls above.
        setWindowAlpha(0.7f);
        popup.setOnDismissListener(new DismissListener());
    }

    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);

        }
    }

    /**
     * 改变窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window, and it only takes effect once the
        // changed attributes are set back on the window.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onRefresh() {
        // Only the exact text 按热度 gives type 1; any other label text, such as the by_time string,
        // gives type 2.
        if (rightText.getText().equals("按热度"))
            loadTopics(true, 1);//1是热度
        else
            loadTopics(true, 2);//2是时间
    }

    @Override
    public void c() {
        // Same choice of type as onRefresh, but with refresh false, so the counter moves on and
        // the next page is added after the current rows.
        if (rightText.getText().equals("按热度"))
            loadTopics(false, 1);//1是热度
        else
            loadTopics(false, 2);//2是时间
    }


}
