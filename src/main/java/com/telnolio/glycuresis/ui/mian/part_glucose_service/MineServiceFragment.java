/*
 * Lists the current user's services with status 2, fetched in one large request, parsed by hand
 * from JSON and shown in a vertical list. loadServices empties the shared services list and
 * signals loading to the host activity. On success it refills the list, toggles the empty view and
 * builds a new ServiceAdapter over the list. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy; an "evaluation" message received between the two triggers a full
 * reload. showAll, read from the arguments, sets the adapter's expert mode.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ServiceAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyServiceBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的 服务列表
 */
@SuppressLint("ValidFragment")
public class MineServiceFragment extends Fragment {

    /**
     * Captured in onCreateView and passed to each new adapter.
     */
    private Context context;
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    /**
     * Created in onCreateView and reused across reloads; each adapter is built over this same
     * list.
     */
    private ArrayList<MyServiceBean> services;
    /**
     * The last item parsed, set just before addCurrentService appends it.
     */
    private MyServiceBean currentService;
    /**
     * Made visible on an empty result, a JSON error or a request error, and hidden when items
     * exist.
     */
    private TextView emptyView;
    /**
     * Set by the one-argument constructor and passed to the adapter's expert mode. It is kept in
     * the arguments, which onCreate reads.
     */
    private boolean showAll;


    /**
     * When the system recreates a fragment it uses the no-argument constructor; showAll comes back
     * from the arguments.
     */
    public MineServiceFragment(boolean showAllService) {
        this.showAll = showAllService;
        Bundle bundle = new Bundle();
        bundle.putBoolean("showAll", showAllService);
        setArguments(bundle);
    }

    /**
     * Leaves showAll false until onCreate reads it from the arguments.
     */
    public MineServiceFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as the one-argument constructor does.
        showAll = getArguments().getBoolean("showAll");
        // Registered here so the subscriber method below receives events until the matching
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        services = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_end, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_img_end);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_end);
        // services is created just above, so it exists before loadServices clears it.
        loadServices();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The second argument records entering (1) here and leaving (2) in onPause under the same
        // code.
        EventTracker.markAction(getContext(), "006-01-02", 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.markAction(getContext(), "006-01-02", 2);
    }

    private void loadServices() {
        // Cleared before each request so a reload after an evaluation does not append duplicates;
        // the adapter over the list, if any, is told.
        services.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Paired with hideLoading on the parse path and in onErr, so the host's loading state is
        // cleared after success, bad JSON or a failed request.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", User.getInstance().getId() + "");
        params.put("page_num", "1");
        // A single request for page 1 with size 10000 fetches the whole list without paging.
        params.put("page_size", "10000");
        //服务状态
        params.put("service_status", "2");
        String url = "https://api.health-service.example/webapp/service/mineService";

        HttpHelper.getParams(url, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseServices((String) result);
            }

            /**
             * @param result 请求数据
             */
            public void parseServices(String result) {
                int type;           //服务类型
                int planId;         //服务包ID
                String cover;       //服务头像
                int expertId;       //专家id
                String expertName;  //专家名称
                String schemeName;  //方案包名称
                String headImg;     //方案头像
                String position;    //专家职称
                int serviceType;    //服务状态
                int isCommented;    //是否已经评论
                String commentScore;    //评价星级
                String start;       //开始时间
                String end;         //结束时间
                String payMoney;    //订单金额
                int orderId;        //订单ID
                String orderSn;    //订单编号
                String im_groupid;
                String im_expertname;
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("result");
                    JSONObject jsonObject;
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        // Each getInt and getString throws JSONException when its key is missing,
                        // which ends the whole loop in the catch below; getInt also throws when
                        // the value is not numeric.
                        expertId = jsonObject.getInt("expert_id");
                        orderId = jsonObject.getInt("order_id");
                        type = jsonObject.getInt("type");
                        // plan_id is read only for type 2; other types get 0, and the key need not
                        // be present for them.
                        planId = type == 2 ? jsonObject.getInt("plan_id") : 0;
                        expertName = jsonObject.getString("expert_name");
                        schemeName = jsonObject.getString("scheme_name");
                        headImg = jsonObject.getString("head_portrait");
                        cover = jsonObject.getString("cover");
                        position = jsonObject.getString("positional_titles");
                        serviceType = jsonObject.getInt("service_status");
                        isCommented = jsonObject.getInt("is_commented");
                        commentScore = jsonObject.getString("comment_score");
                        start = jsonObject.getString("start_time");
                        end = jsonObject.getString("end_time");
                        im_expertname = jsonObject.getString("im_expertname");
                        payMoney = jsonObject.getString("pay_money");
                        orderSn = jsonObject.getString("order_sn");
                        im_groupid = jsonObject.getString("im_groupid");
                        // The request already asks for status 2, yet only entries whose own
                        // service_status is 2 are kept; all others are skipped.
                        switch (serviceType) {
                            case 2:
                                // The constructor's argument order differs from the order the
                                // fields are read above, so a new field must be placed according
                                // to the constructor's signature.
                                currentService = new MyServiceBean(expertId, expertName, schemeName, position, serviceType, start, end, headImg, im_expertname, isCommented, payMoney, orderId, planId, type, commentScore, orderSn, cover);
                                currentService.im_groupid = im_groupid;
                                addCurrentService();
                                break;
                        }
                    }
                    // Runs after the loop, so an empty result array shows the empty view too.
                    if (services.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                    // A new layout manager and adapter are created on every successful load,
                    // replacing the previous ones.
                    setupRecyclerView();
                } catch (JSONException e) {
                    LogUtils.logError(getString(R.string.error_format_json, "https://api.health-service.example/webapp/service/mineService"));
                    emptyView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Runs after both the success path and the catch path.
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean flag) {
                hideLoading();
                emptyView.setVisibility(View.VISIBLE);
                // The toast shows the exception's own text.
                ToastUtils.showToast(ex.toString());
            }
        });
    }

    /**
     * Callers must set currentService first, because this appends whatever it holds.
     */
    private void addCurrentService() {
        services.add(currentService);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        //纵向排列
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ServiceAdapter(context, services);
        adapter.setExpertMode(showAll);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A host that does not implement StateChangeListener gets no loading signal; hideLoading has
     * the same check.
     */
    void showLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(true);
        }
    }

    void hideLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "evaluation":
                loadServices();
                break;

            default: {
                break;
            }
        }
    }

}
