/*
 * Lists the user's exercise records grouped under date header rows, with paging, editing on tap
 * and deletion on long press. loadSportRecords fetches a page, sorts the date keys of the response
 * and appends a header row plus record rows to sportList, which SportRecordAdapter displays.
 * pageNum and sportList are shared by first loads, load-more, deletes and returns from
 * RecordSportActivity. A call that is not a load-more clears the list and restarts at page 1,
 * while a successful page advances pageNum only when more pages remain. The long-press dialog is
 * built once and reads selectedSport when an option is chosen.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SportRecordAdapter;
import com.telnolio.glycuresis.bean.DateSortBean;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.SportBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.BaseLoadingFragment;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class SportHistoryFragment extends BaseLoadingFragment {
    private ListView sportListView;
    private TextView addButton;
    private RefreshLayout refreshLayout;
    /**
     * A flat list of header rows (isGroup true) and record rows in display order. The adapter
     * holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    List<SportBean> sportList = new ArrayList<>();
    /**
     * Next page to fetch; it is reset to 1 on full reloads and advanced only after a successful
     * page.
     */
    private int pageNum = 1;
    private SportRecordAdapter sportAdapter;
    /**
     * Created on the first long press and reused afterwards.
     */
    private AlertDialog actionDialog;

    public SportHistoryFragment(String title, List<FoodBean> sportList) {
        super(title);
    }

    @Override
    protected void initViews(View v) {
        sportListView = v.findViewById(R.id.lv_food);
        addButton = v.findViewById(R.id.tv_add_now);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is shared with edits; onActivityResult checks only the result
                // code.
                startActivityForResult(new Intent(activity, RecordSportActivity.class), 1);
            }
        });
        // Pulling up loads the next page on top of the rows already shown.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadSportRecords(true);
            }
        });
        sportAdapter = new SportRecordAdapter(activity, sportList, true);
        // When sportList is empty, the container of the add button is shown in place of the list.
        sportListView.setEmptyView(((View) addButton.getParent()));
        sportListView.setAdapter(sportAdapter);
        sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SportBean sport = sportList.get(i);
                // Date header rows are not records and open nothing.
                if (sport.isGroup()) {
                    return;
                }

                AnalyticsUtils.onEvent(activity, "102_002024", null);
                EventTracker.markClick(getContext(), "005-03-04");
                // The tapped record is serialized with Gson and handed to RecordSportActivity
                // under sportGsonStr, so that screen opens an existing record rather than a blank
                // one.
                String sportGsonStr = new Gson().toJson(sport);
                LogUtils.logInfo("sportGsonStr ---> " + sportGsonStr);
                Intent intent = new Intent(activity, RecordSportActivity.class);
                intent.putExtra("sportGsonStr", sportGsonStr);
                startActivityForResult(intent, 1);
            }
        });
        sportListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the dialog listener is created once and must act on
                // whichever record was long-pressed last, not on the first one.
                selectedSport = sportList.get(position);
                if (selectedSport.isGroup()) {
                    return true;
                }

                // The dialog with its delete and cancel entries is built only on the first long
                // press.
                if (actionDialog == null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    List<String> actionList = new ArrayList<>();
                    actionList.add("删除");
                    actionList.add("取消");
                    actionAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, actionList);
                    alertDialogBuilder.setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            // Position 0 is the delete entry and 1 the cancel entry, in the order
                            // they were added to actionList.
                            switch (position) {
                                case 0:
                                    showLoading();
                                    Map<String, String> params = new HashMap<>();
                                    // Only the record id is sent to delete it.
                                    params.put("id", selectedSport.getId() + "");
                                    HttpHelper.postParams("http://api.health-app.example/webapp/Motionrecordindex/delete", params, new TipsHttpCallback(getActivity()) {
                                        @Override
                                        public void onSuc(Object o) {
                                            String result = (String) o;
                                            handleResponseStatus(result);
                                        }

                                        public void handleResponseStatus(String result) {
                                            // The response can arrive after the fragment is
                                            // detached, when there is no context to broadcast
                                            // with.
                                            if (getContext() == null) {
                                                return;
                                            }
                                            // The broadcast lets other screens that show exercise
                                            // data update. The list is then reloaded from page 1,
                                            // so the removed row and a date header that is now
                                            // empty both disappear.
                                            getContext().sendBroadcast(new Intent("ACTION_UPDATE_SPORT"));
                                            loadSportRecords(false);
                                            hideLoading();
                                        }

                                        @Override
                                        public void onErr(Throwable throwable, boolean b) {
                                            hideLoading();
                                            // For HTTP errors, the body's message field, when
                                            // present, is shown as a toast using the application
                                            // context from x.app().
                                            if (throwable instanceof HttpException) {
                                                HttpException error = (HttpException) throwable;
                                                String content;
                                                try {
                                                    content = error.getResult();
                                                    JSONObject joError = new JSONObject(content);
                                                    if (joError.has("message")) {
                                                        String errorStr = joError.getString("message");
                                                        ToastUtils.showToast(x.app(), errorStr);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    break;
                                case 1:
                                    actionDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    actionDialog = alertDialogBuilder.create();
                }
                actionDialog.show();
                return true;

            }
        });
        // Starts the first load through the same path that follows a failed load.
        onLoadingFailed();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_sport;
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onLoadingFinished() {
        // Stops the loading indicator of the refresh layout.
        refreshLayout.setLoading(false);
    }

    @Override
    protected void onLoadingFailed() {
        // Reloads from page 1 and clears what is shown.
        loadSportRecords(false);
    }

    ArrayAdapter<String> actionAdapter;
    /**
     * Shared with the long-press dialog; set on every long press before the dialog is shown.
     */
    SportBean selectedSport;

    /**
     * With loadMore false, this shows the loading overlay, clears sportList and restarts at page
     * 1; with true, it keeps the rows and requests pageNum as it stands. The response's
     * result.motionrecord object maps date strings to arrays of records.
     */
    private void loadSportRecords(boolean loadMore) {
        if (!loadMore) {
            showLoading();
            sportList.clear();
            sportAdapter.notifyDataSetChanged();
            pageNum = 1;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + User.getInstance().getId());
        params.put("page_num", "" + pageNum);
        params.put("output-way", "" + 2);
        // This is the same page size of 20 that is passed to HttpHelper.hasPage below.
        params.put("page_size", "20");
        HttpHelper.postBody("http://api.health-app.example/webapp/Motionrecordindex/lists", params, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject joResult = new JSONObject(result);
                    JSONObject joListGroup = joResult.getJSONObject("result").getJSONObject("motionrecord");
                    // JSON object keys carry no reliable order, so they are copied into a TreeSet
                    // of DateSortBean. The set orders them by that class's comparison and keeps
                    // one entry for each pair of equal dates.
                    Iterator iterator = joListGroup.keys();
                    Set<DateSortBean> dateSet = new TreeSet<DateSortBean>();
                    while (iterator.hasNext()) {
                        String date = (String) iterator.next();
                        dateSet.add(new DateSortBean(date));
                    }
                    iterator = dateSet.iterator();
                    while (iterator.hasNext()) {
                        String date = ((DateSortBean) iterator.next()).getDate();
                        JSONArray jaSports = joListGroup.getJSONArray(date);
                        LogUtils.logInfo("add gorup -- > " + date);
                        // A page can start on the same date the previous page ended on. In that
                        // case no second header is added, and the records continue under the
                        // existing one.
                        if (!hasGroupForDate(date)) {
                            sportList.add(new SportBean(date, true));
                        }
                        for (int j = 0; j < jaSports.length(); j++) {
                            JSONObject jo = jaSports.getJSONObject(j);
                            // calorie and motion_time arrive as strings and are parsed to int.
                            int calore = Integer.parseInt(jo.getString("calorie"));
                            int id = jo.getInt("id");
                            String name = jo.getString("motion_type");
                            String remark = jo.getString("remark");
                            int time = Integer.parseInt(jo.getString("motion_time"));
                            // motion_bigin_time is in seconds and Date expects milliseconds, so a
                            // value of 60 becomes 60000.
                            long timeTimeStamp = Long.parseLong(jo.getString("motion_bigin_time"));
                            SportBean sport = new SportBean(new Date(timeTimeStamp * 1000), calore, name, time);
                            sport.setId(id);
                            sport.setDate(new Date(timeTimeStamp * 1000));
                            sport.setRemark(remark);
                            sportList.add(sport);
                        }
                    }
                    sportAdapter.notifyDataSetChanged();
                    // hasPage gets the page size 20 and the whole list, header rows included. When
                    // it reports more data, load-more is enabled and pageNum moves on, so the next
                    // onLoad fetches the following page.
                    if (HttpHelper.hasPage(pageNum, 20, sportList)) {
                        refreshLayout.setLoadingEnable(true);
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingEnable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                hideLoading();
                if (throwable instanceof HttpException) {
                    HttpException error = (HttpException) throwable;
                    String content;
                    try {
                        content = error.getResult();
                        JSONObject joError = new JSONObject(content);
                        if (joError.has("message")) {
                            String errorStr = joError.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When nothing is shown after a failure, load-more is turned off, so pulling up
                // sends no further request.
                if (sportList.size() == 0) {
                    refreshLayout.setLoadingEnable(false);
                }
            }
        });
    }

    // True when the last item in the list already falls on the given day.
    private boolean hasGroupForDate(String date) {
        boolean has = false;
        int count = sportList.size();
        if (count <= 0) {
            return has;
        }
        // Only the last row is checked because rows are appended date by date. It is compared by
        // formatting its Date as yyyy-MM-dd, and a last row whose getDate() is null yields false.
        SportBean sport = sportList.get(count - 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (sport.getDate() != null && date.equals(df.format(sport.getDate()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 201 from RecordSportActivity triggers a full reload from page 1; any
        // other result, including a cancelled one, leaves the list as it is.
        if (resultCode == 201) {
            loadSportRecords(false);
        }
    }
}
