/*
 * Shows a shopping cart in a RecyclerView with two row kinds, chosen by each item's valid flag:
 * active items and invalid items. On an active row the user can change the quantity through a
 * dialog or the minus and plus buttons, toggle selection, pick another spec in a popup, or open
 * the product page. Each change posts to a cart endpoint, and on success the adapter updates the
 * bean, rebinds the row, and calls back into the hosting ShoppingCartActivity to recompute totals
 * or reload. Invalid rows show a section header on the first invalid item, and a clear action
 * deletes that item and every row after it. The editMode flag and one lazily built SpecSelectPopup
 * are shared by all rows.
 */
package com.telnolio.glycuresis.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsSelectBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean.ResultBean.GoodsBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ChangeNumDialog;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SpecSelectPopup;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.ShoppingCartActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ToastUtils;


import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Rows are keyed on GoodsBean.getValid(). The invalid-row header and the clear action both count
 * from the first invalid row to the end of the list, so they assume invalid items come after all
 * valid ones.
 */
public class ShoppingCartAdapter extends RecyclerArrayAdapter<ShoppingCartBean.ResultBean.GoodsBean> {

    /**
     * Used as the context for dialogs, Glide and analytics, and for showProgress and
     * dismissProgress. Several callbacks cast it to ShoppingCartActivity, so the host must be that
     * class.
     */
    private AppNotiBarActivityParent activity;
    /**
     * Receives the select-all state that the server reports after each single-item select toggle.
     */
    private OnSelectAllListener listener;
    /**
     * Read by every ItemViewHolder bind to decide whether the spec edit icon is visible.
     */
    private boolean editMode;
    /**
     * Created on the first edit click and then reused by every item row, so only one spec popup
     * exists per adapter.
     */
    private SpecSelectPopup specPopup;

    /**
     * Both arguments are stored as they are. The listener is called without a null check, so it
     * must not be null.
     */
    public ShoppingCartAdapter(AppNotiBarActivityParent activity, OnSelectAllListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Calls notifyDataSetChanged so every bound row runs setData again and picks up the new
     * edit-icon visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Forwards the server's select_all flag; the host uses it to sync its own select-all control.
     */
    private void dispatchSelectAll(boolean selected) {
        listener.onSelectAllChanged(selected);
    }

    /**
     * Returns the valid flag directly as the view type. With 1, OnCreateViewHolder builds an
     * ItemViewHolder; with any other value, such as 0 or 2, it builds an InvalidViewHolder.
     */
    @Override
    public int getViewType(int position) {
        return getAllData().get(position).getValid();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a valid item, anything else is an invalid one
        if (viewType != 1) {
            return new InvalidViewHolder(parent);
        }
        return new ItemViewHolder(parent);
    }

    public interface OnSelectAllListener {
        void onSelectAllChanged(boolean allSelected);
    }

    /**
     * Binds one active cart item. Every cart request for quantity, selection and spec change
     * starts from this holder.
     */
    private class ItemViewHolder extends BaseViewHolder<ShoppingCartBean.ResultBean.GoodsBean> {

        private ImageView editIcon;
        private ImageView icon;
        private TextView describeText;
        private TextView nameText;
        private TextView priceText;
        private TextView quantityText;
        private CheckBox selectBox;
        private ImageView minusIcon;
        private ImageView plusIcon;
        private TextView marketPriceText;

        /**
         * Looks up each child view once in the item_shopping_cart layout; setData reuses these
         * references on every rebind.
         */
        ItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_shopping_cart);
            editIcon = (ImageView) $(R.id.iv_edit);
            icon = (ImageView) $(R.id.iv_icon);
            selectBox = (CheckBox) $(R.id.cb_select);
            describeText = (TextView) $(R.id.tv_describe);
            nameText = (TextView) $(R.id.tv_name);
            priceText = (TextView) $(R.id.tv_price);
            marketPriceText = (TextView) $(R.id.tv_price_mk);
            minusIcon = (ImageView) $(R.id.iv_left);
            plusIcon = (ImageView) $(R.id.iv_right);
            quantityText = (TextView) $(R.id.tv_number);
        }

