/*
 * Shows the user's favorited products in a list with a swipe menu on each row, reloads them from
 * the server on every resume or pull-to-refresh, and deletes them either one row at a time from
 * the swipe menu or in bulk through an edit mode with checkboxes. productList is the single data
 * source: the adapter holds it by reference, loads and deletes change it in place, and each change
 * is followed by notifyDataSetChanged. After each change the empty view is toggled and a
 * FirstEvent carrying the remaining count is posted on EventBus. The host calls setEditMode(true)
 * to reveal the bulk-delete bar and enable selection.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ShoppingCollectionAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ShoppingBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SwipeRecyclerView;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.dialog.ConfirmDialog2;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 收藏fragment
 */
public class CollectionFragment2 extends BaseFragment {
    private TextView emptyView;
    private CheckBox selectAllCheckBox;
    private Button deleteButton;
    private SwipeRecyclerView recyclerView;
    private RelativeLayout deleteAllLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Built anew by setupAdapter after every successful load, and null until the first load
     * succeeds, hence the null checks in setEditMode and in the load callback.
     */
    private ShoppingCollectionAdapter adapter;
    /**
     * Nothing in this class changes it, so every load asks for page 1 and clears the list before
     * refilling it.
     */
    private int pageNum = 1;
    /**
     * Each bean's selector flag is the checkbox state that bulk delete, select-all and the delete
     * button all read.
     */
    private List<ShoppingBean.ResultBean.AProductBean> productList = new ArrayList<>();
    /**
     * While true, tapping a row does not open the product page.
     */
    private boolean editMode;
    /**
     * Kept in a field so that the dialog's own button listeners can dismiss it.
     */
    private ConfirmDialog2 deleteDialog;
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator menuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {

        // Called for each row; the single item added to rightMenu is the only swipe action, and
        // taps on it reach menuItemClickListener.
        @Override
        public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu closeable, com.yanzhenjie.recyclerview.swipe.SwipeMenu rightMenu, int position) {
            int dip170 = getResources().getDimensionPixelSize(R.dimen.dimen_70);

            com.yanzhenjie.recyclerview.swipe.SwipeMenuItem deleteItem = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(getContext()).a(R.drawable.selector_red);
            deleteItem.a("删除").e(Color.WHITE).h(dip170).i(Color.WHITE);

            rightMenu.addMenuItem(deleteItem); // 添加右侧的，如果不添加，则右侧不会出现菜单。
        }
    };
    /**
     * Item的菜单点击监听。
     */
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable menuBridge, int position, int adapterPosition, int direction) {
            AnalyticsUtils.onEvent(activity, "104_002067", null);
            EventTracker.markClick(activity, "003-19-04");
            // position is used directly as an index into productList by deleteItem.
            deleteItem(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initViews(View self) {

        selectAllCheckBox = (CheckBox) self.findViewById(R.id.cb_select_all);
        deleteButton = (Button) self.findViewById(R.id.btn_delete);
        deleteAllLayout = (RelativeLayout) self.findViewById(R.id.rl_delete_all);
        emptyView = (TextView) self.findViewById(R.id.tv_none);
        recyclerView = (SwipeRecyclerView) self.findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) self.findViewById(R.id.swipeRefreshLayout);

        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMode(0);
        refreshLayout.setColorSchemeResources(R.color.green_topbar,
                R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        com.jude.easyrecyclerview.b.a_2 dividerDecoration = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"), DensityUtils.dp2px(getContext(), 1.0F), 0, 0);
        dividerDecoration.a(false);
        dividerDecoration.b(false);
        recyclerView.addItemDecoration(dividerDecoration);
        // Runs after every view is found, because the listeners reference recyclerView, the
        // checkbox, the button and the refresh layout.
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that coming back from a product page or any other screen refetches
        // the full collection.
        loadCollection();
    }

    private void setListeners() {
        //监听删除
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        //全选
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when onClick fires, so that value becomes
                // every row's selector.
                selectAll(selectAllCheckBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected rows first, so an empty selection shows a toast instead of
                // the confirmation dialog.
                int checkedNum = 0;
                for (int i = 0; i < productList.size(); i++) {
                    if (productList.get(i).getSelector()) {
                        checkedNum++;
                    }
                }
                if (checkedNum <= 0) {
                    ToastUtils.showToast("请选择要删除的收藏商品");
                } else {
                    AnalyticsUtils.onEvent(activity, "104_002067", null);
                    EventTracker.markClick(activity, "003-19-04");
                    showDeleteDialog();
                }

            }
        });
        /*
        * 下拉刷新
        * */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新代码
                loadCollection();
                // The spinner stops at once instead of when the request returns; the host's
                // loading state from showLoading covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog() {

        // A new dialog is built for each prompt, and only the positive button goes on to
        // deleteSelected.
        deleteDialog = new ConfirmDialog2(getContext());
        deleteDialog.setMessageText("确定要删除所选收藏吗？");
        deleteDialog.setPositiveButton(getString(R.string.sure), new ConfirmDialog2.PositiveListener() {
            @Override
            public void onPositiveClick() {
                deleteDialog.dismiss();
                deleteSelected();
            }
        });
        deleteDialog.setNegativeButton(getString(R.string.cancel), new ConfirmDialog2.NegativeListener() {
            @Override
            public void onNegativeClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 批量删除操作
     */
    private void deleteSelected() {
        // Collects the gnotify_id of each selected row as a string; for example, two selected rows
        // with ids 12 and 15 give ["12","15"], which is sent as the text of the gid parameter.
        JSONArray gid = new JSONArray();
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getSelector()) {
                gid.put("" + productList.get(i).getGnotify_id());
            }
        }
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("gid", gid.toString());
        map.put("member_id", "" + User.getInstance().getMemberMallId());
        HttpHelper.postSigned(AppConstants.ApiUrls.DELETE_COLLECTIONS, map, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object o) {
                // The response body is not inspected; reaching onSuc counts as success.
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                hideLoading();
                // Rows are removed locally only after the server call returns, so a failed request
                // leaves them in place.
                removeSelectedItems();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideLoading();
            }

        });
    }

    /**
     * 仅删除选择的item
     */
    private void removeSelectedItems() {
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getSelector()) {
                // Stepping i back after a removal checks the item that shifted into this index;
                // with [A*, B*, C], removing A at 0 moves B to 0, and i returns to 0 so B is
                // checked too.
                productList.remove(i);
                i--;
            }
        }
        // Only the adapter leaves edit mode here and the delete bar is hidden; the editMode field
        // and the refresh layout keep their state until setEditMode(false) runs.
        adapter.setEditable(false);
        adapter.notifyDataSetChanged();

        deleteAllLayout.setVisibility(View.GONE);
        emptyView.setVisibility((productList.size() <= 0) ? View.VISIBLE : View.GONE);
        // Posts a "remove" event with the remaining count; both branches of the conditional yield
        // size().
        EventBus.getDefault().post(new FirstEvent("remove", productList.size() == 0 ? 0 : productList.size(), 0));
    }

    /**
     * 获取收藏商品列表
     */
    private void loadCollection() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("page_num", pageNum + "");
        // A page size of 10000 fetches the whole collection in one response, so the list does no
        // paging.
        map.put("page_size", "10000");
        map.put("platform", "ts");
        map.put("member_id", "" + User.getInstance().getMemberMallId());

        HttpHelper.postSigned(AppConstants.ApiUrls.COLLECTION_LIST, map, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                hideLoading();
                try {
                    // The list is cleared before parsing, so a malformed response leaves it empty
                    // or partly filled.
                    if (pageNum == 1) {
                        //第一页需要清空
                        productList.clear();
                    }
                    // Expects {result:{aProduct:[...]}}; a missing key throws JSONException, and
                    // the catch skips setupAdapter.
                    final JSONArray a_products = new JSONObject(s).getJSONObject("result").getJSONArray("aProduct");
                    for (int i = 0; i < a_products.length(); i++) {
                        JSONObject item = a_products.getJSONObject(i);
                        String goodName = item.optString("goods_name");
                        String goodId = item.optString("goods_id");
                        String productId = item.optString("product_id");
                        String gnotify_id = item.optString("gnotify_id");
                        // optDouble yields NaN when price is absent, and the optString calls yield
                        // empty strings.
                        double price = item.optDouble("price");
                        String goods_price = item.optString("goods_price");
                        // goods_pic is read with getJSONObject, so one item without it stops the
                        // loop, and the items added before it stay in the list.
                        String imageUrl = item.getJSONObject("goods_pic").optString("m_url");
                        ShoppingBean.ResultBean.AProductBean aProductBean = new ShoppingBean.ResultBean.AProductBean();
                        aProductBean.setGoods_name(goodName);
                        aProductBean.setPrice(price);
                        aProductBean.setGoods_price(goods_price);
                        aProductBean.setImageUrl(imageUrl);
                        aProductBean.setGoods_id(goodId);
                        aProductBean.setProduct_id(productId);
                        aProductBean.setGnotify_id(gnotify_id);

                        productList.add(aProductBean);

                    }
                    LogUtils.logDebug("listData==load" + productList.size());
                    setupAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the rows reflect whatever was cleared or
                // added.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                emptyView.setVisibility(productList.size() <= 0 ? View.VISIBLE : View.GONE);

                // Posts an "update" event carrying the new count after every completed load.
                EventBus.getDefault().post(new FirstEvent("update", productList.size(), 0));

            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideLoading();
                // On a failed request the list keeps its previous contents, so the empty view
                // shows only if the list was already empty.
                emptyView.setVisibility(productList.size() <= 0 ? View.VISIBLE : View.GONE);
            }

        });

    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // The layout manager and the adapter are replaced on each call, and the adapter receives
        // productList itself plus this fragment.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ShoppingCollectionAdapter(getContext(), productList, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setClickListener(new ShoppingCollectionAdapter.ProductClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //编辑状态下 不能点击进入详情
                if (editMode) {
                    return;
                }

                AnalyticsUtils.onEvent(activity, "104_002065", null);
                EventTracker.markClick(activity, "003-19-02");
                // position indexes productList directly, which relies on the adapter rows being in
                // list order.
                ShoppingBean.ResultBean.AProductBean item = productList.get(position);
                GoodInfoActivity.start(activity, item.getProduct_id(), item.getGoods_id());
            }
        });
    }

    /**
     * 单独删除操作
     */
    private void deleteItem(final int position) {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        // A single delete is keyed by goods_id with platform ts, whereas bulk delete sends
        // gnotify_id values.
        map.put("member_id", User.getInstance().getMemberMallId());
        map.put("goods_id", productList.get(position).getGoods_id());
        map.put("platform", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.DELETE_COLLECTION, map, new BaseHttpCallback() {

            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                hideLoading();
                try {
                    // A status of 0 means failure: a toast is shown and the row stays. A body that
                    // is not JSON only logs the exception, and the code falls through to the
                    // removal.
                    if (new JSONObject(s).getInt("status") == 0) {
                        ToastUtils.showToast(getString(R.string.delete_fal));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // position is the value captured when the swipe item was tapped.
                productList.remove(position);
                recyclerView.c();
                adapter.notifyDataSetChanged();

                emptyView.setVisibility(productList.size() <= 0 ? View.VISIBLE : View.GONE);

                // A single delete posts "update", whereas bulk delete posts "remove".
                EventBus.getDefault().post(new FirstEvent("update", productList.size(), 0));
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideLoading();

                // Only HttpException errors are examined. The string from getResult() is parsed as JSON, and its
                // "message", if present, is shown as a toast. Other errors only hide loading.
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    JSONObject object1 = null;
                    try {
                        String result = httpException.getResult();
                        object1 = new JSONObject(result);
                        if (object1.has("message")) {
                            String message = object1.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * May run before any load has succeeded, while adapter is still null, which is why both
     * adapter calls are guarded.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        recyclerView.setFlag(editMode);
        if (adapter != null) {
            adapter.setEditable(editMode);
            adapter.notifyDataSetChanged();
        }
        if (editMode) {
            // Pull-to-refresh is off while editing, because a reload would clear productList and
            // lose the selector flags mid-edit.
            refreshLayout.setEnabled(false);
            deleteAllLayout.setVisibility(View.VISIBLE);
        } else {
            // editMode is false in this branch, so every selector is cleared and select-all is
            // unchecked, and the next edit session starts with nothing selected.
            for (int i = 0; i < productList.size(); i++) {
                productList.get(i).setSelector(editMode);
            }
            selectAllCheckBox.setChecked(editMode);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            deleteAllLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * 全选操作
     *
     * @param isSelected
     */
    public void selectAll(boolean isSelected) {
        for (int i = 0; i < productList.size(); i++) {
            productList.get(i).setSelector(isSelected);
        }
        // adapter is used without a null check, so this expects a load to have succeeded first.
        adapter.notifyDataSetChanged();

    }

    /**
     * The loading state is handed to the host activity when it implements StateChangeListener;
     * otherwise showLoading and hideLoading do nothing.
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

    public int getItemCount() {
        // Both branches give size(), so this is the plain item count.
        return productList.size() == 0 ? 0 : productList.size();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    /**
     * Lets callers sync the select-all box without running selectAll, since setChecked does not
     * fire the box's OnClickListener.
     */
    public void setSelectAllChecked(boolean isSelected){
        selectAllCheckBox.setChecked(isSelected);
    }
    public boolean isSelectAllChecked(){
       return selectAllCheckBox.isChecked();
    }
}
