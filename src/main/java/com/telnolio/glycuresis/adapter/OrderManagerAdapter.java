/*
 * Binds a member's mall orders into a recycler list, one card per order with a row per ordered
 * item, and sets the card's action buttons by the order's status. OrderViewHolder.setData renders
 * the goods and totals and picks the button set. It then attaches click listeners that log
 * analytics, open order screens or post signed requests. Cancel, confirm-receipt and delete share
 * one ConfirmDialog across every holder of the adapter, and each tap resets the dialog's message
 * and yes action before showing it. After a successful cancel, delete or receipt request, the
 * owning OrderListFragment is asked to refresh, so the list reflects the new state.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.CheckLogisticsActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.OrderCommentActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.OrderDetailActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.OrderListFragment;
import com.telnolio.glycuresis.ui.mian.shopping_mall.PayOrderActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.ShoppingCartActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are OrderDataBean objects. The adapter keeps the fragment so that server actions can
 * trigger a list reload.
 */
public class OrderManagerAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<OrderManagerBean.ResultBean.OrderDataBean>{

    private Context context;
    /**
     * This is the concrete fragment whose refresh() is called after a cancel, delete or receipt
     * request succeeds.
     */
    private OrderListFragment refreshListener;

    public OrderManagerAdapter(Context context, OrderListFragment refreshListener) {
        super(context);
        this.context = context;
        this.refreshListener = refreshListener;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same holder, whatever viewType is passed.
        return new OrderViewHolder(viewGroup);
    }


    /**
     * Created by whichever confirm action is tapped first, then reused by all three confirm
     * actions on every row. Its no-button listener is set only at that creation, while the message
     * and yes listener are replaced on each tap.
     */
    private ConfirmDialog confirmDialog;


    private class OrderViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<OrderManagerBean.ResultBean.OrderDataBean> {
        /**
         * These field initializers run after the super constructor has inflated
         * item_order_manager, so $ can find the views inside that row.
         */
        private TextView orderNumberText = (TextView) $(R.id.tv_order_number);
        private TextView orderStatusText = (TextView) $(R.id.tv_order_status);

        private LinearLayout goodsLayout = (LinearLayout) $(R.id.layout_goods);
        private TextView goodsNumberText = (TextView) $(R.id.tv_goods_number);

        private TextView cancelButton = (TextView) $(R.id.tv_cancel);
        private TextView payButton = (TextView) $(R.id.tv_pay);
        private TextView checkLogisticsButton = (TextView) $(R.id.tv_check_logistics);
        private TextView confirmReceiptButton = (TextView) $(R.id.tv_confirm_receipt);
        private TextView deleteButton = (TextView) $(R.id.tv_delete_order);
        private TextView buyAgainButton = (TextView) $(R.id.tv_buy_again);
        private TextView commentButton = (TextView) $(R.id.tv_comment);