        /**
         * All click listeners are attached again on each bind and capture the bean passed in, so a
         * recycled holder always acts on the item it currently shows.
         */
        @Override
        public void setData(final ShoppingCartBean.ResultBean.GoodsBean goods) {
            super.setData(goods);


            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when edit mode is toggled.
            if (editMode) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.INVISIBLE);
            }
            // The same drawable is used as the placeholder and the error image, so a missing or
            // failed URL looks like a loading image.
            Glide
                    .with(activity)
                    .load(goods.getUrl())
                    .placeholder(R.mipmap.pd_img_itme_nor)
                    .error(R.mipmap.pd_img_itme_nor)
                    .into(icon);
            nameText.setText(goods.getName());
            // The quantity is held as a String in the bean and parsed to int wherever arithmetic
            // is needed.
            quantityText.setText(goods.getQuantity());
            describeText.setText(goods.getSpec_info());
            // The price string is parsed as a double and formatted to two decimals, so "12.5"
            // shows as ¥12.50 and "3" as ¥3.00.
            priceText.setText("¥" + new DecimalFormat("#0.00").format(Double.parseDouble(goods.getPrice())));
            // Valid rows never show the market price.
            marketPriceText.setVisibility(View.GONE);
            // The minus icon is greyed at quantity "1" to match the guard in updateQuantity. At 1,
            // a minus tap asks for 0, which the guard drops.
            if ("1".equals(goods.getQuantity())) {
                minusIcon.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
            } else {
                minusIcon.setImageResource(R.mipmap.pd_ic_num_minus2x);
            }
            // Tapping the number opens a ChangeNumDialog seeded with the current count.
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeNumDialog changeNumDialog = new ChangeNumDialog(activity);
                    changeNumDialog.setCount(Integer.parseInt(goods.getQuantity()));
                    changeNumDialog.setNoButton(activity.getString(R.string.cancel), new ChangeNumDialog.OnNoClickListener() {
                        @Override
                        public void onNoClick(ChangeNumDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    changeNumDialog.setYesButton(activity.getString(R.string.sure), new ChangeNumDialog.OnYesClickListener() {
                        @Override
                        public void onConfirm(ChangeNumDialog dialog, int num) {
                            // A request is sent only when the chosen number differs from the
                            // current one. The position is read when the user confirms, not when
                            // the row was bound.
                            if (num != Integer.parseInt(goods.getQuantity())) {
                                updateQuantity(goods, num, getAdapterPosition());
                            }
                            dialog.dismiss();
                        }
                    });
                    changeNumDialog.show();
                }
            });
            // Asks for one less than the current quantity. A quantity string that is not an
            // integer is caught here, and nothing is sent.
            minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        updateQuantity(goods, Integer.parseInt(goods.getQuantity()) - 1, getAdapterPosition());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Asks for one more than the current quantity. There is no upper check here; the
            // server may answer with a store value, which onErr in updateQuantity retries with.
            plusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        updateQuantity(goods, Integer.parseInt(goods.getQuantity()) + 1, getAdapterPosition());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The checkbox starts from select_status. A click flips it visually at once, before
            // the server answers. toggleSelect either records the flip in the bean or resets the
            // box from the unchanged bean on failure.
            selectBox.setChecked(goods.getSelect_status() == 1);
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(activity, "101_003038", null);
                    EventTracker.markClick(activity, "009-03-03");
                    toggleSelect(goods);
                }
            });
            // showSpecPopup only starts the spec request. The popup is shown right away with
            // progress over it, and the request callback later fills in the data and hides the
            // progress.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpecPopup(goods);
                    specPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    activity.showProgress();
                }
            });
            // The image, name and spec text all log the same event and open the product page with
            // this item's product and goods ids.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(activity, "101_003037", null);
                    EventTracker.markClick(activity, "009-03-02");
                    GoodInfoActivity.start(activity, goods.getProduct_id(), goods.getGoods_id());

                }
            });
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(activity, "101_003037", null);
                    EventTracker.markClick(activity, "009-03-02");
                    GoodInfoActivity.start(activity, goods.getProduct_id(), goods.getGoods_id());

                }
            });
            describeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(activity, "101_003037", null);
                    EventTracker.markClick(activity, "009-03-02");
                    GoodInfoActivity.start(activity, goods.getProduct_id(), goods.getGoods_id());

                }
            });
        }

        /**
         * Fetches the product's spec options for the given item, turns them into a GoodsSelectBean
         * for the popup, and sets up the single confirm button. That button either switches the
         * cart line to another product spec or only changes its quantity.
         */
        private void showSpecPopup(final GoodsBean goods) {
            if (specPopup == null) {
                View contentView = View.inflate(activity, R.layout.popup_select_spec, null);
                specPopup = new SpecSelectPopup(activity, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            Map<String, String> params = new HashMap<>();
            params.put("product_id", goods.getProduct_id());
            params.put("member_id", User.getInstance().getMemberMallId());
            params.put("platform", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.PRODUCT_SPEC_INFO, params, new TipsHttpCallback() {
                @Override
                public void onSuc(Object data) {
                    // The callback delivers the response body as an Object that is cast to String.
                    handleResponseStatus((String) data);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // On a failed spec fetch, both the progress and the popup opened by the edit
                    // click are closed.
                    activity.dismissProgress();
                    specPopup.dismiss();
                }

                // Reads result.page_product_basic. The popup count starts at the cart quantity,
                // and the image is the first entry's s_url, or an empty string when there are no
                // images.
                public void handleResponseStatus(final String info) {
                    try {
                        JSONObject result = new JSONObject(info).optJSONObject("result");
                        JSONObject product = result.optJSONObject("page_product_basic");
                        final GoodsSelectBean bean = new GoodsSelectBean();
                        bean.setCount(Integer.parseInt(goods.getQuantity()));
                        JSONArray images = product.optJSONArray("images");
                        if (null != images && images.length() != 0) {
                            bean.setImageUrl(images.optJSONObject(0).optString("s_url"));
                        } else {
                            bean.setImageUrl("");
                        }
                        bean.setTitle(product.optString("title"));
                        bean.setPrice(product.optString("price"));
                        bean.setMktprice(product.optString("mktprice"));
                        List<GoodsSelectBean.SpecBean> specs = new ArrayList<>();
                        bean.setList(specs);
                        // Each spec entry becomes a SpecBean named by type_name, with one
                        // ContentBean per type_info entry. An entry with an empty product_id is
                        // recorded as the spec's selected value. The other entries carry the
                        // product_id that choosing them would switch to.
                        JSONArray specArray = product.optJSONArray("spec");
                        for (int i = 0; i < specArray.length(); i++) {
                            JSONObject specObj = specArray.optJSONObject(i);
                            GoodsSelectBean.SpecBean specBean = new GoodsSelectBean.SpecBean();
                            specBean.setName(specObj.optString("type_name"));
                            JSONArray typeInfoArray = specObj.optJSONArray("type_info");
                            List<GoodsSelectBean.SpecBean.ContentBean> contentBeens = new ArrayList<>();
                            for (int b = 0; b < typeInfoArray.length(); b++) {
                                JSONObject typeInfoObj = typeInfoArray.optJSONObject(b);
                                GoodsSelectBean.SpecBean.ContentBean contentBean = new GoodsSelectBean.SpecBean.ContentBean();
                                // The ContentBean is added to the list before its fields are set.
                                // Only the reference is stored, so the later setters still apply
                                // to the listed object.
                                contentBeens.add(contentBean);
                                contentBean.setValue(typeInfoObj.optString("spec_value"));
                                if (TextUtils.isEmpty(typeInfoObj.optString("product_id"))) {
                                    specBean.setSelectContent(typeInfoObj.optString("spec_value"));
                                } else {
                                    contentBean.setProduct_id(typeInfoObj.optString("product_id"));
                                }

                            }
                            specBean.setContent(contentBeens);
                            specBean.setEmptyTip("请选择商品规格");
                            specs.add(specBean);
                        }
                        // The popup gets the parsed data first, and the confirm button is set up
                        // after it, so the listener can capture this goods bean.
                        specPopup.bindGoods(bean);
                        specPopup.showSingleButton(R.drawable.text_bg_buy, getContext().getString(R.string.sure), new SpecSelectPopup.OnSingleConfirmListener() {
                            @Override
                            public void onConfirm(final String productId, final int quantity) {
                                // A productId of "-1" or the item's own product id means the spec
                                // did not change. Any other id triggers a spec change on the
                                // server, which sends the old and new product ids and the same
                                // goods id for both sides.
                                if (!"-1".equals(productId) && !goods.getProduct_id().equals(productId)) {
                                    activity.showProgress();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("old_goods_id", goods.getGoods_id());
                                    params.put("old_product_id", goods.getProduct_id());
                                    params.put("num", quantity + "");
                                    params.put("type", "goods");
                                    params.put("member_id", User.getInstance().getMemberMallId());
                                    params.put("new_goods_id",goods.getGoods_id());
                                    params.put("new_product_id", productId);
                                    HttpHelper.postBody(AppConstants.ApiUrls.CART_CHANGE_SPEC, params, new TipsHttpCallback() {
                                        @Override
                                        public void onSuc(Object data) {
                                            handleResponseStatus((String) data);
                                        }

                                        @Override
                                        public void onErr(Throwable ex, boolean isOnCallback) {
                                            // When the failure is an HttpException whose getResult() text holds
                                            // result.store, the quantity is retried at that value.
                                            // A store of 0 or less is dropped by the guard in
                                            // updateQuantity, so the item keeps its old quantity.
                                            if (ex instanceof HttpException) {
                                                JSONObject json = null;
                                                try {
                                                    HttpException hex = (HttpException) ex;
                                                    json = new JSONObject(hex.getResult());
                                                    if (json.has("result")) {
                                                        JSONObject result = json.optJSONObject("result");
                                                        if (result.has("store")) {
                                                            updateQuantity(goods, result.optInt("store"), getDataPosition());
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            activity.dismissProgress();
                                            specPopup.dismiss();

                                        }

                                        // On success, the bean's spec_info, quantity and
                                        // product_id are updated from the response and the popup's
                                        // choice. Totals and the row are refreshed, and then
                                        // onLoad is called on the activity with progress shown
                                        // again.
                                        public void handleResponseStatus(String t) {
                                            try {
                                                JSONObject result = new JSONObject(t).optJSONObject("result");
                                                goods.setSpec_info(result.optString("spec_info"));
                                                goods.setQuantity(quantity + "");
                                                goods.setProduct_id(productId);
                                                ((ShoppingCartActivity) activity).updateTotal();
                                                // The position is read at response time, so it
                                                // follows the row if the list shifted while the
                                                // request was in flight.
                                                notifyItemChanged(getAdapterPosition());
                                                specPopup.dismiss();
                                                activity.dismissProgress();
                                                activity.showProgress();
                                                ((ShoppingCartActivity) activity).onLoad();
                                            } catch (JSONException e) {
                                                // A parse failure is routed through onErr with null,
                                                // and null is never an instance of HttpException, so this only
                                                // dismisses the popup and hides progress.
                                                onErr(null, false);
                                            }
                                        }
                                    });
                                } else {
                                    // With no spec change, only a changed quantity is sent,
                                    // through updateQuantity. For example, cart quantity "2" with
                                    // popup quantity 3 sends a request; popup quantity 2 only
                                    // closes the popup.
                                    if (!(quantity + "").equals(goods.getQuantity())) {
                                        updateQuantity(goods, quantity, getAdapterPosition());
                                        specPopup.dismiss();
                                    } else {
                                        specPopup.dismiss();
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A malformed response closes the popup. Progress is dismissed after the
                        // try block on both the success and the failure path.
                        specPopup.dismiss();
                    }
                    activity.dismissProgress();
                }
            });
        }

        /**
         * Asks the server to flip one item's selection, keyed by obj_ident. type is "1" when the
         * item is currently unselected and "0" otherwise, so an item with status 1 sends type "0".
         */
        private void toggleSelect(final GoodsBean goods) {
            Map<String, String> params = new HashMap<>();
            params.put("member_id", User.getInstance().getMemberMallId());
            params.put("select", "one");
            params.put("obj_ident", goods.getObj_ident());
            params.put("type", goods.getSelect_status() == 0 ? "1" : "0");
            params.put("source", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.CART_SELECT, params, new TipsHttpCallback() {
                @Override
                public void onSuc(Object data) {
                    handleResponseStatus((String) data);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // Restores the checkbox from the bean. The bean still holds the old status,
                    // which undoes the visual flip the click made.
                    selectBox.setChecked(goods.getSelect_status() == 1);
                }

                public void handleResponseStatus(String info) {
                    try {
                        JSONObject res = new JSONObject(info).optJSONObject("result");
                        // Only the bean is flipped here. The row is not rebound, because the
                        // checkbox already shows the new state from the click.
                        goods.setSelect_status(goods.getSelect_status() == 1 ? 0 : 1);
                        dispatchSelectAll(res.optInt("select_all") == 1);
                    } catch (JSONException e) {
                        // A parse failure goes through onErr, so the checkbox is reset to the
                        // stored status.
                        onErr(null, false);
                    }
                }
            });
        }

        /**
         * Sends the target quantity for this goods line and, on success, stores the quantity the
         * server returns. Targets below 1 return at once with no analytics, progress or request.
         * The member id comes from the bean here, not from User as in the other requests.
         */
        private void updateQuantity(final GoodsBean goods, final int targetQuantity, final int position) {
            if (targetQuantity < 1) return;
            AnalyticsUtils.onEvent(activity, "101_003039", null);
            EventTracker.markClick(activity, "009-03-04");
            activity.showProgress();
            Map<String, String> _params = new HashMap<>();
            _params.put("member_id", goods.getMember_id());
            _params.put("product_id", goods.getProduct_id());
            _params.put("goods_id", goods.getGoods_id());
            _params.put("num", targetQuantity + "");
            _params.put("type", "goods");
            _params.put("source", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.CART_UPDATE_NUM, _params, new TipsHttpCallback() {
                @Override
                public void onSuc(Object data) {
                    handleResponseStatus((String) data);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // Same retry as the spec change: an HttpException carrying result.store resends the
                    // request with that count. The guard at the top of this method stops the loop
                    // once the value is below 1.
                    if (ex instanceof HttpException) {
                        // The error body is read from HttpException.getResult(). If it is not
                        // valid JSON, the stack trace is printed and no retry is made.
                        JSONObject json = null;
                        try {
                            HttpException hex = (HttpException) ex;
                            String message = hex.getResult();
                            json = new JSONObject(message);
                            if (json.has("result")) {
                                JSONObject result = json.optJSONObject("result");
                                if (result.has("store")) {
                                    updateQuantity(goods, result.optInt("store"), getDataPosition());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Progress is hidden after a failure whether or not a retry was started. A
                    // retry shows progress again in its own call.
                    activity.dismissProgress();
                }

                // The bean is changed only when status is 1, and the quantity stored is the one in
                // the response, not targetQuantity. The minus icon is updated directly, and
                // notifyItemChanged then rebinds the row at the position captured when the request
                // was made.
                public void handleResponseStatus(String t) {
                    try {
                        JSONObject json = new JSONObject(t);
                        if (json.optInt("status") == 1) {
                            JSONObject res = json.getJSONObject("result");
                            String quantity = res.optString("quantity");
                            goods.setQuantity(quantity);
                            // Greys the minus icon at the server's quantity "1", the same rule
                            // setData uses.
                            if ("1".equals(quantity)) {
                                minusIcon.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
                            } else {
                                minusIcon.setImageResource(R.mipmap.pd_ic_num_minus2x);
                            }
                            notifyItemChanged(position);
                            ((ShoppingCartActivity) activity).updateTotal();
                            activity.dismissProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Binds an item marked invalid. Such rows can only show details and offer a bulk clear; there
     * is no quantity or selection control.
     */
    private class InvalidViewHolder extends BaseViewHolder<ShoppingCartBean.ResultBean.GoodsBean> {

        private TextView invalidCountText;
        private TextView clearText;
        private LinearLayout itemLayout;
        private LinearLayout headLayout;
        private ConfirmDialog clearDialog;
        private TextView describeText;
        private TextView nameText;
        private TextView priceText;
        private ImageView icon;
        private View divider;
        private View divider1;

        /**
         * Looks up the invalid-row layout, including the section header and the two dividers that
         * setData toggles.
         */
        private InvalidViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_shopping_cart_invalid);
            itemLayout = (LinearLayout) $(R.id.layout_item);
            headLayout = (LinearLayout) $(R.id.layout_invalid_head);
            clearText = (TextView) $(R.id.tv_clear_invalid);
            invalidCountText = (TextView) $(R.id.tv_invalid_commodity_number);
            describeText = (TextView) $(R.id.tv_describe);
            nameText = (TextView) $(R.id.tv_name);
            priceText = (TextView) $(R.id.tv_price);
            icon = (ImageView) $(R.id.iv_icon);
            divider = $(R.id.view_div);
            divider1 = $(R.id.view_div1);
        }

        /**
         * Shows the header when the row is first in the list or follows a valid row. Example: five
         * items with rows 0 to 2 valid: row 3 shows the header with count 5 - 3 = 2 and a top
         * divider, and row 4 hides it. If every item is invalid, row 0 shows the header without
         * the top divider.
         */
        @Override
        public void setData(final ShoppingCartBean.ResultBean.GoodsBean bean) {
            super.setData(bean);
            // the first invalid item shows the header of the invalid section
            if (getAdapterPosition() == 0 || getAllData().get(getAdapterPosition() - 1).getValid() == 1) {
                headLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                if (getAdapterPosition() != 0) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                // The count assumes every row from here to the end is invalid, so it is the list
                // size minus this position.
                invalidCountText.setText(getContext().getString(R.string.invalid_commodity_number, getAllData().size() - getAdapterPosition()));
                clearText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(activity, "101_003043", null);
                        EventTracker.markClick(activity, "009-03-08");
                        showClearDialog();
                    }
                });
            } else {
                // Every header view and divider is hidden on non-first invalid rows, so a recycled
                // holder that showed the header earlier does not keep it.
                divider.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
            }
            Glide
                    .with(activity)
                    .load(bean.getUrl())
                    .placeholder(R.mipmap.pd_img_itme_nor)
                    .error(R.mipmap.pd_img_itme_nor)
                    .into(icon);
            nameText.setText(bean.getName());
            describeText.setText(bean.getSpec_info());
            // Uses the same two-decimal price format as valid rows.
            priceText.setText("¥" + new DecimalFormat("#0.00").format(Double.parseDouble(bean.getPrice())));
            // Tapping an invalid row only shows a toast; it does not open the product page.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity.getString(R.string.the_goods_is_invalid));
                }
            });
        }

        /**
         * The dialog and its cancel button are built once per holder. The confirm listener is set
         * again on each call, and it reads the position only when the user confirms.
         */
        private void showClearDialog() {
            if (clearDialog == null) {
                clearDialog = new ConfirmDialog(activity);
                clearDialog.setMessage(activity.getString(R.string.sure_clear_valid_good));
                clearDialog.setNoButton(activity.getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        clearDialog.dismiss();
                    }
                });
            }
            clearDialog.setYesButton(activity.getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    clearDialog.dismiss();
                    activity.showProgress();
                    // JSON array of the ids of all invalid items from this position on
                    String ids = "[";
                    // Example: obj_idents a and b give "a","b", and the trailing comma is then cut
                    // to give ["a","b"]. If nothing was added, the string is still "[" and becomes
                    // "[]".
                    for (int i = getAdapterPosition(); i < getAllData().size(); i++) {
                        ids += "\"" + getAllData().get(i).getObj_ident() + "\",";
                    }
                    if (ids.length() != 1) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    ids += "]";
                    Map<String, String> params = new HashMap<>();
                    params.put("obj_ident", ids);
                    params.put("member_id", User.getInstance().getMemberMallId());
                    // On success, onLoad is called on the activity. On failure, only the progress
                    // is hidden, and the items stay in the list.
                    HttpHelper.postSigned(AppConstants.ApiUrls.CART_DELETE, params, new TipsHttpCallback() {
                        @Override
                        public void onSuc(Object data) {
                            handleResponseStatus((String) data);
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            activity.dismissProgress();
                        }

                        public void handleResponseStatus(String data) {
                            ((ShoppingCartActivity) activity).onLoad();
                        }
                    });
                }
            });
            clearDialog.show();
        }
    }
}
