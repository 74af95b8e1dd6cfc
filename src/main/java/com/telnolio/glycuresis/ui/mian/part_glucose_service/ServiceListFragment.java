/*
 * Shows the service list in a vertical RecyclerView: on view creation it requests every service in
 * one page, keeps only the entries with service_status 1 as MyServiceBean items, toggles an
 * empty-state text, and then attaches a ServiceAdapter2 whose expert mode follows the compact
 * flag. The compact flag travels through the fragment arguments, so an instance recreated by the
 * system gets it back in onCreate. The start and end of loading are signalled to the host activity
 * when that activity implements StateChangeListener, and resume and pause are recorded with
 * EventTracker.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ServiceAdapter2;
import com.telnolio.glycuresis.bean.MyServiceBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * Silences the lint check against fragment constructors that take arguments; the compact value is
 * also saved to the arguments so that recreation does not lose it.
 */
@SuppressLint("ValidFragment")
public class ServiceListFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private Context context;
    private ServiceAdapter2 adapter;
    /**
     * Rebuilt empty on each onCreateView and filled only with active services.
     */
    private ArrayList<MyServiceBean> serviceList;
    /**
     * Holds the bean most recently built in the parse loop; addCurrentService appends it, so it
     * must be assigned first.
     */
    private MyServiceBean currentService;
    private TextView emptyView;
    private boolean compact;

    /**
     * The constructor the system uses when it recreates the fragment; compact then comes only from
     * the arguments.
     */
    public ServiceListFragment() {
    }
    public ServiceListFragment(boolean compact) {
        this.compact = compact;
        Bundle bundle = new Bundle();
        bundle.putBoolean("compact", compact);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system with the no-argument constructor, the fragment reads it back here.
        compact = getArguments().getBoolean("compact");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the adapter and for the request callback, which casts it to Activity.
        context = getContext();
        serviceList = new ArrayList<>();

        View rootView = inflater.inflate(R.layout.fragment_service, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_img_service);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_service);

        // Runs on each view creation, so every rebuilt view triggers a fresh request.
        loadServices();

        return rootView;
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    /**
     * onCreateView inflates fragment_service itself rather than relying on this value.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the same action id is marked with 1 here and 2 there.
        EventTracker.markAction(getContext(), "006-01-01", 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.markAction(getContext(), "006-01-01", 2);
    }

    private void loadServices() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "1");
        params.put("page_size", "10000");
        // Same endpoint as the chat screen's check but without expert_id, asking for page 1 with
        // up to 10000 entries so everything arrives at once.
        HttpHelper.getParams("https://api.health-service.example/webapp/service/mineService", params, new TipsHttpCallback((Activity) context) {

            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                handleResponseStatus(result);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.getJSONObject(i);
                        int serviceStatus = itemObj.getInt("service_status");
                        int expertId = itemObj.getInt("expert_id");
                        int serviceType = itemObj.getInt("type");
                        // plan_id is read only for type 2 services; all others keep 0.
                        int planId = 0;
                        if (serviceType == 2) {
                            planId = itemObj.getInt("plan_id");
                        }
                        // Every other field is required: a missing key throws JSONException, which
                        // abandons the whole parse, shows the empty view and skips setupRecycler,
                        // even if earlier entries were already added.
                        int isConmmented = itemObj.getInt("is_commented");
                        String expertName = itemObj.getString("expert_name");
                        String schemeName = itemObj.getString("scheme_name");
                        String customizedPrice = itemObj.getString("customized_price");
                        String payMoney = itemObj.getString("pay_money");
                        String expertHeadImage = itemObj.getString("head_portrait");
                        String cover = itemObj.getString("cover");
                        String professionalTitle = itemObj.getString("positional_titles");
                        String startTime = itemObj.getString("start_time");
                        String endTime = itemObj.getString("end_time");
                        String s200Id = itemObj.getString("customer_scheme_id");
                        String customerGroupId = itemObj.getString("customer_group_id");
                        String customerGraphId = itemObj.getString("customer_graphic_id");
                        String imUsername = itemObj.getString("im_expertname");
                        String imGroupId = itemObj.getString("im_groupid");
                        String orderSn = itemObj.getString("order_sn");
                        // Only active entries become list items; the others are parsed and
                        // dropped. For example, three entries with statuses 1, 3, 1 give a list of
                        // two.
                        if (serviceStatus == 1) {
                            currentService = new MyServiceBean(expertId, expertName, schemeName, professionalTitle, serviceStatus, startTime, endTime, expertHeadImage, customerGraphId, customerGroupId,
                                    s200Id, imUsername, customizedPrice, isConmmented, serviceType, payMoney, planId, orderSn, cover);
                            // im_groupid is not a constructor argument, so it is set on the field
                            // afterwards.
                            currentService.im_groupid = imGroupId;
                            addCurrentService();
                        }
                    }
                    // The empty text shows when no entry was active; the recycler is set up either
                    // way.
                    if (serviceList.size() == 0 ) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    setupRecycler();

                } catch (JSONException e) {
                    e.printStackTrace();
                    report("https://api.health-service.example/webapp/service/mineService", null, new HashMap<String, String>());
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Reached after both the success path and the JSON failure path, so either one
                // ends the host's loading state.
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On a request failure the recycler gets no adapter, and the empty view is shown.
                hideLoading();
                report("https://api.health-service.example/webapp/service/mineService", ex, new HashMap<String, String>());
                emptyView.setVisibility(View.VISIBLE);
                // For an HttpException, the error body is parsed as JSON and its message, when
                // present, is shown as a toast; a body that is not JSON is only printed.
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {

                        String errorContent = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(errorContent);
                        if (jsonObject.has("message")) {
                            String error = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Appends whichever bean was last assigned to currentService.
     */
    private void addCurrentService() {
        serviceList.add(currentService);
    }

    /**
     * Builds a fresh layout manager and adapter on each call; compact sets the adapter's expert
     * mode.
     */
    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ServiceAdapter2(context, serviceList);
        adapter.setExpertMode(compact);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void report(String url, Throwable ex, Map params) {
        super.report(url, ex, params);
        switch (url) {
            case "https://api.health-service.example/webapp/service/mineService":

                break;
        }
    }

    /** 通知状态转换*/
    void showLoading() {
        // Does nothing when the host does not implement StateChangeListener, and also when the
        // fragment is detached, since null is not an instance of anything.
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(true);
        }
    }

    /** 通知状态转换*/
    void hideLoading() {
        // Mirrors showLoading with false, under the same host check.
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(false);
        }
    }
}
