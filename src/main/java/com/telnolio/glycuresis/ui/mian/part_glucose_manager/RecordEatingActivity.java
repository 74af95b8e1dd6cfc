/*
 * Records a meal (a date, one of six meal slots and a list of foods) and saves it to a server,
 * either as a new record or as an edit of one passed in as JSON. On create, onLoad wires the views
 * and adapter, then initData picks a default meal slot from the current time and, in edit mode,
 * fills the food list from the stored record. The food list lives in two places that must stay in
 * step: the instance list foods, which backs the adapter, and the static map selectedFoods, which
 * onActivityResult reads from and writes to. Saving a new record also submits a task whose reply
 * decides whether a reward dialog is shown before the screen closes.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FoodRecordAdapter;
import com.telnolio.glycuresis.bean.EatingBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.listener.ThrottledClickListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements Lifecycle so that onCreate can call onLoad and then initData in a fixed order;
 * initData writes into typeText and foodAdapter, which only exist after onLoad has run.
 */
public class RecordEatingActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.relative_eating_date)
    private RelativeLayout dateLayout;
    @ViewInject(R.id.relative_eating_type)
    private RelativeLayout typeLayout;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.tv_add_food)
    private LinearLayout addFoodLayout;
    @ViewInject(R.id.tv_empty)
    private TextView emptyView;
    @ViewInject(R.id.tv_glucose_count)
    private TextView glucoseCountText;
    @ViewInject(R.id.lv_aready_food)
    private ListView foodListView;
    @ViewInject(R.id.btn_save)
    private Button confirmButton;

    /**
     * Null for a new record and set only by initData in edit mode; saveRecord uses this to choose
     * between add and update, and the delete dialog reads its id.
     */
    private EatingBean eatingBean;
    /**
     * Starts as now and is replaced by the stored record's date or the picker's choice; only its
     * day part is shown and compared.
     */
    private Date eatingDate = new Date();
    private TextView dateText;
    private TextView typeText;
    private TimePickerView timePicker;
    private OptionsPickerView optionsPicker;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Static, so it is not tied to one screen instance and is visible outside this class; it is
     * keyed by food id, which means a duplicate id keeps only the last bean and iteration runs in
     * ascending id order. onDestroy clears it so that a later visit does not start with stale
     * foods.
     */
    public static TreeMap<Integer, FoodBean> selectedFoods = new TreeMap<Integer, FoodBean>();
    /**
     * An index into eatingTypeResIds and eatingTypeNames (0 to 5); initData and getEatingTypeKey
     * both map these same six positions to server keys, so the array order must not change.
     */
    private int selectedTypeIndex;
    private List<String> eatingTypeNames = new ArrayList<>();
    private int[] eatingTypeResIds = {R.string.eating_type_breakfast, R.string.eating_type_breakfast_plus, R.string.eating_type_lunch, R.string.eating_type_lunch_plus, R.string.eating_type_dinner, R.string.eating_type_dinner_plus};
    private FoodRecordAdapter foodAdapter;
    /**
     * Passed to setResult after a successful add, update or delete, so the caller can tell that it
     * should reload.
     */
    public static final int RESULT_UPDATED = 200;
    /**
     * The adapter's backing list; every change to it has to be followed by notifyDataSetChanged
     * and, for the total, updateCalorieTotal.
     */
    private List<FoodBean> foods = new ArrayList<>();
    private SignSuccessDialog signSuccessDialog;
    public TaskBean taskBean;
    /**
     * Dirty flag that decides whether back shows the discard dialog; it is set by edits only,
     * never by loading an existing record.
     */
    boolean dataChanged;
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_eating);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // The icon title bar gets this activity as its host; iv_left clicks arrive in onClick,
        // which routes them to onBackPressed.
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.record_eating));
        rightIcon.setOnClickListener(this);
        // The same image is set again in initData for edit mode; whether the icon is visible for a
        // new record is left to the layout.
        rightIcon.setImageResource(R.mipmap.ic_n_del_gray);
        onLoad();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same key with 1 here and with 2 in onPause, so the two calls always come in
        // pairs around the foreground period.
        EventTracker.markAction(RecordEatingActivity.this, "005-02-07", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(RecordEatingActivity.this, "005-02-07", 2);
    }

    @Override
    public void onLoad() {
        // ItemViews.bindItem returns the value TextView of each row; the class keeps them so that
        // pickers and initData can update the text later.
        dateText = ItemViews.bindItem(dateLayout, getString(R.string.eating_time), dateFormat.format(eatingDate), this);
        typeText = ItemViews.bindItem(typeLayout, getString(R.string.eating_type), getString(eatingTypeResIds[0]), this);
        addFoodLayout.setOnClickListener(this);
        foodAdapter = new FoodRecordAdapter(this, foods);
        foodListView.setAdapter(foodAdapter);
        foodAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id must be read before foods.remove(i) shifts the list, and removing it from
                // selectedFoods too keeps the map and the list in step for the next add-food round
                // trip.
                selectedFoods.remove(foods.get(i).getId());
                foods.remove(i);
                foodAdapter.notifyDataSetChanged();
                dataChanged = true;
                updateCalorieTotal();
            }
        });
        foodListView.setEmptyView(emptyView);
        // Save goes through ThrottledClickListener, so rapid repeated taps do not each start a
        // request.
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AnalyticsUtils.onEvent(RecordEatingActivity.this, "102_002034", null);
                saveRecord();
            }
        });
    }

    @Override
    public void initData() {
        // Builds the picker labels in the same order as eatingTypeResIds, so that the picker's
        // options1 can be used directly as selectedTypeIndex.
        for (int i = 0; i < eatingTypeResIds.length; i++) {
            eatingTypeNames.add(getString(eatingTypeResIds[i]));
        }
        // The default slot comes from the current time and not from eatingDate; in edit mode it is
        // overwritten by the record's own type if that type is one of the six known keys.
        Map<String, String> map = GlucoseTimeUtil.getEatingTypeByDate(new Date());
        selectedTypeIndex = Integer.parseInt(map.get("index"));
        typeText.setText(map.get("value"));
        Intent intent = getIntent();
        String foodsStr = intent.getStringExtra("eatingGsonStr");
        // The extra is present only when an existing record is being edited; without it the screen
        // stays in add mode with an empty list.
        if (foodsStr != null) {
            eatingBean = new Gson().fromJson(foodsStr, EatingBean.class);
            eatingDate = eatingBean.getDate();
            String detailedFood = eatingBean.getJsonContentFoodStr();
            LogUtils.logInfo("foodsStr: " + detailedFood);
            try {
                JSONArray array = new JSONArray(detailedFood);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = object.getInt("ingredient_id");
                    int calorie = Integer.parseInt(object.getString("ingredient_calories"));
                    float totalWeight = Float.parseFloat(object.getString("ingredient_weight"));
                    // The stored calories are for the whole portion, while FoodBean takes a
                    // per-100 value: calorie 150 with weight 200 gives round(15000 / 200.0) = 75.
                    // The float division keeps the fraction until rounding.
                    int perCalorie = Math.round(calorie * 100 / totalWeight);
                    String name = object.getString("ingredient_name");
                    String imgUrl = object.getString("image_url");
                    FoodBean bean = new FoodBean(id, imgUrl, name, "", perCalorie, totalWeight);
                    foods.add(bean);
                }
                // If any entry throws JSONException, the loop stops and everything from here down
                // is skipped: the foods parsed so far stay in the list, but the type, date, delete
                // icon and selectedFoods sync are not applied.
                foodAdapter.notifyDataSetChanged();
                updateCalorieTotal();
                // The inverse of getEatingTypeKey; an unknown type string matches no case and
                // keeps the time-based index chosen above.
                switch (eatingBean.getEatingType()) {
                    case "breakfast":
                        selectedTypeIndex = 0;
                        break;
                    case "morningMeal":
                        selectedTypeIndex = 1;
                        break;
                    case "lunch":
                        selectedTypeIndex = 2;
                        break;
                    case "afternoonSnacks":
                        selectedTypeIndex = 3;
                        break;
                    case "dinner":
                        selectedTypeIndex = 4;
                        break;
                    case "supper":
                        selectedTypeIndex = 5;
                        break;
                }
                typeText.setText(eatingTypeResIds[selectedTypeIndex]);
                dateText.setText(dateFormat.format(eatingDate));
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.mipmap.ic_n_del_gray);
                // Seeds selectedFoods with the loaded foods so that the add-food result starts
                // from what is already on the record.
                for (int i = 0; i < foods.size(); i++) {
                    selectedFoods.put(foods.get(i).getId(), foods.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_eating_date:
                timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        // Future dates are refused with a toast, and the picker's choice is
                        // dropped without changing eatingDate.
                        if (date.getTime() > new Date().getTime()) {
                            ToastUtils.showToast(getString(R.string.cannot_select_future));
                            return;
                        }
                        AnalyticsUtils.onEvent(RecordEatingActivity.this, "102_002031", null);
                        // Only a change of day counts as an edit, because the comparison uses the
                        // yyyy-MM-dd strings; picking the same day leaves dataChanged unchanged.
                        if (!dateFormat.format(eatingDate).equals(dateFormat.format(date))) {
                            dataChanged = true;
                        }
                        eatingDate = date;
                        dateText.setText(dateFormat.format(eatingDate));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setDate(eatingDate).build();
                timePicker.show();
                break;
            case R.id.relative_eating_type:
                optionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View view) {
                        AnalyticsUtils.onEvent(RecordEatingActivity.this, "102_002032", null);
                        // Picking the already-selected slot does not mark the record as changed.
                        if (selectedTypeIndex != options1) {
                            dataChanged = true;
                        }
                        selectedTypeIndex = options1;
                        typeText.setText(eatingTypeResIds[selectedTypeIndex]);
                    }
                }).setSelectOptions(selectedTypeIndex).build();
                optionsPicker.setPicker(eatingTypeNames);
                optionsPicker.show();
                break;
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "102_002035", null);
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setMessage(R.string.is_confirm_delete_record)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Delete needs eatingBean, so it works only in edit mode.
                                showProgress();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("id", eatingBean.getId() + "");
                                HttpHelper.postParams("https://api.diet-records.example/webapp/Dietrecordindex/delete", map, new TipsHttpCallback(RecordEatingActivity.this) {
                                    @Override
                                    public void onSuc(Object answer) {
                                        // The reply body is not checked: any successful HTTP reply
                                        // broadcasts the update, sets RESULT_UPDATED and closes
                                        // the screen.
                                        handleResponseStatus((String) answer);
                                    }

                                    @Override
                                    public void onErr(Throwable error, boolean isOnCallback) {
                                        dismissProgress();
                                        // Only an HttpException carries a body; if that body is
                                        // JSON with a message field, the message is shown as a
                                        // toast, and any other failure only dismisses the progress
                                        // indicator.
                                        if (error instanceof HttpException) {
                                            HttpException httpException = (HttpException) error;
                                            try {
                                                String errorResult = httpException.getResult();
                                                JSONObject jobj = new JSONObject(errorResult);
                                                if (jobj.has(("message"))) {
                                                    String msg = jobj.getString("message");
                                                    ToastUtils.showToast(x.app(), msg);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                    public void handleResponseStatus(String answer) {
                                        sendBroadcast(new Intent("ACTION_UPDATE_EATING"));
                                        setResult(RESULT_UPDATED);
                                        finish();
                                        dismissProgress();
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                alert.show();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_add_food:
                AnalyticsUtils.onEvent(this, "102_002033", null);
                Intent intent = new Intent(this, AddEatingFoodActivity.class);
                // The request code 3 is not checked on return; onActivityResult handles the reply
                // by its result code alone.
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first, then checks for unsaved edits, and only then leaves
        // the screen.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            return;
        }
        if (optionsPicker != null && optionsPicker.isShowing()) {
            optionsPicker.dismiss();
            return;
        }
        if (dataChanged) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the activity without saving and without setting a result; cancelling
     * just closes the dialog and keeps the edits.
     */
    private void showDiscardDialog() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getString(R.string.is_abandon_this_editor));
        confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                RecordEatingActivity.this.finish();
            }
        });
        confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Both buttons finish this activity, and the exchange button first opens the integral shop, so
     * the reward dialog is always the last step after a new record is saved.
     */
    private void showTaskDialog(TaskBean bean) {
        signSuccessDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                signSuccessDialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(RecordEatingActivity.this,
                        IntegralShopActivity.class);
                startActivity(intent);
                signSuccessDialog.dismiss();
                finish();
            }
        });
        // Click count, maximum and points all come from the TaskBean result returned by
        // submitTask.
        signSuccessDialog.setSignInfo("记录饮食", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());
        signSuccessDialog.show();
        signSuccessDialog.setFinishActivity(true);
        signSuccessDialog.hideDayNum();
    }

    /**
     * Reports a task action to the server and then decides how the screen closes: status 1 shows
     * the reward dialog, any other status or any request error finishes at once. Device model and
     * system fields are added only when the first required permission is not missing.
     */
    public void submitTask(int action_type, Activity activity) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("action_type", action_type + "");
        map.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            map.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        HttpHelper.getParams("https://api.diet-records.example/webapp/task/task", map, new TipsHttpCallback(activity) {
            @Override
            public void onSuc(Object answer) {
                handleResponseStatus((String) answer);
            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                // A failure still posts update_integral, and taskBean is given status 0 before the
                // screen closes.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    try {
                        String errorResult = httpException.getResult();
                        JSONObject jobj = new JSONObject(errorResult);
                        if (jobj.has(("message"))) {
                            // The message is read but not shown here, so a failed task report
                            // closes the screen without a toast.
                            jobj.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                RecordEatingActivity.this.finish();
            }

            public void handleResponseStatus(String answer) {
                try {
                    // If parsing or the status check throws, the exception is caught, no
                    // update_integral event is posted and the activity stays open.
                    taskBean = (TaskBean) JsonUtils.fromJsonType(answer, new TypeToken<TaskBean>() {
                    }.getType());
                    if (taskBean.getStatus() == 1) {
                        showTaskDialog(taskBean);
                    } else {
                        RecordEatingActivity.this.finish();
                    }
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds the ingredient JSON from foods and posts it to add (no eatingBean) or to update (with
     * eatingBean); both requests send the meal slot key, the date passed through
     * GlucoseTimeUtil.startOfDayInSeconds and the ingredient array. Only id, calories and weight
     * are sent per food.
     */
    private void saveRecord() {
        // An empty list is refused with a toast before any request, so a record with no foods is
        // never sent.
        if (foods.size() == 0) {
            ToastUtils.showToast(x.app(), "请选择已经摄入的食物");
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < foods.size(); i++) {
                FoodBean bean = foods.get(i);
                JSONObject object = new JSONObject();
                object.put("ingredient_id", bean.getId() + "");
                object.put("ingredient_calories", bean.getCalorise() + "");
                object.put("ingredient_weight", bean.getTotalWeight() + "");
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eatingBean == null) {
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            // A new record is tied to the current user's id, while an update sends the record id
            // instead.
            params.put("user_id", User.getInstance().getId() + "");
            params.put("doSubmit", 1 + "");
            params.put("time_slot", getEatingTypeKey());
            params.put("feeding_time", GlucoseTimeUtil.startOfDayInSeconds(eatingDate) + "");
            params.put("ingredient", array.toString());
            HttpHelper.postParams("https://api.diet-records.example/webapp/Dietrecordindex/add", params, new TipsHttpCallback(RecordEatingActivity.this) {
                @Override
                public void onSuc(Object answer) {
                    handleResponseStatus((String) answer);
                }

                @Override
                public void onErr(Throwable error, boolean isOnCallback) {
                    ToastUtils.showToast("添加失败");
                    dismissProgress();
                    if (error instanceof HttpException) {
                        HttpException httpException = (HttpException) error;
                        try {
                            String errorResult = httpException.getResult();
                            JSONObject jobj = new JSONObject(errorResult);
                            if (jobj.has(("message"))) {
                                String msg = jobj.getString("message");
                                ToastUtils.showToast(x.app(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A successful add does not finish here; submitTask(7, ...) finishes the screen or
                // shows the reward dialog once its own reply arrives.
                public void handleResponseStatus(String answer) {
                    sendBroadcast(new Intent("ACTION_UPDATE_EATING"));
                    submitTask(7, RecordEatingActivity.this);
                    ToastUtils.showToast("添加成功");
                    dismissProgress();
                    setResult(RESULT_UPDATED);
                }
            });
        } else {
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("id", eatingBean.getId() + "");
            params.put("doSubmit", 1 + "");
            params.put("time_slot", getEatingTypeKey());
            params.put("feeding_time", GlucoseTimeUtil.startOfDayInSeconds(eatingDate) + "");
            params.put("ingredient", array.toString());
            HttpHelper.postParams("https://api.diet-records.example/webapp/Dietrecordindex/update", params, new TipsHttpCallback(RecordEatingActivity.this) {
                @Override
                public void onSuc(Object answer) {
                    handleResponseStatus((String) answer);
                }

                @Override
                public void onErr(Throwable error, boolean isOnCallback) {
                    ToastUtils.showToast("修改失败");
                    dismissProgress();
                    if (error instanceof HttpException) {
                        HttpException httpException = (HttpException) error;
                        try {
                            String errorResult = httpException.getResult();
                            JSONObject jobj = new JSONObject(errorResult);
                            if (jobj.has(("message"))) {
                                String msg = jobj.getString("message");
                                ToastUtils.showToast(x.app(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // An update skips the task report and closes the screen right away after setting
                // RESULT_UPDATED.
                public void handleResponseStatus(String answer) {
                    sendBroadcast(new Intent("ACTION_UPDATE_EATING"));
                    ToastUtils.showToast("修改成功");
                    dismissProgress();
                    setResult(RESULT_UPDATED);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 rebuilds foods from whatever selectedFoods holds at this point, in ascending id
        // order, and marks the record as changed; result 2 discards the map's contents and resets
        // it to match foods. Any other code changes neither, but the total is recomputed in every
        // case.
        if (resultCode == 1) {
            Map<Integer, FoodBean> map = selectedFoods;
            foods.clear();
            Set<Map.Entry<Integer, FoodBean>> entries = map.entrySet();
            for (Map.Entry<Integer, FoodBean> entry : entries) {
                foods.add(entry.getValue());
            }
            foodAdapter.notifyDataSetChanged();
            dataChanged = true;
        } else if (resultCode == 2) {
            selectedFoods.clear();
            for (int i = 0; i < foods.size(); i++) {
                selectedFoods.put(foods.get(i).getId(), foods.get(i));
            }
        }
        updateCalorieTotal();
    }

    private void updateCalorieTotal() {
        int calorie = 0;
        for (int i = 0; i < foods.size(); i++) {
            FoodBean bean = foods.get(i);
            // Each food adds round(totalWeight * count / unit); for example weight 200, count 75
            // and unit 100 give 150. A unit of 0 makes the float division yield infinity or NaN,
            // which Math.round turns into Integer.MAX_VALUE or 0.
            calorie += Math.round(bean.getTotalWeight() * bean.getCount() / bean.getUnit());
        }
        glucoseCountText.setText(calorie + "");
    }

    /**
     * Maps selectedTypeIndex to the server's time_slot key in the same order as eatingTypeResIds;
     * an index outside 0 to 5 matches no case and returns the initial value unchanged.
     */
    private String getEatingTypeKey() {
        String key = "";
        switch (selectedTypeIndex) {
            case 0:
                key = "breakfast";
                break;
            case 1:
                key = "morningMeal";
                break;
            case 2:
                key = "lunch";
                break;
            case 3:
                key = "afternoonSnacks";
                break;
            case 4:
                key = "dinner";
                break;
            case 5:
                key = "supper";
                break;
        }
        return key;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static map on destroy stops foods from this visit from showing up in the
        // next instance's add-food result.
        selectedFoods.clear();
    }
}
