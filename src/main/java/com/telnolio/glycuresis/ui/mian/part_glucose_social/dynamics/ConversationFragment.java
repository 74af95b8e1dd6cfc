/*
 * Shows a paged feed of posts in one of two modes chosen by the type argument: 1 sends api_type
 * lately and 2 sends follow, with 20 items per request. Loads start from initViews, the load-more
 * listener, login and logout broadcasts, and an update_index EventBus message. All of them go
 * through refresh into loadConversations, which shares the page counter. When the follow feed
 * comes back with no items, the recommend_follow array from the same response fills a second
 * adapter shown inside the empty view. The fragment also applies like changes from
 * update_like_status events, shows a back-to-top button once the list scrolls far enough, and
 * pauses Glide while the list moves.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.AttentionAdapter;
import com.telnolio.glycuresis.adapter.ConversationAdapter2;
import com.telnolio.glycuresis.bean.ControlGlucoseRankingBean;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.RecyclerViewPoolProvider;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.KeyboardUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class ConversationFragment extends BaseFragment implements View.OnClickListener {
    private int type; //类型 1 最近；2 关注
    private int page = 1;
    private EasyRecyclerView recyclerView;
    private ConversationAdapter2 adapter;
    private AttentionAdapter recommendAdapter;
    /**
     * Sent as api_type with each request; it stays null for any type other than 1 or 2, because
     * the switch in onCreate has no default.
     */
    private String apiType;
    private LinearLayoutManager layoutManager;
    /**
     * Receiver for the login and logout broadcasts; it is kept in a field so onDestroy can
     * unregister it.
     */
    private BroadcastReceiver networkReceiver;
    private View toTopView;
    /**
     * Pixel distance past which the back-to-top button appears, set in onCreate to twice the
     * visible frame height.
     */
    private int scrollThreshold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        type = getArguments().getInt("type");
        scrollThreshold = 2 * KeyboardUtils.getVisibleFrameHeight(getActivity());
        switch (type) {
            case 1:
                apiType = "lately";
                break;
            case 2:
                apiType = "follow";
                break;
        }
        // Creating the adapter here lets loadConversations' null check pass before the views are
        // set up.
        adapter = new ConversationAdapter2(activity, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void onVisible() {
        // Each time the fragment becomes visible it posts a showHeader event carrying its type.
        EventBus.getDefault().post(new FirstEvent("showHeader", type));
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void initViews(View rootView) {
        toTopView = rootView.findViewById(R.id.to_top);
        toTopView.setOnClickListener(this);
        initRecyclerView();
        // Registered here and unregistered in onDestroy, so each fragment instance listens for
        // login state while it exists.
        registerLoginReceiver();
        refresh(true);
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOGIN_SUC");//登陆成功
        filter.addAction("ACTION_LOGOUT_SUC");//登出成功
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "ACTION_LOGIN_SUC":
                    case "ACTION_LOGOUT_SUC":
                        // Both login and logout reload from page 1, replacing the current feed.
                        refresh(true);
                        break;
                }
            }
        };
        activity.registerReceiver(networkReceiver, filter);
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        // Children go back to the recycled pool on detach, which matters because that pool is
        // shared through RecyclerViewPoolProvider.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setRecycledViewPool(RecyclerViewPoolProvider.getSharedPool());
        View emptyView = View.inflate(getContext(), R.layout.list_more_empty, null);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv.setText(getString(R.string.no_dynamic));
        // Touches on the empty placeholder are forwarded to the inner RecyclerView and consumed,
        // so gestures that start there still reach the list.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.getRecyclerView().onTouchEvent(event);
                return true;
            }
        });
        // Both empty views are built on every call, but only one is installed: type 2 gets the
        // recommendation view, and every other type gets the no_dynamic text.
        View conversationAttentionView = View.inflate(getContext(), R.layout.rv_conversation_attention_empty, null);
        // Creates recommendAdapter, which parseRecommendFollow relies on later, so this call must
        // come before any response is handled.
        initEmptyRecycler(conversationAttentionView);
        if (type == 2) {
            recyclerView.setEmptyView(conversationAttentionView);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        recyclerView.setAdapterWithProgress(adapter);

        // The listener given with view_more calls refresh(false) from a() to fetch the next page;
        // b() does nothing.
        adapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g() {
            @Override
            public void a() {
                refresh(false);
            }

            @Override
            public void b() {
            }

        });
        // The listener given here answers true for every position.
        adapter.a(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.e_3() {
            @Override
            public boolean a(int position) {

                return true;
            }

        });
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int distance = getScrollDistance();
                LogUtils.logInfo("-----" + distance + "-----" + scrollThreshold);
                // Show and hide are each guarded by isShown, so an animation runs only when
                // visibility actually changes.
                if (distance > scrollThreshold) {
                    if (!toTopView.isShown()) {
                        toTopView.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_scale_alpha_in);
                        toTopView.setAnimation(animation);
                        animation.start();
                    }
                } else {
                    if (toTopView.isShown()) {
                        toTopView.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_scale_alpha_exit);
                        toTopView.setAnimation(animation);
                        animation.start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pause image loading while scrolling, resume when idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(activity).resumeRequests();
                } else {
                    Glide.with(activity).pauseRequests();
                }
            }
        });
    }

    /**
     * Sets up the nested list inside the follow empty view. com.jude.easyrecyclerview.b.a_2 is
     * built from the bg_color color and 1 dp converted to pixels.
     */
    private void initEmptyRecycler(View emptyView) {
        EasyRecyclerView emptyRecycler = (EasyRecyclerView) emptyView.findViewById(R.id.recycler_view_empty);
        recommendAdapter = new AttentionAdapter(getContext());
        emptyRecycler.a(new com.jude.easyrecyclerview.b.a_2(getResources().getColor(R.color.bg_color), DensityUtils.dpToPx(getContext(), 1.0f)));
        emptyRecycler.setAdapter(recommendAdapter);
        emptyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public void refresh(boolean isRefresh) {
        loadConversations(isRefresh);
    }

    private void loadConversations(final boolean isRefresh) {
        // Returns without a request if onCreate has not created the adapter yet.
        if (adapter == null)
            return;
        if (isRefresh) {
            page = 1;
        }
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("page_size", "20");
        queryMap.put("page_num", page + "");
        queryMap.put("api_type", apiType);
        // The parameters go through postBody here, while the article list uses postParams.
        HttpHelper.postBody("http://api.glucose.example/friend/lists/list", queryMap, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                // The response can arrive after the activity is destroyed; returning early leaves
                // the adapter and views untouched.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (isRefresh) {
                    adapter.clear();
                }

                ConversationBean conversationBean = JsonUtils.fromJsonType(result, new TypeToken<ConversationBean>() {
                }.getType());

                // A missing bean or result still passes an empty list to adapter.a, so both cases
                // go through the same adapter call.
                if (conversationBean != null && conversationBean.getResult() != null) {
                    adapter.a(conversationBean.getResult());
                } else {
                    adapter.a(new ArrayList<ConversationBean.ResultBean>());
                }
                // Recommendations are parsed only for type 2, and only when the adapter holds no
                // items after this response; once a page has loaded items, later pages never reach
                // this branch.
                if (adapter.getAllData().size() == 0) {
                    if (type == 2) {
                        parseRecommendFollow(result);
                    }
                }
                // page advances after every successful response, including an empty or unparseable
                // one.
                page++;
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // An HttpException passes an empty list to adapter.a; any other Throwable goes to
                // adapter.b().
                if (!(ex instanceof HttpException)) {
                    adapter.b();
                } else {
                    adapter.a(new ArrayList<ConversationBean.ResultBean>());
                }
            }
        });
    }

    /**
     * Builds a list whose index 0 is a blank ResultBean, followed by one bean per recommend_follow
     * entry, so two entries give a list of three. Fields are read with opt*, so missing keys
     * become 0 or an empty string. If the body has no recommend_follow array, the exception is
     * caught and only the beans added so far, at least the blank head, are passed on.
     */
    private void parseRecommendFollow(String resultBody) {
        List<ControlGlucoseRankingBean.ResultBean> list = new ArrayList<>();
        ControlGlucoseRankingBean.ResultBean headBean = new ControlGlucoseRankingBean.ResultBean();
        list.add(headBean);
        try {
            JSONObject obj = new JSONObject(resultBody);
            JSONArray array = obj.optJSONArray("recommend_follow");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ControlGlucoseRankingBean.ResultBean bean = new ControlGlucoseRankingBean.ResultBean();
                bean.setUser_id(object.optInt("user_id"));
                bean.setRole_type(object.optInt("role_type"));
                bean.setIs_self(object.optInt("is_self"));
                bean.setFocus_status(object.optInt("focus_status"));
                bean.setFocus_status_desc(object.optString("focus_status_desc"));
                bean.setSex(object.optInt("sex"));
                bean.setNick_name(object.optString("nick_name"));
                bean.setLabel(object.optString("label"));
                bean.setDiabetes_type(object.optString("diabetes_type"));
                bean.setHead_url(object.optString("head_url"));
                bean.setDiagnosis_time(object.optString("diagnosis_time"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing first means repeated empty refreshes replace the recommendations instead of
        // stacking them.
        recommendAdapter.clear();
        recommendAdapter.a(list);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(FirstEvent event) {
        if ("update_index".equals(event.getMsg())) {
            refresh(true);
        } else if ("update_like_status".equals(event.getMsg())) {
            // The change applies only when the event's fragment type equals this fragment's type,
            // so the other feed's list is left alone; the event's position must index this
            // adapter's data.
            if (type == event.getFragmentType()) {
                adapter.getAllData().get(event.getPosition()).setLike_status(event.getValue());
                adapter.getAllData().get(event.getPosition()).setLike_count(event.getCount());
                adapter.notifyItemChanged(event.getPosition());
            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, for instance when
        // initViews did not run; catching it lets EventBus unregistration and super.onDestroy
        // still run.
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 滚动到第一条
     */
    public void scrollToTop() {
        recyclerView.getRecyclerView().scrollToPosition(0);
    }

    /**
     * 获取列表向下滚动的距离
     */
    public int getScrollDistance() {
        // Estimates distance as the first visible position times the pixel value of 640 dp, e.g.
        // position 2 gives 2 × dpToPx(640). An empty list yields -1 and a negative distance, so
        // the button stays hidden.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemHeight = DensityUtils.dpToPx(getContext(), 64 * 10f);
        return firstVisibleItemPosition * itemHeight;
    }

    @Override
    public void onClick(View v) {
        // Only the to_top view is given this listener, in initViews.
        switch (v.getId()) {
            case R.id.to_top://回到第一条
                scrollToTop();
                break;
        }
    }
}
