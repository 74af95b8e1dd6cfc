/*
 * Lists system messages fetched by POST in pages of 20, marks a row read when it is tapped, and
 * deletes one message or all of them after a confirmation dialog. loadMessages is the only loader:
 * onCreate, onRefresh and the endless-scroll listener each set or keep page and then call it, and
 * on page 1 it clears dataList before appending the parsed items. A delete starts from the swipe
 * menu item (one row, by adapter position) or from the top-bar right icon (position -1, meaning
 * all). confirmDelete changes dataList only after the server replies. The adapter shares dataList,
 * so each change is followed by a notify call and an empty-view update.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SystemMessageAdapter;
import com.telnolio.glycuresis.bean.SystemMessageBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SpacesItemDecoration;
import com.telnolio.glycuresis.listener.EndlessScrollListener;
import com.telnolio.glycuresis.parentclass.SingleRecyclerViewActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;

/**
 * Parameterized with SystemMessageBean items and a plain RecyclerView.Adapter, which createAdapter
 * fills with a SystemMessageAdapter.
 */
public class SystemMessageListActivity extends SingleRecyclerViewActivity<SystemMessageBean, RecyclerView.Adapter> {

    /**
     * Holds the dialog from the latest confirmDelete call. Each call replaces it, and the confirm
     * and cancel listeners dismiss the dialog through this field.
     */
    private ConfirmDialog confirmDialog;

    @Override
    public RecyclerView.Adapter createAdapter() {
        return createMessageAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads with the current page value right after the parent's setup; a later onRefresh
        // forces page 1.
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked with 1 here and with 2 in onPause, under the same key.
        EventTracker.markAction(this, "004-01-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-01-03", 2);
    }

