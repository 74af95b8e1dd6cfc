/*
 * Shows the member's saved addresses so the user can pick one and return it to the calling screen
 * as an activity result. onCreate injects the views, registers with EventBus, sends the
 * address-list request and then builds the adapter that the response fills. A FirstEvent carrying
 * "address" repeats the request. Picking a row returns the chosen bean under the "address" extra
 * with result code 1. Backing out returns an empty result with code 1 only when the preselected
 * address is no longer in the loaded list.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.b.a_2;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.holder.SelectAddressHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The RecyclerArrayAdapter.d_2 interface is implemented by a(int) below, and initAdapter passes
 * this activity to the adapter as that listener.
 */
public class SelectAddressActivity extends AppNotiBarActivityParent implements View.OnClickListener, RecyclerArrayAdapter.d_2 {
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.recyclerview)
    private EasyRecyclerView recyclerView;
    @ViewInject(R.id.add_address)
    private TextView addAddressView;
    private RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean> adapter;
    /**
     * Replaced rather than cleared on each successful response. onBackPressed searches it, so it
     * is empty until the first response arrives.
     */
    private List<AddressBean.ResultBean.AddrListBean> addressList = new ArrayList<>();
    /**
     * Ship id of the address the caller had selected, read from the "addressId" extra. It is given
     * to every row holder and compared against ship ids in onBackPressed.
     */
    private String addressId;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Registered here and unregistered in onDestroy, so the @Subscribe method only receives
        // events while this screen exists.
        EventBus.getDefault().register(this);
        // onLoad sends the list request before initAdapter assigns adapter, so the response
        // handlers depend on adapter existing by the time they run.
        onLoad();
        initAdapter();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onLoad() {
        centerTitle.setText(getString(R.string.address_select));
        leftIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.manager));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row divider colored #e5e5e5, with a thickness of 1 dp converted to pixels; the other
        // numeric arguments are passed as given.
        a_2 divider = new a_2(Color.parseColor("#e5e5e5"), DensityUtils
                .dpToPx(com.umeng.socialize.utils.a_2.a(), 1), 35, 0);
        divider.a(false);
        divider.b(false);
        recyclerView.a(divider);
        loadAddressList();
    }

    private void loadAddressList() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        // The member id is made a string by concatenating an empty string, because the params map
        // holds only strings.
        params.put("member_id", User.getInstance().getMemberMallId() + "");
        HttpHelper.postSigned(AppConstants.ApiUrls.ADDRESS_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
               handleResponseStatus((String)o);
            }
            public void handleResponseStatus(String response) {
                dismissProgress();
                // Each response gets a fresh list, so a reply missing result or addrList leaves
                // zero rows instead of the previous ones.
                addressList = new ArrayList<>();
                AddressBean addressBean = JsonUtils.fromJsonType(response, new TypeToken<AddressBean>() {
                }.getType());
                if (addressBean != null && addressBean.getResult() != null
                        && addressBean.getResult().getAddrList() != null) {
                    addressList.addAll(addressBean.getResult().getAddrList());
                }
                if (adapter != null) {
                    // Old rows are cleared before the new list is handed over, so a reload
                    // triggered by FirstEvent starts from an empty adapter.
                    adapter.clear();
                }
                adapter.a(addressList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable reason, boolean isNetworkError) {
                dismissProgress();
                // On failure the adapter is given an empty list instead of response data, and
                // addressList keeps whatever the last successful load stored.
                adapter.a(new ArrayList<>());
            }
        });
    }

    private void bindClickListeners() {
        addAddressView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initAdapter() {
        Intent intent = getIntent();
        // May be absent from the intent; whatever is read here is captured by every holder created
        // below.
        addressId = intent.getStringExtra("addressId");
        adapter = new RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean>(this) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new SelectAddressHolder(parent, l(), addressId);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.a((RecyclerArrayAdapter.d_2) this);
        // Both callbacks of the error layout make the same adapter.c() call.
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
        recyclerView.setEmptyView(R.layout.view_address_empty);
        recyclerView.c();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(this, AddressManageActivity.class));
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.add_address:
                AnalyticsUtils.onEvent(this, "104_002060", null);
                EventTracker.markClick(this,"003-18-01");
                // The limit is checked against the adapter's rows, not addressList. At exactly 10
                // a toast says at most 10 addresses can be added, and nothing opens.
                if(adapter.getAllData().size()==10){
                    ToastUtils.showToast("最多只能添加10个地址");
                    return;
                }
                // Passes the current row count as "size" and type 1 to the add screen. This list
                // refreshes only if a FirstEvent with "address" arrives later.
                startActivity(new Intent(this, AddNewAddressActivity.class).putExtra("size",adapter.getAllData().size()).putExtra("type",1));
                break;
        }
    }

    // 点击列表项：延迟返回所选地址
    @Override
    public void a(int i) {
        // Position i indexes the adapter's data, so it must lie within getAllData().
        final AddressBean.ResultBean.AddrListBean addrListBean = adapter.getAllData().get(i);
        adapter.notifyDataSetChanged();
        final Intent intent = new Intent();
        intent.putExtra("address",addrListBean);
        // Result code 1 is set and the screen closed 100 ms later through the list's message
        // queue, which gives the redraw above time to show before finishing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(1, intent);
                finish();
            }
        }, 100);

    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only the "address" message is handled; every other message is ignored.
        switch (msg) {
            case "address":
                loadAddressList();
                break;
        }
    }

    // 已选地址不在列表中时返回空结果
    @Override
    public void onBackPressed() {
        // Scans the last successfully loaded list for the preselected ship id. Example: the caller
        // passed id 7, address 7 was deleted in AddressManageActivity, and the reload no longer
        // contains it. An Intent with no "address" extra is then returned with code 1 instead of
        // the default result.
        boolean hasSelect=false;
        for(AddressBean.ResultBean.AddrListBean addrListBean:addressList){
            if(addressId.equals(addrListBean.getShip_id())){
                hasSelect=true;
                break;
            }
        }
        if(!hasSelect){
            setResult(1, new Intent());
            finish();
        }else{
            // Found: normal back handling, with no result set here.
            super.onBackPressed();
        }

    }
}
