/*
 * Shows the member's mall shopping cart in a refreshable list and loads it with a signed cart-list
 * request on create, on resume, on pull-to-refresh and on the error view's retry. Each load
 * redraws the header edit button, the bottom bar and the select-all box from the response.
 * updateTotal recomputes the shown total and count from the adapter's items and rebuilds
 * selectedGoods. Settlement hands selectedGoods, plus the shipping data kept from the last load,
 * to the order confirmation screen. The select-all box, favorites and delete each post a signed
 * request and then reload or recompute, so every action reads the adapter's item list as the
 * shared state.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ShoppingCartAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as click handler for the header and bottom-bar views and as the adapter's select-all
 * listener; both roles are handed to the adapter when it is built.
 */
public class ShoppingCartActivity extends AppNotiBarActivityParent implements View.OnClickListener, ShoppingCartAdapter.OnSelectAllListener {

    /**
     * Every view field stays null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.rv_shopping_cart)
    private EasyRecyclerView rvShoppingCart;
    @ViewInject(R.id.cb_select_all)
    private CheckBox cbSelectAll;
    @ViewInject(R.id.tv_total)
    private TextView tvTotal;
    @ViewInject(R.id.tv_settlement)
    private TextView tvSettlement;
    @ViewInject(R.id.layout_edit)
    private LinearLayout layoutEdit;
    @ViewInject(R.id.layout_complete)
    private LinearLayout layoutComplete;
    @ViewInject(R.id.layout_bottom)
    private LinearLayout layoutBottom;
    @ViewInject(R.id.tv_collection)
    private TextView tvCollection;
    @ViewInject(R.id.tv_delete)
    private TextView tvDelete;

    private ShoppingCartAdapter cartAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch flag for the select-all box: onLoad presets it to true, updateTotal clears it when
     * any valid item is unselected, and the result is then written to the checkbox.
     */
    private boolean allSelected;
    /**
     * Rebuilt on every updateTotal call with the valid, selected items, and sent as is to the
     * order confirmation screen on settlement.
     */
    private ArrayList<ShoppingCartBean.ResultBean.GoodsBean> selectedGoods = new ArrayList<>();
    /**
     * Set only when a load returns a result, so a failed or empty response keeps the previous
     * value, which is null before the first good load.
     */
    private ShoppingCartBean.ResultBean.Shipping shipping;
    /**
     * Created lazily on the first delete tap and reused afterwards.
     */
    private ConfirmDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Must run before initViews and the other setup, since those calls dereference the
        // injected view fields.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        initViews();
        initRecyclerView();
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the cart when the user comes back from another screen,
        // such as order confirmation.
        onLoad();
    }

    private void initViews() {
        tvCenter.setText(this.getString(R.string.shopping_cart));
        // The right header text doubles as the edit-mode state: onClick compares it with the edit
        // string to decide which way to switch.
        tvRight.setText(this.getString(R.string.edit));
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    //绑定adapter
    private void initRecyclerView() {
        cartAdapter = new ShoppingCartAdapter(this, this);
        layoutManager = new LinearLayoutManager(this);
        rvShoppingCart.setLayoutManager(layoutManager);
        rvShoppingCart.setEmptyView(R.layout.view_rv_shopping_empty);
        rvShoppingCart.c();
        rvShoppingCart.setAdapterWithProgress(cartAdapter);
        rvShoppingCart.setRefreshingColorResources(R.color.floor_tab_bg);
        com.jude.easyrecyclerview.b.a_2 dividers = new com.jude.easyrecyclerview.b.a_2(
                getResources().getColor(R.color.bg_color)
                , 1, DensityUtils.dp2px(this, 18.0F), 0);
        rvShoppingCart.a(dividers);
        // onLoad stops the refresh indicator in both its success and error callbacks, so the
        // spinner ends whatever the outcome.
        rvShoppingCart.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoad();
            }
        });
        // The second callback in this listener reloads the cart; the first does nothing.
        cartAdapter.a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void b() {
                onLoad();
            }

            @Override
            public void a() {
            }
        });
    }

    //加载购物车数据
    public void onLoad() {
        Map<String, String> params = new HashMap<>();
        // The member id comes from the User singleton; source is a fixed value also sent by the
        // select-all request.
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("source", "ts");
        HttpHelper.getSigned(AppConstants.ApiUrls.CART_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String o) {
                // Clearing first makes a reload replace the list instead of appending to it.
                cartAdapter.clear();
                rvShoppingCart.setRefreshing(false);
                ShoppingCartBean shoppingCartBean = JsonUtils.fromJson(o, ShoppingCartBean.class);
                // A null bean or null result fills the list with an empty one and leaves shipping
                // unchanged.
                if (shoppingCartBean != null && shoppingCartBean.getResult() != null) {
                    cartAdapter.a(shoppingCartBean.getResult().getGoods());
                    shipping = shoppingCartBean.getResult().getShipping();
                } else {
                    cartAdapter.a(new ArrayList<ShoppingCartBean.ResultBean.GoodsBean>());
                }
                // Visibility depends only on the list size and the first item's valid flag: an
                // empty list, or one whose first item has valid 0, hides the edit button and
                // bottom bar.
                if (cartAdapter.getAllData().size() == 0 || cartAdapter.getAllData().get(0).getValid() == 0) {
                    tvRight.setVisibility(View.INVISIBLE);
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                }
                // Example: valid items with select flags 1 and 0 make updateTotal clear the flag,
                // so the box ends unchecked; a list of only invalid items leaves it true. The
                // empty list is forced to false below.
                allSelected = true;
                updateTotal();
                if (cartAdapter.getAllData().size() == 0) {
                    allSelected = false;
                }
                // The listener is detached so this programmatic setChecked does not send a
                // select-all request to the server.
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(allSelected);
                cbSelectAll.setOnCheckedChangeListener(checkChangeListener);
                // Ends the progress shown by favorites or delete, whose success paths call onLoad
                // instead of hiding it.
                hideProgressIfIdle();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                rvShoppingCart.setRefreshing(false);
                cartAdapter.b();
                hideProgressIfIdle();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Entering edit mode swaps the bottom layouts and relabels the button to the
                // confirm text; the else branch reverses every step.
                if (getString(R.string.edit).equals(tvRight.getText().toString())) {
                    AnalyticsUtils.onEvent(ShoppingCartActivity.this, "101_003036", null);
                    EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-03-01");
                    cartAdapter.setEditMode(true);
                    tvRight.setText(this.getString(R.string.text_sure));
                    layoutEdit.setVisibility(View.VISIBLE);
                    layoutComplete.setVisibility(View.GONE);
                    // Both layouts change visibility at once; the one being hidden plays the
                    // outgoing animation and the one being shown plays the incoming one.
                    layoutComplete.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ltr_out));
                    layoutEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rtl_in));
                } else {
                    cartAdapter.setEditMode(false);
                    tvRight.setText(this.getString(R.string.edit));
                    layoutEdit.setVisibility(View.GONE);
                    layoutComplete.setVisibility(View.VISIBLE);
                    layoutEdit.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ltr_out));
                    layoutComplete.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rtl_in));
                }
                break;
            case R.id.tv_settlement:
                AnalyticsUtils.onEvent(ShoppingCartActivity.this, "101_003044", null);
                EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-03-09");
                boolean haveSelected = false;
                // Checks stock only for valid, selected items. Example: quantity "3" against store
                // "2" shows the shortage toast and returns, so nothing opens even when other items
                // are fine.
                for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
                    ShoppingCartBean.ResultBean.GoodsBean goodsBean = cartAdapter.getAllData().get(i);
                    if (goodsBean.getSelect_status() == 1 && goodsBean.getValid() == 1) {
                        if (Integer.parseInt(goodsBean.getQuantity()) > Integer.parseInt(goodsBean.getStore())) {
                            ToastUtils.showToast(goodsBean.getName() + "库存不足");
                            return;
                        }
                        haveSelected = true;
                    }
                }
                if (haveSelected) {
                    Intent intent = new Intent(ShoppingCartActivity.this, ConfirmOrderActivity.class);
                    // selectedGoods is the list built by the last updateTotal call; this branch
                    // does not rebuild it.
                    intent.putExtra("goods", selectedGoods);
                    intent.putExtra("shipping", shipping);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("请选择商品");
                }
                break;
            case R.id.tv_collection:
                AnalyticsUtils.onEvent(ShoppingCartActivity.this, "101_003041", null);
                EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-03-06");
                addSelectedToFavorites();
                break;
            case R.id.tv_delete:
                AnalyticsUtils.onEvent(ShoppingCartActivity.this, "101_003042", null);
                EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-03-07");
                // The dialog and its cancel button are built once, but the confirm button is set
                // again on every tap.
                if (deleteDialog == null) {
                    deleteDialog = new ConfirmDialog(this);
                    deleteDialog.setMessage("确定要删除所选商品吗？");
                    deleteDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            deleteDialog.dismiss();
                        }
                    });
                }
                deleteDialog.setYesButton(this.getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is dismissed before the delete request starts, so the
                        // progress shown by deleteSelectedGoods is not covered by it.
                        deleteDialog.dismiss();
                        deleteSelectedGoods();
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    //收藏选中的商品
    private void addSelectedToFavorites() {
        // Checks for a valid, selected item before showProgress, so an empty selection shows only
        // the toast and no progress.
        boolean haveSelected = false;
        for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
            ShoppingCartBean.ResultBean.GoodsBean goodsBean = cartAdapter.getAllData().get(i);
            if (goodsBean.getSelect_status() == 1 && goodsBean.getValid() == 1) {
                haveSelected = true;
                break;
            }
        }
        if (!haveSelected) {
            ToastUtils.showToast("请选择商品");
            return;
        }
        showProgress();
        // Builds the JSON array by string concatenation. Example: items with goods 5 and ident
        // "a", and goods 7 and ident "b", give
        // [{"goods_id":5,"obj_ident":"a"},{"goods_id":7,"obj_ident":"b"}], with goods_id left
        // unquoted.
        String json = "[";
        for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
            ShoppingCartBean.ResultBean.GoodsBean goodsBean = cartAdapter.getAllData().get(i);
            if (goodsBean.getSelect_status() == 1 && goodsBean.getValid() == 1) {
                json += "{\"goods_id\":" + goodsBean.getGoods_id() +
                        ",\"obj_ident\":\"" + goodsBean.getObj_ident() + "\"},";
            }
        }
        //去掉末尾多余的逗号
        if (json.length() != 1) {
            // A length of 1 would mean only the opening bracket; the pre-check uses the same
            // condition on the same data, so at least one entry and its trailing comma are present
            // here.
            json = json.substring(0, json.length() - 1);
        }
        json += "]";
        Map<String, String> maps = new HashMap<>();
        maps.put("cart_goods", json);
        maps.put("member_id", User.getInstance().getMemberMallId());
        maps.put("platform", "ts");

        // The reply is parsed only so that non-JSON text is routed to onErr, and no field of it is
        // read. Success shows a toast and reloads, and the reload hides the progress.
        HttpHelper.postSigned(AppConstants.ApiUrls.CART_TO_FAVORITES, maps, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    ToastUtils.showToast("商品成功移入收藏夹，可在我的收藏夹查看");
                    onLoad();
                } catch (JSONException e) {
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideProgressIfIdle();
            }
        });
    }

    //删除
    private void deleteSelectedGoods() {
        boolean haveSelected = false;
        for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
            ShoppingCartBean.ResultBean.GoodsBean goodsBean = cartAdapter.getAllData().get(i);
            if (goodsBean.getSelect_status() == 1 && goodsBean.getValid() == 1) {
                haveSelected = true;
                break;
            }
        }
        if (!haveSelected) {
            ToastUtils.showToast("请选择商品");
            return;
        }
        showProgress();
        // Same pattern as favorites, but the array holds only the ident strings. Example: idents
        // "a" and "b" give ["a","b"], which is sent under the obj_ident key.
        String json = "[";
        for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
            ShoppingCartBean.ResultBean.GoodsBean goodsBean = cartAdapter.getAllData().get(i);
            if (goodsBean.getSelect_status() == 1 && goodsBean.getValid() == 1) {
                json += "\"" + goodsBean.getObj_ident() + "\",";
            }
        }
        //去掉末尾多余的逗号
        if (json.length() != 1) {
            json = json.substring(0, json.length() - 1);
        }
        json += "]";
        Map<String, String> maps = new HashMap<>();
        maps.put("obj_ident", json);
        maps.put("member_id", User.getInstance().getMemberMallId());
        // On success the list is reloaded from the server, not edited locally; parse errors and
        // request errors both just hide the progress.
        HttpHelper.postSigned(AppConstants.ApiUrls.CART_DELETE, maps, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    ToastUtils.showToast("所选商品已删除");
                    onLoad();
                } catch (JSONException e) {
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideProgressIfIdle();
            }
        });
    }

    //更新合计总价格
    public void updateTotal() {
        // Cleared first so the list reflects only the current selection.
        selectedGoods.clear();
        int totalCount = 0;
        float totalPrice = 0;
        for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
            ShoppingCartBean.ResultBean.GoodsBean bean = cartAdapter.getAllData().get(i);
            // Invalid items count toward neither the totals nor the select-all state.
            if (bean.getValid() == 1) {
                if (bean.getSelect_status() == 1 && bean.getValid() == 1) {
                    // Example: quantity "2" at price "9.9" adds 2 to the count and 19.8 to the
                    // price total.
                    totalCount += Integer.parseInt(bean.getQuantity());
                    totalPrice += Float.parseFloat(bean.getPrice()) * Integer.parseInt(bean.getQuantity());
                    selectedGoods.add(bean);
                } else {
                    allSelected = false;
                }
            }
        }
        // The float goes through its string form into a double and is formatted with two decimals,
        // so 19.8 shows as ¥19.80 and 0 as ¥0.00.
        tvTotal.setText("¥" + new DecimalFormat("#0.00").format(Double.parseDouble("" + totalPrice)));
        // The item count, not the number of distinct goods, fills the settlement string resource.
        tvSettlement.setText(getString(R.string.settlement, totalCount + ""));
    }

    @Override
    public void onSelectAllChanged(boolean checked) {
        updateTotal();
        cbSelectAll.setOnCheckedChangeListener(null);
        cbSelectAll.setChecked(checked);
        cbSelectAll.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Fires only on user taps, since every programmatic setChecked in this class detaches it
     * first. It posts select all with type 1 for checked and 0 for unchecked, and an empty
     * obj_ident.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    AnalyticsUtils.onEvent(ShoppingCartActivity.this, "101_003040", null);
                    EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-03-05");
                    Map<String, String> maps = new HashMap<>();
                    maps.put("member_id", User.getInstance().getMemberMallId());
                    maps.put("select", "all");
                    maps.put("obj_ident", "");
                    maps.put("type", isChecked ? "1" : "0");
                    maps.put("source", "ts");
                    HttpHelper.postSigned(AppConstants.ApiUrls.CART_SELECT, maps, new TipsHttpCallback() {
                        @Override
                        public void onSuc(Object o) {
                            handleResponseStatus((String) o);
                        }

                        public void handleResponseStatus(String o) {
                            try {
                                JSONObject jsonObject = new JSONObject(o);
                                JSONObject result = jsonObject.optJSONObject("result");
                                // A reply without a result object is handled like a failure, so
                                // the box is reverted.
                                if (result == null) {
                                    onErr(null, false);
                                    return;
                                }
                                // updateTotal below replaces both texts again with locally
                                // computed values.
                                tvTotal.setText(result.optString("total_goods_price"));
                                tvSettlement.setText(result.optString("total_num"));
                                for (int i = 0; i < cartAdapter.getAllData().size(); i++) {
                                    // Every item gets the new flag, invalid ones included,
                                    // matching the server-side select-all.
                                    cartAdapter.getAllData().get(i).setSelect_status(isChecked ? 1 : 0);
                                }
                                // Only the visible rows are rebound; the count is last minus first
                                // plus one, so positions 2 to 6 rebind 5 rows starting at 2.
                                cartAdapter.notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                                updateTotal();
                            } catch (JSONException e) {
                                onErr(null, false);
                            }
                        }

                        @Override
                        public void onErr(Throwable throwable, boolean b) {
                            cbSelectAll.setOnCheckedChangeListener(null);
                            // Restores the previous state with the listener detached, so reverting
                            // does not send another request.
                            cbSelectAll.setChecked(!isChecked);
                            cbSelectAll.setOnCheckedChangeListener(checkChangeListener);
                        }
                    });
                    // Runs right after the request is posted, before any reply, so the rows redraw
                    // with their old select flags.
                    cartAdapter.notifyDataSetChanged();
                }

            };

    //通知刷新购物车数量
    @Override
    public void onBackPressed() {
        // Posts the event before finishing so the screens that listen for it can refresh their
        // cart count.
        EventBus.getDefault().post(new FirstEvent("update_cart_order_num"));
        super.onBackPressed();
    }
}
