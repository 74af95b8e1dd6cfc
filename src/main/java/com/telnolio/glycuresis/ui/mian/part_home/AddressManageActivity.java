/*
 * Shows the member's shipping addresses, loaded from the server with the member id from User, and
 * opens AddNewAddressActivity in add mode. It stays registered on the default EventBus while it
 * exists and reloads the list whenever a FirstEvent with message "address" arrives. The add/edit
 * screen posts that event after saving, after deleting, and when the user discards edits. Adding
 * is refused while the adapter holds 10 entries.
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.holder.AddressViewHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressManageActivity extends AppNotiBarActivityParent implements View.OnClickListener, RecyclerArrayAdapter.d_2 {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.add_address)
    private TextView addAddressButton;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.recyclerview)
    private EasyRecyclerView recyclerView;
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;

    /**
     * Replaced by a fresh list on each successful load before being handed to the adapter.
     */
    private List<AddressBean.ResultBean.AddrListBean>  addressList;
    private RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean> addressAdapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Registered before the first load and unregistered in onDestroy, so reload events are
        // handled for the whole life of the screen.
        EventBus.getDefault().register(this);
        // onLoad starts the request before setupAdapter creates addressAdapter; the request
        // callbacks use the adapter, so they depend on it being assigned by the time they run.
        onLoad();
        setupAdapter();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onLoad() {
        titleText.setText(getString(R.string.address_manage));
        backIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        com.jude.easyrecyclerview.b.a_2 decoration = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#f5f9fa"),
                DensityUtils.dip2px(com.umeng.socialize.utils.a_2.a(), 10), 0, 0);
        decoration.a(false);
        decoration.b(false);
        recyclerView.a(decoration);

        loadAddressList();
    }

    /**
     * Posts the member id and refills the adapter from the response. A failed request shows an
     * empty list, and so does a response that does not parse or lacks result or addrList.
     */
    private void loadAddressList() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", "" + User.getInstance().getMemberMallId());
        HttpHelper.postSigned(AppConstants.ApiUrls.ADDRESS_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object u) {
                String s = (String) u;
                handleResponseStatus(s);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                addressAdapter.a(new ArrayList<AddressBean.ResultBean.AddrListBean>());
                dismissProgress();
            }

            public void handleResponseStatus(String dataStr) {
                addressList=new ArrayList<>();
                Type type = new TypeToken<AddressBean>() {
                }.getType();
                AddressBean addressBean = JsonUtils.fromJsonType(dataStr, type);
                if (addressBean != null && addressBean.getResult() != null
                        && addressBean.getResult().getAddrList() != null) {
                    addressList.addAll(addressBean.getResult().getAddrList());
                }
                // Existing rows are cleared before the new ones are added, so repeated
                // event-driven loads do not duplicate entries.
                if (addressAdapter != null) {
                    addressAdapter.clear();
                }
                addressAdapter.a(addressList);
                addressAdapter.notifyDataSetChanged();
                dismissProgress();
            }
        });
    }

    private void setupAdapter() {
        addressAdapter = new RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean>(this) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // Each row holder gets both the activity and the adapter.
                return new AddressViewHolder(viewGroup, AddressManageActivity.this , addressAdapter);
            }
        };

        recyclerView.setAdapterWithProgress(addressAdapter);

        addressAdapter.a(this);
        addressAdapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                addressAdapter.c();
            }

            @Override
            public void b() {
                addressAdapter.c();
            }
        });

        // Layout shown when the list has no entries.
        recyclerView.setEmptyView(R.layout.view_address_empty);
        recyclerView.c();
    }

    private void bindClickListeners() {
        addAddressButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void a(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                // The limit uses the adapter's current contents, so it reflects the latest load.
                if(addressAdapter.getAllData().size()==10){
                    ToastUtils.showToast("最多只能添加10个地址");
                    return;
                }
                // type 1 is not the edit value 2, so the next screen opens in add mode. size lets
                // that screen make the first address the default.
                startActivity(new Intent(this, AddNewAddressActivity.class)
                        .putExtra("size",addressAdapter.getAllData().size())
                        .putExtra("type", 1));
                break;
            case R.id.iv_left:
                finish();
                // Other subscribers to the "address" event are notified as this screen closes.
                EventBus.getDefault().post(new FirstEvent("address"));
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent noticeBean) {
        // Only the "address" message triggers a reload; other messages are ignored.
        switch (noticeBean.getMsg()) {
            case "address":
                loadAddressList();
                break;
        }
    }

}
