/*
 * Loads the services the user has bought from one nutritionist and shows them in a RecyclerView as
 * two lists: active (service_status 1) and completed (service_status 2). loadServices reads
 * chatType and userId from the host activity's intent. For chatType 1, userId goes straight to
 * MyChatBackupActivity.findNutritionistByImName; otherwise the group with that id is fetched from
 * the Hyphenate server on a worker thread and its owner is passed instead. requestServices then
 * fetches the service list for that nutritionist's id, fills both lists and builds a fresh
 * adapter. A FirstEvent with message "evaluation" reruns the whole load, and loading state is
 * forwarded to the host activity when it implements StateChangeListener.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ServiceListAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyServiceBean;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GlucoseServiceFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private ServiceListAdapter adapter;
    /**
     * Holds entries with service_status 1, in response order; once non-empty, index 0 is always a
     * placeholder bean whose service_status is 0.
     */
    private ArrayList<MyServiceBean> myServicelist_active;
    /**
     * Same layout as the active list, for entries with service_status 2; both list objects are
     * created once in onCreateView and are only cleared, never replaced, on every reload.
     */
    private ArrayList<MyServiceBean> myServicelist_complete;
    /**
     * Empty-state view: shown when a load yields no entries in either list, fails to parse or
     * fails to arrive; hidden after a load that fills at least one list.
     */
    private TextView tv_img;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; while registered,
        // onEventMainThread receives FirstEvent posts.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_sit, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_service);
        tv_img = (TextView) view.findViewById(R.id.tv_img_service);
        tv_img.setVisibility(View.GONE);
        // The lists must exist before loadServices, which clears them, and before initRecyclerView
        // hands these same objects to the adapter.
        myServicelist_active = new ArrayList<>();
        myServicelist_complete = new ArrayList<>();
        loadServices();
        return view;
    }

    /**
     * Called after every successful parse, so each load builds a new layout manager and a new
     * ServiceListAdapter over the two shared lists rather than notifying the old adapter.
     */
    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ServiceListAdapter(getContext(), myServicelist_active, myServicelist_complete);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both lists are cleared first so that a reload from an "evaluation" event replaces the old
     * entries instead of adding to them; the adapter over them, if any, is told.
     */
    private void loadServices() {
        myServicelist_active.clear();
        myServicelist_complete.clear();
        // adapter is still null on the first load because initRecyclerView has not run yet; on a
        // reload this tells the old adapter that the lists are now empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showLoading();
        int order_id = getActivity().getIntent().getIntExtra("order_id", 0);
        final String userId = getActivity().getIntent().getStringExtra("userId");
        // A missing extra counts as 1, which takes the direct branch below.
        int chatType = getActivity().getIntent().getIntExtra("chatType", 1);
        if (chatType != 1) {
            // group chat: the nutritionist is the owner of the group
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getGroupFromServer is a blocking network call, hence the worker thread;
                        // the UI work that follows is posted back with runOnUiThread.
                        EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(userId);
                        String owner = group.getOwner();
                        // nutritionist is the shared field, written here on the worker thread and
                        // read by the posted runnable below.
                        nutritionist = MyChatBackupActivity.findNutritionistByImName(owner);
                        // The screen may have been left while the group was looked up.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestServices(nutritionist.getnId());
                            }
                        });
                    } catch (HyphenateException e) {
                        // On this failure the lists stay empty and tv_img is not changed; the
                        // posted runnable only shows a toast and ends the loading state.
                        e.printStackTrace();
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getString(R.string.error_tips_8001));
                                hideLoading();
                            }
                        });
                    }
                }
            }).start();

        } else {
            // For a one-to-one chat, userId itself is the IM name, and the request starts directly
            // on the calling thread.
            nutritionist = MyChatBackupActivity.findNutritionistByImName(userId);
            requestServices(nutritionist.getnId());

        }
    }

    private void requestServices(int n_id) {
        // 通过营养师id  从自己相应营养师购买的服务
        Map<String, String> params = new HashMap<>();
        params.put("expert_id", n_id + "");
        params.put("page_num", "1");
        // Page 1 with a page size of 10000 fetches the whole list in one request, so no paging
        // state is kept.
        params.put("page_size", "10000");
        LogUtils.logDebug("paramsMap=" + params);
        HttpHelper.getParams(
                "https://api.glucose-app.example/webapp/service/mineService",
                params, new TipsHttpCallback(getActivity()) {
                    @Override
                    public void onSuc(Object string) {
                        handleResponseStatus((String) string);
                    }

                    public void handleResponseStatus(String result) {
                        try {
                            JSONObject jobj = new JSONObject(result);
                            JSONArray jarr = jobj.getJSONArray("result");
                            // Any missing key makes getInt or getString throw JSONException. That
                            // abandons the remaining items, skips initRecyclerView and lands in
                            // the catch block below; items added before the exception stay in the
                            // lists.
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject item = jarr.getJSONObject(i);
                                int service_status = item.getInt("service_status");
                                int expertId = item.getInt("expert_id");
                                int order_id = item.getInt("order_id");
                                int type = item.getInt("type");

                                int plan_id = 0;
                                // plan_id is read only for type 2 items, so for any other type the
                                // key may be absent without failing the parse.
                                if (type == 2) {
                                    plan_id = item.getInt("plan_id");
                                }
                                int is_commented = item.getInt("is_commented");
                                String scheme_name = item.getString("scheme_name");
                                String pay_money = item.getString("pay_money");
                                String head_portrait = item.getString("head_portrait");
                                String cover = item.getString("cover");  //封面图片
                                String start_time = item.getString("start_time");
                                String end_time = item.getString("end_time");
                                String order_sn = item.getString("order_sn");
                                String comment_score = item.getString("comment_score");
                                MyServiceBean myServiceBean = new MyServiceBean(start_time,
                                        end_time, head_portrait, scheme_name, pay_money, comment_score,
                                        order_id, is_commented, order_sn, service_status,cover,type);
                                // Items with any service_status other than 1 or 2 are dropped.
                                // Example: statuses 1, 2, 1 give active = [placeholder, first,
                                // third] and complete = [placeholder, second].
                                if (service_status == 1) {
                                    // each list starts with a placeholder entry of status 0
                                    if (myServicelist_active.size() == 0) {
                                        MyServiceBean item_null0 = new MyServiceBean();
                                        item_null0.service_status = 0;
                                        myServicelist_active.add(item_null0);
                                    }
                                    myServicelist_active.add(myServiceBean);

                                } else if (service_status == 2) {
                                    if (myServicelist_complete.size() == 0) {
                                        MyServiceBean item_null = new MyServiceBean();
                                        item_null.service_status = 0;
                                        myServicelist_complete.add(item_null);
                                    }
                                    myServicelist_complete.add(myServiceBean);
                                }
                            }
                            // Checked after the loop, so an empty result array shows tv_img too.
                            if (myServicelist_active.size() == 0 && myServicelist_complete.size() == 0) {
                                tv_img.setVisibility(View.VISIBLE);
                            } else {
                                tv_img.setVisibility(View.GONE);
                            }
                            // Rebuilding the adapter here is what displays the filled lists; the
                            // earlier notifyDataSetChanged in loadServices only showed them empty.
                            initRecyclerView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported with a null throwable, unlike onErr,
                            // which passes the transport error.
                            report("https://api.glucose-app.example/webapp/service/mineService", null, new HashMap());
                            tv_img.setVisibility(View.VISIBLE);
                        }
                        // Runs after both the successful parse and the JSONException branch, so
                        // the loading state ends once a response has been handled.
                        hideLoading();
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // A failed request leaves the lists as loadServices cleared them and shows
                        // the empty-state view.
                        hideLoading();
                        report("https://api.glucose-app.example/webapp/service/mineService", ex, new HashMap());
                        tv_img.setVisibility(View.VISIBLE);
                        // For an HttpException error, te.getResult() is parsed as JSON and its "message" is toasted.
                        // A body without "message", or one that is not valid JSON, shows no toast.
                        if (ex instanceof HttpException) {
                            HttpException te = (HttpException) ex;
                            try {
                                String s = te.getResult();
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    private NutritionistBean nutritionist;

    @Override
    public void report(String url, Throwable ex, Map headers) {
        super.report(url, ex, headers);
        switch (url) {
            case "https://api.glucose-app.example/webapp/service/mineService":

                break;
        }
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Does nothing when the host activity does not implement StateChangeListener; hideLoading
     * below sends false the same way.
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

    /**
     * Without a threadMode, EventBus delivers this on the posting thread, so the method name alone
     * does not put it on the main thread. Only the message "evaluation" triggers a reload; other
     * messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "evaluation":
                loadServices();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later events from reloading a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