        private OrderViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_order_manager);
        }

        @Override
        public void setData(final OrderManagerBean.ResultBean.OrderDataBean data) {
            super.setData(data);

            // Holders are recycled, so the goods rows of the previously bound order must be
            // cleared first; otherwise they would pile up under this order's rows.
            goodsLayout.removeAllViews();

            List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> item = data.getItem();
            // Adds one item_order_goods row per item, in list order. An empty item list leaves the
            // goods area blank.
            for(int i = 0 ; i < item.size(); i++){
                View itemView = View.inflate(context, R.layout.item_order_goods, null);

                Glide.with(context).load(item.get(i).getGoods_pic().getS_url())
                        .error(R.mipmap.pd_img_itme_nor)
                        .placeholder(R.mipmap.pd_img_itme_nor)
                        .into((ImageView) itemView.findViewById(R.id.iv_icon));

                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.get(i).getGoods_name());
                ((TextView) itemView.findViewById(R.id.tv_describe)).setText(item.get(i).getSpec_info());
                // The pattern #0.00 keeps at least one integer digit and exactly two decimals. For
                // example, price "12.5" shows as ¥12.50 and "0.5" as ¥0.50. A price that does not
                // parse as a number makes parseDouble throw.
                DecimalFormat df = new DecimalFormat("#0.00");
                ((TextView) itemView.findViewById(R.id.tv_price)).setText("¥" + df.format(Double.parseDouble(item.get(i).getPrice())));
                ((TextView) itemView.findViewById(R.id.tv_number)).setText("x" + item.get(i).getQuantity());

                goodsLayout.addView(itemView);
            }
            orderNumberText.setText(data.getOrder_id());
            // goods_number is filled with the item count and the total amount in the same
            // two-decimal form. For example, itemnum 3 and amount "99" give 3 and 99.00.
            goodsNumberText.setText(getContext().getString(
                    R.string.goods_number,
                    data.getItemnum(),
                    new DecimalFormat("#0.00").format(Double.parseDouble(data.getAmount()))
            ));

            // Every case writes all seven button visibilities, because a recycled view still holds
            // the previous order's state. A status not listed here leaves those visibilities and
            // the label as they were.
            switch (data.getOrder_status()) {
                // An unpaid order can be cancelled or paid. Its label uses the top-bar green,
                // while every other status uses gray.
                case "unpayed":
                    cancelButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    checkLogisticsButton.setVisibility(View.GONE);
                    confirmReceiptButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    buyAgainButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);

                    orderStatusText.setText("等待付款");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.green_topbar));
                    break;
                // An order not yet shipped offers only the logistics check.
                case "nodelivery":
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    checkLogisticsButton.setVisibility(View.VISIBLE);
                    confirmReceiptButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    buyAgainButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);

                    orderStatusText.setText("等待发货");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                    break;
                // An order that has shipped but is not yet received offers the logistics check and
                // confirm receipt.
                case "noreceived":
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    checkLogisticsButton.setVisibility(View.VISIBLE);
                    confirmReceiptButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    buyAgainButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);

                    orderStatusText.setText("等待收货");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                    break;
                // An order awaiting a review shows only the comment button.
                case "evaluate":
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    checkLogisticsButton.setVisibility(View.GONE);
                    confirmReceiptButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    buyAgainButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.VISIBLE);

                    buyAgainButton.setText("再次购买");
                    orderStatusText.setText("等待评价");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                    break;
                // A finished order shows only buy again. It is labelled with a literal string
                // rather than R.string.re_buy, which matters for the analytics branch in the
                // buy-again click handler.
                case "finish":
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    checkLogisticsButton.setVisibility(View.GONE);
                    confirmReceiptButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    buyAgainButton.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.GONE);

                    buyAgainButton.setText("再次购买");
                    orderStatusText.setText("交易完成");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                    break;
                // Closed orders, including those cancelled through cancelOrder (which posts status
                // dead), can be deleted or bought again. The re_buy label set here is the text the
                // buy-again handler compares against.
                case "dead":
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    checkLogisticsButton.setVisibility(View.GONE);
                    confirmReceiptButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    buyAgainButton.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.GONE);

                    buyAgainButton.setText(context.getString(R.string.re_buy));
                    orderStatusText.setText("交易关闭");
                    orderStatusText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                    break;
            }

            // Listeners are reattached on each bind so that they capture this order's data, not
            // the order a recycled view showed before.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002054"
                            , null);
                    EventTracker.markClick(context, "003-17-04");
                    // The payment screen gets the order id and the amount already formatted as a
                    // two-decimal string, for example "99.00".
                    context.startActivity(
                            new Intent(context, PayOrderActivity.class)
                                    .putExtra("fromOrder", true)
                                    .putExtra("orderId", data.getOrder_id())
                                    .putExtra("payMoney", new DecimalFormat("#0.00").format(Double.parseDouble(data.getAmount())))
                    );
                }
            });

            checkLogisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002055"
                            , null);
                    EventTracker.markClick(context, "003-17-05");
                    // The logistics screen receives the order id under the key order_id.
                    context.startActivity(
                            new Intent(context, CheckLogisticsActivity.class)
                                    .putExtra("order_id", data.getOrder_id())
                    );
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002053"
                            , null);
                    EventTracker.markClick(context, "003-17-03");
                    if(confirmDialog == null){
                        confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setNoButton(context.getString(R.string.cancel)
                                , new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        confirmDialog.dismiss();
                                    }
                                });
                    }
                    // The message and yes action are set on every tap, because an earlier tap by
                    // another action or row may have left its own values in place.
                    confirmDialog.setMessage(context.getString(R.string.make_sure_cancel_order));
                    confirmDialog.setYesButton(context.getString(R.string.sure)
                            , new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The request is sent and the dialog is dismissed at once. The
                                    // request's callbacks call dismiss again on success or error.
                                    cancelOrder(data.getOrder_id());
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                }
            });

            confirmReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002056"
                            , null);
                    EventTracker.markClick(context, "003-17-06");

                    if(confirmDialog == null){
                        // This action builds the dialog with getContext() rather than context, and
                        // whichever action first creates the shared dialog decides which one is
                        // used.
                        confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setNoButton(context.getString(R.string.cancel)
                                , new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        confirmDialog.dismiss();
                                    }
                                });
                    }
                    confirmDialog.setMessage("是否确认收货？");
                    confirmDialog.setYesButton(context.getString(R.string.sure)
                            , new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Unlike cancel and delete, this tap does not dismiss the
                                    // dialog. It stays open until confirmReceipt's callback
                                    // dismisses it on success or error.
                                    confirmReceipt(data.getOrder_id());
                                }
                            });
                    confirmDialog.show();
                }
            });

            buyAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label decides which event pair is logged. The re_buy string, set for
                    // dead orders, logs the first pair; any other text, such as the finish label,
                    // logs the second. Both branches then post the same request.
                    if(context.getString(R.string.re_buy).equals(buyAgainButton.getText().toString())){
                        AnalyticsUtils.onEvent(context, "104_002059"
                                , null);
                        EventTracker.markClick(context, "003-17-09");
                    } else {
                        AnalyticsUtils.onEvent(context, "104_002057"
                                , null);
                        EventTracker.markClick(context, "003-17-07");
                    }
                    buyAgain(data.getOrder_id());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002058"
                            , null);
                    EventTracker.markClick(context, "003-17-08");
                    if(confirmDialog == null){
                        confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setNoButton(context.getString(R.string.cancel)
                                , new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        confirmDialog.dismiss();
                                    }
                                });
                    }
                    confirmDialog.setMessage(context.getString(R.string.make_sure_delete_order));
                    confirmDialog.setYesButton(context.getString(R.string.sure)
                            , new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    deleteOrder(data.getOrder_id());
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                }
            });

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment screen receives the whole order bean, not just its id.
                    OrderCommentActivity.launch(context, data);
                }
            });

            // A tap on the card outside its buttons opens the order detail screen, which receives
            // the id under the key id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "104_002052"
                            , null);
                    EventTracker.markClick(context, "003-17-02");
                    context.startActivity(
                            new Intent(context, OrderDetailActivity.class)
                                    .putExtra("id", data.getOrder_id())
                    );
                }
            });
        }


        /**
         * Posts a signed request with the order id, the logged-in member's mall id and a fixed
         * source value. A reply that parses as a JSON object opens the shopping cart; anything
         * else is routed to onErr.
         */
        private void buyAgain(String orderId) {
            Map<String, String> map = new HashMap<>();
            map.put("order_id", orderId);
            map.put("member_id", User.getInstance().getMemberMallId());
            map.put("source", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_BUY_AGAIN, map, new TipsHttpCallback() {
                @Override
                public void onSuc(Object response) {
                    handleResponseStatus((String)response);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {

                }

                // Success means only that the body parses as a JSON object; the object's fields
                // are not read.
                public void handleResponseStatus(String responseString) {
                    try {
                        new JSONObject(responseString);
                        context.startActivity(new Intent(context, ShoppingCartActivity.class));
                    } catch (JSONException e) {
                        onErr(null, false);
                    }
                }
            });
        }

        /**
         * Sends only the order id. On a parseable reply it shows a success toast, asks the
         * fragment to refresh, and closes the shared dialog.
         */
        private void deleteOrder(String orderId) {
            Map<String, String> map = new HashMap<>();
            map.put("order_id", orderId);
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_DELETE, map, new TipsHttpCallback() {
                @Override
                public void onSuc(Object response) {
                    handleResponseStatus((String)response);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // Called on request failure, and by handleResponseStatus with a null throwable
                    // when parsing fails. In both cases the only effect is closing the dialog.
                    confirmDialog.dismiss();
                }

                // The refresh comes before dismiss, and both run only when the reply parses as a
                // JSON object.
                public void handleResponseStatus(String responseString) {
                    try {
                        new JSONObject(responseString);
                        ToastUtils.showSuccessToast("订单已删除");
                        refreshListener.refresh();
                        confirmDialog.dismiss();
                    } catch (JSONException e) {
                        onErr(null, false);
                    }
                }
            });
        }



        /**
         * Cancels by setting the order's status to dead, the same code the list shows as closed.
         * After the refresh, the card therefore offers delete and buy again.
         */
        private void cancelOrder(String orderId) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "dead");
            map.put("order_id", orderId);
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_UPDATE_STATUS, map, new TipsHttpCallback() {
                @Override
                public void onSuc(Object response) {
                    handleResponseStatus((String)response);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    confirmDialog.dismiss();
                }

                // Same parse-then-refresh flow as deleteOrder, with a cancel toast instead.
                public void handleResponseStatus(String responseString) {
                    try {
                        new JSONObject(responseString);
                        ToastUtils.showSuccessToast("订单已取消");
                        refreshListener.refresh();
                        confirmDialog.dismiss();
                    } catch (JSONException e) {
                        onErr(null, false);
                    }
                }
            });
        }

        /**
         * Sends the order id with the member's mall id. Its callbacks are what close the dialog
         * that the confirm-receipt tap left open.
         */
        private void confirmReceipt(String orderId) {
            Map<String, String> map = new HashMap<>();
            map.put("order_id", orderId);
            map.put("member_id", User.getInstance().getMemberMallId());
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_CONFIRM_RECEIPT, map, new TipsHttpCallback() {
                @Override
                public void onSuc(Object response) {
                    handleResponseStatus((String)response);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    confirmDialog.dismiss();
                }

                // A parseable reply moves the order on the server, and the refresh then shows it
                // under its new status.
                public void handleResponseStatus(String responseString) {
                    try {
                        new JSONObject(responseString);
                        ToastUtils.showSuccessToast("已确认收货");
                        refreshListener.refresh();
                        confirmDialog.dismiss();
                    } catch (JSONException e) {
                        onErr(null, false);
                    }
                }
            });
        }
    }
}
