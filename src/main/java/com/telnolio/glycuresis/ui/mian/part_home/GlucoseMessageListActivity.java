/*
 * Shows a paged list of glucose records for family members, with swipe-to-delete on each row and a
 * clear-all action on the top bar. loadMessages posts the current page number with a fixed page
 * size of 20. Its handler empties the inherited dataList when page is 1, appends one
 * GlucoseMessageBean per JSON record and refreshes the adapter and empty view. Endless scrolling
 * and pull-to-refresh differ only in the page value they set before calling loadMessages.
 * showDeleteDialog takes a negative position for clear-all and a row index for a single deletion,
 * and changes the local list only after the server reports success.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GlucoseMessageAdapter;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseMessageBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.listener.EndlessScrollListener;
import com.telnolio.glycuresis.parentclass.SingleRecyclerViewActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;

/**
 * 血糖消息
 */
public class GlucoseMessageListActivity extends SingleRecyclerViewActivity<GlucoseMessageBean, RecyclerView.Adapter> {

    /**
     * Kept in a field so the confirm and cancel listeners can dismiss it. Each showDeleteDialog
     * call replaces it with a new dialog.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Delegates to buildAdapter, which also stores the adapter in the inherited adapter field that
     * the rest of this class notifies.
     */
    @Override
    public RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause on the same action code, with 1 on resume and 2 on
        // pause.
        EventTracker.markAction(this, "004-01-04", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-01-04", 2);
    }