    @Override
    public void onItemSelected(View v, int position) {
        AnalyticsUtils.onEvent(this, "101_003001", null);
        // Only the local bean is marked read and its row rebound; no request is sent to the server
        // here.
        SystemMessageBean messageBean = dataList.get(position);
        messageBean.setUnread(false);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemDeselected(View v, int position) {
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes loadMessages clear dataList before adding, so a refresh replaces
        // the list instead of appending to it.
        page = 1;
        loadMessages();
    }

    @Override
    public RecyclerView.OnScrollListener createScrollListener() {
        return new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                LogUtils.logDebug("onLoadMore  page:" + page);
                // The listener's page number is copied into the activity field, because
                // loadMessages reads the field and takes no parameter.
                SystemMessageListActivity.this.page = page;
                loadMessages();
            }
        };
    }

    @Override
    public com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator createSwipeMenu(Context context) {
        return new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
            @Override
            public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu leftMenu, com.yanzhenjie.recyclerview.swipe.SwipeMenu rightMenu, int viewType) {
                rightMenu.addMenuItem(new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(SystemMessageListActivity.this)
                        .a(R.drawable.selector_red)  // 点击的背景。
                        .c(R.mipmap.ic_n_del_gray)  // 图标。
                        .a(getString(R.string.delete))  // 文字。
                        .e(Color.WHITE)
                        .f(16)  // 文字尺寸。
                        .h(150)
                        .i(ViewGroup.LayoutParams.MATCH_PARENT));  // 高度，这里使用和条目一样高；
            }
        };
    }

    @Override
    public com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener createSwipeItemClickListener() {
        return new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                AnalyticsUtils.onEvent(SystemMessageListActivity.this, "101_003003", null);
                // With only one menu item, any tap on it, whatever menuPosition or direction, asks
                // to delete the row at adapterPosition.
                confirmDelete(adapterPosition);
            }
        };
    }

    public SystemMessageAdapter createMessageAdapter() {
        // The adapter holds the same dataList instance, so the list is changed in place and then
        // announced with notify calls.
        SystemMessageAdapter messageAdapter = new SystemMessageAdapter(this, dataList);
        messageAdapter.setListener(this);
        return messageAdapter;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // 15dp converted to pixels goes in the first slot of the spacing array, and the other
        // three slots are zero.
        return new SpacesItemDecoration(this, new int[]{DensityUtils.dp2px(this, 15.0F), 0, 0, 0});
    }

    @Override
    public void setupViews() {
        centerTitle.setText(R.string.system_message);
        // The right icon shows the delete image; its click reaches onTopBarClick and asks to clear
        // every message.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_n_del_gray);
    }

    /**
     * xUtils binds clicks on both top-bar ids to this private method.
     */
    @Event({R.id.iv_left, R.id.iv_right})
    private void onTopBarClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "101_003002", null);
                confirmDelete(-1);
                break;
        }
    }

    private void loadMessages() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        // page_num is the current page, and page_size is fixed at 20.
        params.put("page_num", page + "");
        params.put("page_size", "20");
        HttpHelper.postParams("https://api.sugarhealth.example/webapp/Messageindex/lists", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                String responseInfo = (String) result;
                handleLoadedMessages(responseInfo);
            }

            public void handleLoadedMessages(String responseInfo) {
                dismissProgress();
                try {
                    // Clearing happens before parsing, so on page 1 a reply that fails to parse
                    // leaves the list empty and shows the empty view.
                    if (page == 1) {
                        dataList.clear();
                    }
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String msgID = item.optString("message_id");
                        int msgUserId = item.optInt("message_user_id");
                        String text = item.optString("title");
                        String content = item.optString("content");
                        String imgUrl = item.optString("image_url");
                        // An is_read of 0 means unread; a missing is_read is read as 0 by optInt
                        // and so also counts as unread.
                        boolean isUnread = item.optInt("is_read") == 0;
                        // send_time is in seconds. Widening it to long before multiplying keeps
                        // the product from overflowing, e.g. 2000000000 * 1000 = 2000000000000 is
                        // beyond the int range.
                        long sendTime = item.optInt("send_time");
                        int type = item.optInt("type");
                        Date date = new Date();
                        date.setTime(sendTime * 1000);
                        SystemMessageBean messageBean = new SystemMessageBean(text, content, isUnread, date);
                        messageBean.setId(msgID);
                        messageBean.setMessageUserId(msgUserId);
                        messageBean.setImgUrl(imgUrl);
                        messageBean.setType(type);
                        dataList.add(messageBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when the list holds nothing after this page.
                emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                // A failed load keeps whatever was already loaded, and the empty view shows only
                // if the list is empty.
                emptyView.setVisibility(dataList.size() <= 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 确认删除
     */
    private void confirmDelete(final int position) {
        // A position below zero means clear all; otherwise it is the adapter position of the
        // single row to delete, kept for use once the user confirms.
        confirmDialog = new ConfirmDialog(this);
        if (position < 0) {
            confirmDialog.setMessage(getString(R.string.tips_sure_clear_all_msg));
            confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    // Every loaded id is wrapped in double quotes and joined by Arrays.toString,
                    // so ids 12 and 34 give ["12", "34"]. Only ids from pages already loaded are
                    // included.
                    String[] idArr = new String[dataList.size()];
                    for (int i = 0; i < dataList.size(); i++) {
                        idArr[i] = "\"" + dataList.get(i).getMessageUserId() + "\"";
                    }
                    params.put("message_user_id", Arrays.toString(idArr));
                    //全部删除
                    params.put("is_all", "1");
                    HttpHelper.postParams("https://api.sugarhealth.example/webapp/Messageindex/delete", params, new TipsHttpCallback(SystemMessageListActivity.this) {
                        @Override
                        public void onSuc(Object result) {
                            String responseInfo = (String) result;
                            handleResponseStatus(responseInfo);
                        }

                        public void handleResponseStatus(String responseInfo) {
                            dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo);
                                int status = jsonObject.getInt("status");
                                // A status of 0 keeps the list and shows a failure toast; any
                                // other status, or a reply that cannot be parsed, falls through
                                // and empties the list.
                                if (status == 0){
                                    ToastUtils.showToast(getString(R.string.delete_fal));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(dataList.size() <= 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            // A network error only hides progress and leaves the list as it was.
                            dismissProgress();
                        }
                    });
                }
            });
        } else {
            confirmDialog.setMessage(getString(R.string.comfire_delete_message));
            confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    recyclerView.c();
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    // The single id is sent in the same quoted-array text, e.g. ["12"], with
                    // is_all 2. This path uses postBody, where clear-all uses postParams.
                    params.put("message_user_id", "[\"" + dataList.get(position).getMessageUserId() + "\"]");
                    params.put("is_all", "2");
                    HttpHelper.postBody("https://api.sugarhealth.example/webapp/Messageindex/delete", params, new TipsHttpCallback(SystemMessageListActivity.this) {
                        @Override
                        public void onSuc(Object result) {
                            String responseInfo = (String) result;
                            handleResponseStatus(responseInfo);
                        }

                        public void handleResponseStatus(String responseInfo) {
                            dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo);
                                int status = jsonObject.getInt("status");
                                if (status == 0){
                                    // Same status rule as clear-all: 0 keeps the row and shows the
                                    // failure toast.
                                    ToastUtils.showToast(getString(R.string.delete_fal));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The captured position indexes the current dataList both here and
                            // when the request was built; notifyItemRemoved updates just that row.
                            dataList.remove(position);
                            adapter.notifyItemRemoved(position);
                            emptyView.setVisibility(dataList.size() <= 0 ? View.VISIBLE : View.GONE);

                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            dismissProgress();
                        }
                    });
                }
            });


        }
        // Cancel only dismisses the dialog; nothing is sent and the list is unchanged.
        confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
