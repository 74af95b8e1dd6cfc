/*
 * Shows one of several paged user lists chosen by the "attention_type" intent extra: 1 is the
 * followed list, 2 is the followers list, 3 is the new-friends list, and any other value gets a
 * search-result title. onCreate reads the extras and registers with EventBus, then runs onLoad
 * (title bar and list view), initData (adapter plus the first page-1 load) and initListener
 * (clicks). initListener must come after initData because it calls into the adapter, which would
 * still be null otherwise. pageNum is the paging state: loadData moves it before each request, and
 * the callbacks read it to choose between the empty view and the footer. An "attention" event on
 * the bus rebuilds the adapter and reloads from page one.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.holder.AttentionListHolder;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用来显示关注、被关注、新友列表的界面
 */

public class AttentionActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2, RecyclerArrayAdapter.f, Lifecycle {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.tv_right)
    TextView rightText;
    @ViewInject(R.id.recyclerview_attention)
    EasyRecyclerView recyclerView;
    /**
     * Starts at 1. loadData sets it back to 1 on refresh and adds one otherwise, and both
     * callbacks compare it against 1.
     */
    private int pageNum = 1;//当前页面

    /**
     * Holds only the rows of the latest successful response and is replaced on each success. The
     * adapter keeps the accumulated rows.
     */
    private List<AttentionBean.ResultBean> list;
    private RecyclerArrayAdapter<AttentionBean.ResultBean> adapter;
    /**
     * A field initializer runs during construction, so this refers to the activity itself and can
     * stand in wherever a Context or one of the activity's listener roles is needed.
     */
    private Context context = this;
    /**
     * Defaults to 0 when the extra is absent. It is compared with the signed-in user's id to
     * choose between the own-list and other-user requests.
     */
    private int followedUserId;//关注其他用户的用户ID，被关注的用户ID
    /**
     * Defaults to 0. Only when it is 0 and followedUserId equals the current user's id is the list
     * treated as the user's own.
     */
    private int roleTypeEd;
    private int attentionType = 0;//1表示关注，2表示被关注，3表示新友列表，其它表示搜索结果
    private int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Each extra has a fallback, so a bare intent yields user 0, role 0 and type 0, which
        // takes the search-result branch in onLoad.
        followedUserId = getIntent().getIntExtra("followed_user_id", 0);
        roleTypeEd = getIntent().getIntExtra("role_type_ed", 0);
        attentionType = getIntent().getIntExtra("attention_type", 0);
        from = getIntent().getIntExtra("from", -1);
        EventBus.getDefault().register(this);
        // onLoad sets the title and the layout manager before initData attaches the adapter and
        // starts the first request.
        onLoad();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports entering the screen with 1 as the second argument and a code chosen per list
        // type. Types other than 1 to 3 record nothing here.
        switch (attentionType) {
            case 1://进入我的关注界面
                EventTracker.markAction(AttentionActivity.this, "008-08", 1);
                break;
            case 2://进入被关注界面
                EventTracker.markAction(AttentionActivity.this, "008-09", 1);
                break;
            case 3://进入新友列表界面
                EventTracker.markAction(AttentionActivity.this, "008-10", 1);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume with 2 as the second argument, so each tracked visit gets a matching
        // leave mark.
        switch (attentionType) {
            case 1://离开我的关注界面
                EventTracker.markAction(AttentionActivity.this, "008-08", 2);
                break;
            case 2://离开被关注界面
                EventTracker.markAction(AttentionActivity.this, "008-09", 2);
                break;
            case 3://离开新友列表界面
                EventTracker.markAction(AttentionActivity.this, "008-10", 2);
                break;
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        recyclerView.setRefreshListener(this);
        adapter.a((RecyclerArrayAdapter.d_2) this);
        // Only the new-friends list shows the right-hand settings text, so only that type gets a
        // click listener on it.
        if (attentionType == 3) rightText.setOnClickListener(this);

    }

    /**
     * 从服务器端加载数据
     *
     * @param refresh true 表示重新加载第一页，false 表示加载下一页
     */
    private void loadData(final boolean refresh) {
        String url = "";
        Map<String, String> map = new HashMap<>();
        // Example: the first call with refresh true requests page 1, and the next two calls with
        // false request pages 2 and 3.
        if (refresh)
            pageNum = 1;
        else
            pageNum++;
        map.put("page_num", "" + pageNum);
        // The page size is fixed at 10, and the same 10 is passed to HttpHelper.hasPage when
        // deciding the footer.
        map.put("page_size", "10");

        switch (attentionType) {
            case 1://我的关注
                // The list counts as the user's own only when both the id matches and the role is
                // 0. Then only role_type is sent, with no user id; otherwise the target id, its
                // role and a viewer role of 0 are sent. Example: with the current user 42, id 42
                // and role 0 takes the own branch, but id 42 with role 1 takes the other-user
                // branch.
                if (followedUserId == User.getInstance().getId() && roleTypeEd == 0) {
                    map.put("role_type", "0");
                } else {
                    map.put("follow_user_id", "" + followedUserId);
                    map.put("role_type", "" + roleTypeEd);
                    map.put("role_type_user", "0");
                }

                // The same condition as the parameter branch picks the endpoint, so the parameter
                // set and the URL always belong together.
                url = (followedUserId == User.getInstance().getId() && roleTypeEd == 0) ? "https://api.host.example/friend/Newsattindex/follow_lists" : "https://api.host.example/friend/Newsattindex/other_follow_lists";
                break;
            case 2://被关注
                // Same own-versus-other rule as the followed list, but with the followed_user_id
                // and role_type_ed keys.
                if (followedUserId == User.getInstance().getId() && roleTypeEd == 0) {
                    map.put("role_type_ed", "0");
                } else {
                    map.put("followed_user_id", "" + followedUserId);
                    map.put("role_type_ed", "" + roleTypeEd);
                    map.put("role_type_user", "0");
                }
                url = (followedUserId == User.getInstance().getId() && roleTypeEd == 0) ? "https://api.host.example/friend/Newsattindex/followed_lists" : "https://api.host.example/friend/Newsattindex/other_followed_lists";
                break;
            case 3://新友列表

                // The new-friends request sends only role_type_ed 0 plus the paging values, with
                // no user id.
                map.put("role_type_ed", "0");

                url = "https://api.host.example/friend/Newsattindex/new_followed_lists";
                break;
        }

        HttpHelper.postParams(url, map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            @Override
            public void onErr(Throwable e, boolean b) {
                // On failure an empty batch is appended. What follows depends on pageNum: page 1
                // calls into the recycler view, while later pages pass the view_nomore layout to
                // the adapter.
                adapter.a(new ArrayList<AttentionBean.ResultBean>());
                if (pageNum == 1) {
                    recyclerView.c();
                    LogUtils.logDebug("showEmpty-------------->002");
                } else {
                    adapter.d(R.layout.view_nomore);
                }
                recyclerView.setRefreshing(false);
            }

            public void handleResponseStatus(String result) {
                // Parses the JSON into an AttentionBean and copies its result rows into a fresh
                // list.
                list = new ArrayList<>();
                AttentionBean bean = JsonUtils.fromJsonType(result, new TypeToken<AttentionBean>() {
                }.getType());
                list.addAll(bean.getResult());
                // On refresh the old rows are cleared before the new ones are appended, so page 1
                // replaces the list. On load-more the rows accumulate.
                if (refresh && adapter != null) {
                    adapter.clear();
                }
                adapter.a(list);
                adapter.notifyDataSetChanged();
                // This runs only when the adapter holds no rows at all, and it picks the empty
                // layout by list type. Type 2 tells the user's own profile apart from someone
                // else's by id alone.
                if (adapter.getAllData().size() == 0 && (list == null || list.size() == 0)) {
                    switch (attentionType) {
                        case 1: //没关注其他用户
                            recyclerView.setEmptyView(R.layout.view_none_attention);
                            break;
                        case 2: //没有用户关注我
                            //如果是本人，需要设置显示的界面
                            if (followedUserId == User.getInstance().getId()) {
                                recyclerView.setEmptyView(R.layout.view_none_byattention);
                                // The button is looked up inside the recycler view after the
                                // own-profile empty layout is set. It opens AddDynamicActivity
                                // with topic id 0.
                                Button btnPub = (Button) recyclerView.findViewById(R.id.btn_publish_dynamic);
                                btnPub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(AttentionActivity.this, AddDynamicActivity.class).putExtra("topicId", 0)
                                                .putExtra("topicName", "hage"));
                                    }
                                });
                            } else {//不是本人
                                recyclerView.setEmptyView(R.layout.view_empty);
                            }
                            break;
                        case 3://无新友
                            recyclerView.setEmptyView(R.layout.view_none_newfriend);

                    }
                    recyclerView.c();
                }
                // The footer decision is made only once at least 10 rows are loaded, and hasPage
                // gets pageNum, the page size of 10 and the latest batch. Example: 7 rows after
                // page 1 sets no footer, while 10 rows lets hasPage choose view_more (with this
                // activity as listener) or view_nomore.
                if (adapter.getAllData().size() >= 10) {
                    if (HttpHelper.hasPage(pageNum, 10, list)) {
                        // The cast holds because this activity implements RecyclerArrayAdapter.f and context is
                        // this activity.
                        adapter.a(R.layout.view_more, (RecyclerArrayAdapter.f) context);
                        LogUtils.logDebug("更多加载继续。。。");
                    } else {
                        adapter.d(R.layout.view_nomore);
                        LogUtils.logDebug("更多加载结束。。。");
                    }
                }

            }
        });
        recyclerView.setRefreshing(false);
    }


    @Override
    public void onLoad() {
        // Each known type sets its own title. Type 3 alone shows the right-hand text, as a 16sp
        // "setting" label, and every other value falls to the search-result title.
        backButton.setVisibility(View.VISIBLE);
        switch (attentionType) {
            case 1://我的关注
                titleView.setText(getString(R.string.attentions));
                rightText.setVisibility(View.GONE);
                break;
            case 2://被关注
                rightText.setVisibility(View.GONE);
                titleView.setText(getString(R.string.by_attention));
                break;
            case 3://新友列表
                backButton.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                rightText.setText(getString(R.string.setting));
                titleView.setText(getString(R.string.tv_new_friend));
                break;

            default:
                rightText.setVisibility(View.GONE);
                titleView.setText("糖友的搜索结果");
        }
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Types 1 and 2 get their empty layout before any data arrives. Type 3 gets its empty
        // layout only after an empty response, in handleResponseStatus.
        switch (attentionType) {
            case 1://没关注其他用户
                recyclerView.setEmptyView(R.layout.view_none_attention);
                break;
            case 2://没有用户关注我
                //如果是本人，需要设置显示的界面
                if (followedUserId == User.getInstance().getId()) {
                    recyclerView.setEmptyView(R.layout.view_none_byattention);
                } else {//不是本人
                    recyclerView.setEmptyView(R.layout.view_empty);
                }
                break;
        }


        //列表分割线
        com.jude.easyrecyclerview.b.a_2 decoration = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"), DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 20.0F), 0);
        decoration.a(false);
        decoration.b(false);
        recyclerView.a(decoration);

    }

    /**
     * Builds a new adapter on every call, installs it on the recycler view and starts a page-1
     * load. It also runs when an "attention" event arrives.
     */
    @Override
    public void initData() {
        adapter = new RecyclerArrayAdapter<AttentionBean.ResultBean>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row holder receives the adapter together with followedUserId and
                // attentionType.
                return new AttentionListHolder(parent, adapter, followedUserId, attentionType);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
            }
        });
        adapter.a((RecyclerArrayAdapter.d_2) this);
        onRefresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                // Back sends "newfriend" for type 3 and "attention" for types 1 and 2. Other types
                // post nothing.
                switch (attentionType) {
                    case 1://我的关注
                        EventBus.getDefault().post(new FirstEvent("attention"));
                        break;
                    case 2://被关注
                        EventBus.getDefault().post(new FirstEvent("attention"));
                        break;
                    case 3://新友列表
                        EventBus.getDefault().post(new FirstEvent("newfriend"));
                        break;
                }

                break;
            case R.id.tv_right:

                // Records the click with both the analytics and the tracker before opening
                // NewFriendSetActivity.
                AnalyticsUtils.onEvent(this, "105_003007", null);
                EventTracker.markClick(context, "008-10-03");
                //跳转到新友设置 界面
                startActivity(new Intent(this, NewFriendSetActivity.class));

                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the toolbar back button, this always posts "attention", whatever the list type.
        EventBus.getDefault().post(new FirstEvent("attention"));
    }


    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void c() {
        // Loads the next page: loadData(false) increments pageNum before building the request.
        loadData(false);
    }

    @Override
    public void a(int position) {
        // The position indexes all loaded rows, across pages. Type 1 sends the row's role_type_ed
        // as "role_type", while types 2 and 3 send role_type. Other types do nothing on click.
        AttentionBean.ResultBean resultBean = adapter.getAllData().get(position);
        switch (attentionType) {
            case 1://我的关注
                EventTracker.markClick(context, "008-08-02");
                AnalyticsUtils.onEvent(context, "105_003002", null);
                startActivity(new Intent(context, HomepageActivity.class).putExtra("user_id", resultBean.getUser_id()).putExtra("role_type", resultBean.getRole_type_ed()));
                break;
            case 2://被关注
                EventTracker.markClick(context, "008-09-02");
                AnalyticsUtils.onEvent(AttentionActivity.this, "105_003004", null);
                startActivity(new Intent(context, HomepageActivity.class).putExtra("user_id", resultBean.getUser_id()).putExtra("role_type", resultBean.getRole_type()));

                break;
            case 3://新友列表
                EventTracker.markClick(context, "008-10-02");
                AnalyticsUtils.onEvent(AttentionActivity.this, "105_003006", null);
                startActivity(new Intent(context, HomepageActivity.class).putExtra("user_id", resultBean.getUser_id()).putExtra("role_type", resultBean.getRole_type()));

                break;
        }

    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {

        String msg = event.getMsg();
        // Only "attention" triggers a rebuild through initData, which reloads page 1. Every other
        // message is ignored.
        switch (msg) {
            case "attention":

                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