    /**
     * The right icon shown here is wired in onTopBarClick to the clear-all dialog. The first
     * request uses whatever page currently holds.
     */
    @Override
    public void setupViews() {
        centerTitle.setText(R.string.friends_glucose);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_n_del_gray);
        loadMessages();
    }

    public GlucoseMessageAdapter buildAdapter() {
        // Wraps the inherited dataList itself, so later changes to that list show up after a
        // notify call.
        adapter = new GlucoseMessageAdapter(this, dataList);
        ((GlucoseMessageAdapter) adapter).setItemSelectionListener(this);
        return (GlucoseMessageAdapter) adapter;
    }

    @Override
    public RecyclerView.OnScrollListener createScrollListener() {
        // The page number reported by the listener is stored in page before loading. Any value
        // other than 1 makes the response handler append rows instead of clearing the list first.
        return new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                LogUtils.logInfo("onLoadMore " + currentPage);
                page = currentPage;
                loadMessages();
            }
        };
    }

    @Override
    public void onItemSelected(View view, int index) {
        // Marks the row read locally and redraws it before the detail screen opens. Nothing is
        // sent to the server here.
        dataList.get(index).setUnread(false);
        ((GlucoseMessageAdapter) adapter).notifyDataSetChanged();
        AnalyticsUtils.onEvent(this, "101_003004", null);

        Intent intent = new Intent(this, GlucoseMessageDetailActivity.class);
        // The detail screen receives the record id as a string and the display name chosen during
        // parsing, where call overrides nick_name.
        intent.putExtra("id", dataList.get(index).getId());
        intent.putExtra("title", dataList.get(index).getTitle());

        // A shared-element transition on the row's title view is used only on API 23 and above.
        // Older devices get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityJumper.startActivityWithSharedElement(this, intent,
                    view.findViewById(R.id.tv_title));
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onItemDeselected(View view, int index) {
    }

    @Override
    public void onRefresh() {
        LogUtils.logInfo("onRefresh");
        // Resetting to 1 makes the response handler clear dataList before adding the fresh first
        // page.
        page = 1;
        loadMessages();
    }

    @Override
    public SwipeMenuCreator createSwipeMenu(Context mContext) {
        // Only the right-hand menu gets an item. The left menu stays empty.
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu mLeftMenu, SwipeMenu mRightMenu, int viewType) {
                // 创建菜单：
                SwipeMenuItem deleteItem = new SwipeMenuItem(GlucoseMessageListActivity.this)
                        .a(R.drawable.selector_red) // 背景。
                        .c(R.mipmap.ic_n_del_gray) // 图标。
                        .a(getString(R.string.delete)) // 文字。
                        .e(Color.WHITE) // 文字颜色。
                        .f(16) // 文字大小。
                        .h(150)
                        .i(ViewGroup.LayoutParams.MATCH_PARENT); // 高度。
                mRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
            }
        };
    }

    @Override
    public SwipeMenuItemClickListener createSwipeItemClickListener() {
        // The swiped row's adapter position goes to showDeleteDialog, which treats any
        // non-negative value as a single-row deletion.
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                AnalyticsUtils.onEvent(GlucoseMessageListActivity.this, "101_003006", null);

                showDeleteDialog(adapterPosition);
            }
        };
    }


    /**
     * The spinner shown here is dismissed by both onSuc and onErr. page_num is sent as a decimal
     * string of the current page.
     */
    public void loadMessages() {
        showProgress();

        Map<String, String> maps = new HashMap<>();
        maps.put("page_num", "" + page);
        maps.put("page_size", "20");

        HttpHelper.postBody("http://api.health-app.example/webapp/User/getFamilyRecordLists",
                maps,
                new TipsHttpCallback(this) {
                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String result) {
                        dismissProgress();
                        // On page 1 the old rows and the adapter are cleared, and the empty view
                        // is shown before parsing. If the result is "[]", the empty view therefore
                        // stays visible. Later pages keep existing rows and append to them.
                        if (page == 1) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setRefreshing(false);

                        try {
                            JSONObject json = new JSONObject(result);
                            // An empty array is recognised by its text "[]". A non-empty
                            // result rebuilds the rows and updates the empty view.
                            if (!json.getString("result")
                                    .equals("[]")) {// 判断是否有数据返回

                                JSONArray array = json.getJSONArray("result");

                                int recordFamilyId;
                                String timeSlot;
                                long measurementTime;
                                float glucose;
                                int isRead;
                                JSONObject encrypt;
                                String nickName;
                                String imgUrl;
                                int sex;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);

                                    // Every field is read with a getX call, so a missing key
                                    // throws JSONException. That exception ends the loop at the
                                    // catch below, and rows parsed before it stay in dataList.
                                    recordFamilyId = item.getInt("record_family_id");
                                    timeSlot = item.getString("time_slot");
                                    // measurement_time is read as seconds and converted below with
                                    // a long multiply, for example 1,000 becomes 1,000,000 ms.
                                    measurementTime = item.getInt("measurement_time");
                                    glucose = (float) item.getDouble("glucose");
                                    isRead = item.getInt("is_read");

                                    encrypt = item.getJSONObject("family_info");
                                    nickName = encrypt.getString("nick_name");

                                    // A non-blank call value replaces nick_name as the title. A
                                    // value of only spaces keeps nick_name.
                                    if (encrypt.has("call")) {
                                        String call = encrypt.getString("call");
                                        if (call != null && !call.trim()
                                                .equals(""))
                                            nickName = call;
                                    }

                                    imgUrl = encrypt.getString("image_url");
                                    sex = encrypt.getInt("sex");

                                    Date date = new Date();
                                    date.setTime(measurementTime * 1000);

                                    // The first argument is true exactly when is_read is 0.
                                    GlucoseMessageBean msg = new GlucoseMessageBean(isRead == 0, date);

                                    // The id is stored as a decimal string. It is later sent to
                                    // the detail screen and quoted for deletion requests.
                                    msg.setId("" + recordFamilyId);// 内部id
                                    msg.setTitle(nickName);// 姓名
                                    msg.setImgUrl(imgUrl);
                                    msg.setSex(sex);

                                    GlucoseBean bean = new GlucoseBean(glucose);
                                    bean.setRecordEatingPoint(timeSlot);// 饭点
                                    msg.setGlucoseBean(bean);

                                    dataList.add(msg);
                                }

                                refreshLayout.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                                // Hidden once any rows exist, counting rows from earlier pages.
                                emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // On failure the list is left unchanged. The empty view reflects whatever
                        // rows are already loaded.
                        dismissProgress();

                        emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onEmptyErrorResult(HttpException ex) throws JSONException {
                        super.onEmptyErrorResult(ex);
                    }
                });
    }

    /**
     * 删除提示框
     */
    public void showDeleteDialog(final int position) {
        // A negative position selects the clear-all text and request. Any other value deletes the
        // row at that index.
        confirmDialog = new ConfirmDialog(this);
        if (position < 0) {// 清空（否则为单条删除）
            confirmDialog.setMessage(getString(R.string.tips_sure_clear_all_msg));
            confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    showProgress();

                    // Each id is wrapped in double quotes so that Arrays.toString yields a
                    // JSON-style array. For example, ids 12 and 15 produce ["12", "15"].
                    String[] ids = new String[dataList.size()];// 多个Id
                    for (int i = 0; i < dataList.size(); i++) {
                        String id = "\"" + dataList.get(i)
                                .getId() + "\"";
                        ids[i] = id;
                    }

                    Map<String, String> maps = new HashMap<>();
                    maps.put("record_family_id", Arrays.toString(ids));
                    // is_all is "1" for clear-all here and "2" for a single deletion below.
                    maps.put("is_all", "1");

                    HttpHelper.postParams("http://api.health-app.example/webapp/User/delFamilyRecordInfo",
                            maps,
                            new TipsHttpCallback(GlucoseMessageListActivity.this) {
                                @Override
                                public void onSuc(Object result) {
                                    handleResponseStatus((String) result);
                                }

                                public void handleResponseStatus(String result) {
                                    dismissProgress();
                                    // After the server confirms, every row is dropped locally
                                    // without a reload.
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {
                                    // On failure only the spinner is hidden, and the list stays as
                                    // it was.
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

                    // A single id uses the same format, for example ["12"].
                    String[] ids = new String[]{"\"" + dataList.get(position).getId() + "\""};// 单个Id

                    Map<String, String> maps = new HashMap<>();
                    maps.put("record_family_id", Arrays.toString(ids));
                    maps.put("is_all", "2");

                    HttpHelper.postParams("http://api.health-app.example/webapp/User/delFamilyRecordInfo",
                            maps,
                            new TipsHttpCallback(GlucoseMessageListActivity.this) {
                                @Override
                                public void onSuc(Object result) {
                                    handleResponseStatus((String) result);
                                }

                                public void handleResponseStatus(String result) {
                                    dismissProgress();
                                    // position was captured when the swipe item was clicked and is
                                    // removed only after the server confirms.
                                    dataList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {
                                    dismissProgress();
                                }
                            });
                }
            });
        }

        // Cancel only closes the dialog. No request is sent.
        confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * xUtils binds clicks on both top-bar views to this method. The right icon opens the clear-all
     * dialog by passing -1.
     */
    @Event({R.id.iv_left, R.id.iv_right})
    private void onTopBarClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "101_003005", null);
                showDeleteDialog(-1);
                break;
        }
    }

}
