/*
 * Lets the user add, edit or delete one glycated hemoglobin record: a value picked on a ruler
 * wheel, a measure time and a remark. onCreate injects the views, then onLoad fills the form
 * either with defaults or with values from the launching Intent. The fields hemoglobinValue,
 * measureTime and recordId are the shared state that the save and delete handlers in onClick send
 * to the server. A successful save broadcasts a refresh, then calls reportTask, which either shows
 * a completion dialog or closes the screen. The hasChanges flag, set by every edit listener,
 * decides whether leaving asks for confirmation.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.RulerWheel;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.dialog.DateTimePickerDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加糖化血红蛋白
 */
public class AddGlycosylatedHemoglobinActivity extends AppNotiBarActivityParent implements View.OnClickListener,
    RulerWheel.OnRulerChangeListener<String> {
  /** 状态栏placeHolder */
  @ViewInject(R.id.status_view)
  private View statusView;

  /** 返回键 */
  @ViewInject(R.id.iv_left)
  private ImageView backIcon;

  /** 标题 */
  @ViewInject(R.id.tv_center)
  private TextView titleText;

  /** 删除按钮 */
  @ViewInject(R.id.iv_right)
  private ImageView deleteIcon;

  /** 测量数值TextView */
  @ViewInject(R.id.tv_value)
  private TextView valueText;

  /** 测量数值选择器 */
  @ViewInject(R.id.hemoglobin_view)
  private RulerWheel valueWheel;

  /** 测量时间 */
  @ViewInject(R.id.tv_measure_time)
  private TextView measureTimeText;

  /** 测量时间框 */
  @ViewInject(R.id.layout_measure_time)
  private LinearLayout measureTimeLayout;

  /** 备注输入框 */
  @ViewInject(R.id.et_remark)
  private EditText remarkEdit;

  /** 备注字数限制 */
  @ViewInject(R.id.tv_text_count)
  private TextView textCountText;

  /** 保存按钮 */
  @ViewInject(R.id.tv_save)
  private TextView saveText;

  /** 数据填写页 */
  @ViewInject(R.id.layout_edit)
  private LinearLayout editLayout;

  /** 时间格式 */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /** 测量值列表 */
  private List<String> valueList = new ArrayList<String>();

  /** 任务上报返回值 */
  public TaskBean taskBean;

  /** 测量值 */
  private float hemoglobinValue = 6f;

  /** 测量时间 */
  private Date measureTime;

  /** 编辑的糖化血红蛋白记录Id */
  private int recordId = -1;

  /** 显示编辑内容是否有更改 */
  boolean hasChanges;

  /** 返回提示框 */
  private ConfirmDialog backDialog;

  /** 删除提示框 */
  private ConfirmDialog deleteDialog;

  /** 完成记录提示框 */
  private SignSuccessDialog completeDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout must be set before x.view().inject, because injection looks up the annotated
    // views in it, and onLoad must run after injection because it uses all of those views.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_glycosylated_hemoglobin);
    x.view().inject(this);

    // 设置状态栏
    StatusBarUtils.setTransparentStatusBar(this);
    StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
    onLoad();
  }

  /**
   * Runs once from onCreate and fills the form. The Intent's INTENT_TYPE picks the mode: 1 or
   * absent means add with defaults, any other value means edit with the passed values, and 3
   * additionally disables the edit layout.
   */
  private void onLoad() {
    backIcon.setOnClickListener(this);

    // 设置测量值范围(1-20)
    for (float i = 1; i <= 20; i = Math.round((i + 0.1f) * 10) / 10f) {
      // Each value is stored as the Float string, so the list runs "1.0", "1.1" up to "20.0", 191
      // entries. The loop rounds every step to one decimal through Math.round, which keeps float
      // error from building up so that 20.0 is still reached. The format matches hemoglobinValue +
      // "" at setSelectedValue, where the default 6f becomes "6.0".
      valueList.add(i + "");
    }

    valueWheel.setScrollingListener(this);

    // 信息框文字变化监听
    remarkEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any remark edit counts as a change, including the setText done while prefilling in edit
        // mode. That is why hasChanges is reset at the end of onLoad.
        hasChanges = true;
        // 字数达到上限时提示
        if (s.length() >= 100) {
          // Reaching 100 characters only shows a toast. This watcher removes nothing, so the
          // counter can read, for example, "100/100".
          ToastUtils.showToast("备注不能大于100字");
        }
        // 更新显示信息框字数
        textCountText.setText(s.length() + "/100");
      }
    });

    // 设置默认测量时间(当前时间)
    measureTime = new Date();

    Intent intent = getIntent();
    // 根据不同的调用来源初始化界面
    int intExtra = intent.getIntExtra("INTENT_TYPE", 1);

    // 设置标题
    titleText.setText(getString(R.string.add_hemoglobin_record));

    // Edit mode shows the delete icon and loads the record. The value falls back to 6, the time to
    // now, and the id to -1 when an extra is missing.
    if (intExtra != 1) {
      deleteIcon.setVisibility(View.VISIBLE);
      deleteIcon.setOnClickListener(this);
      deleteIcon.setImageResource(R.mipmap.ic_n_del_gray);

      // 设置标题
      titleText.setText(getString(R.string.edit_hemoglobin_record));

      if (intExtra == 3) {
        editLayout.setEnabled(false);
      }

      hemoglobinValue = intent.getFloatExtra("measure_value", 6);

      remarkEdit.setText(intent.getStringExtra("remark"));
      // measure_time arrives in milliseconds. Save divides it by 1000, so 90500 ms would be sent
      // as "90".
      measureTime = new Date(intent.getLongExtra("measure_time", new Date().getTime()));
      // If gh_id is absent, recordId stays -1. Save then uses the add URL even though the screen
      // is in edit mode.
      recordId = intent.getIntExtra("gh_id", -1);
    }

    // 设置测量值
    valueText.setText(hemoglobinValue + "%");
    valueWheel.setData(valueList);
    // This selects the wheel entry whose string equals the value's Float string. A passed value
    // such as 6.5f matches "6.5" in the list.
    valueWheel.setSelectedValue(hemoglobinValue + "");

    measureTimeLayout.setOnClickListener(this);
    saveText.setOnClickListener(this);

    // 测量时间显示
    measureTimeText.setText(timeFormat.format(measureTime));

    // 备注字数显示
    textCountText.setText(remarkEdit.getText().toString().length() + "/100");

    // 默认无更改
    hasChanges = false;
  }

  @Override
  public void onClick(View v) {
    // The back icon goes through onBackPressed, so it also asks for confirmation when there are
    // unsaved changes.
    switch (v.getId()) {
      case R.id.iv_left:
        onBackPressed();
        break;
      case R.id.layout_measure_time:
        final DateTimePickerDialog dateDialog = new DateTimePickerDialog(this, measureTime, null);
        dateDialog.setSureClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            Date date = dateDialog.getSelectedDate();
            // A future time is rejected with a toast and the picker stays open. A time at or
            // before now is accepted, shown and marks the form changed.
            if (date.getTime() > new Date().getTime()) {
              ToastUtils.showToast("测量时间不能大于当前时间");
            } else {
              // 统计修改测量时间
              AnalyticsUtils.onEvent(AddGlycosylatedHemoglobinActivity.this, "102_002048", null);

              // 设置编辑状态
              hasChanges = true;

              measureTime = date;
              measureTimeText.setText(timeFormat.format(measureTime));
              dateDialog.dismiss();
            }
          }
        });
        dateDialog.show();
        break;
      case R.id.iv_right:
        // The delete dialog and its listeners are built only on the first tap and reused after
        // that.
        if (deleteDialog == null) {
          deleteDialog = new ConfirmDialog(this);
          deleteDialog.setMessage(getString(R.string.comfire_delete_message));
          deleteDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {

            @Override
            public void onCancel() {
              deleteDialog.dismiss();
            }
          });
          deleteDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
              // 关闭提示框
              deleteDialog.dismiss();

              // 统计删除糖化血红蛋白记录
              AnalyticsUtils.onEvent(AddGlycosylatedHemoglobinActivity.this, "102_002050", null);

              // 显示进度
              showProgress();

              // 构造参数
              Map<String, String> params = new HashMap<String, String>();
              // recordId is sent as is. It is -1 only when the screen was opened without a gh_id.
              params.put("gh_id", recordId + "");

              // 发送删除请求
              HttpHelper.postBody("https://api.health-app.example/webapp/glycosylated_hemoglobin/delete", params,
                  new TipsHttpCallback(AddGlycosylatedHemoglobinActivity.this) {
                @Override
                public void onSuc(Object result) {
                  handleResponseStatus((String) result);
                }

                // The server message is toasted with optString, so a missing key gives an empty
                // toast. The broadcast asks listeners to refresh before this screen finishes. If
                // the body is not valid JSON, the exception is caught and the screen stays open.
                public void handleResponseStatus(String result) {
                  // 隐藏进度
                  dismissProgress();
                  try {
                    // 获取返回值
                    JSONObject jsonObject = new JSONObject(result);

                    // 提示返回信息
                    ToastUtils.showToast(jsonObject.optString("message"));

                    sendBroadcast(new Intent("ACTION_ADD_GLYCOSYLATED_HEMOGLOBIN"));

                    AddGlycosylatedHemoglobinActivity.this.finish();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                  // 隐藏进度
                  dismissProgress();
                  // Only HttpException failures have a body to read, and its message is shown if
                  // present. Any other failure just hides the progress indicator.
                  if (ex instanceof HttpException) {
                    HttpException http = (HttpException) ex;
                    try {
                      String responseInfo = http.getResult();
                      JSONObject jsonObject = new JSONObject(responseInfo);
                      if (jsonObject.has("message")) {
                        String string = jsonObject.getString("message");
                        ToastUtils.showToast(x.app(), string);
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
              });
            }
          });
        }
        deleteDialog.show();
        break;
      case R.id.tv_save:
        // 统计保存糖化血红蛋白记录
        AnalyticsUtils.onEvent(this, "102_002049", null);

        // 显示进度
        showProgress();

        // 构造参数
        Map<String, String> params = new HashMap<String, String>();
        // measureTime is in milliseconds and the server gets whole seconds through integer
        // division. The value is the one last chosen on the wheel, or the default or passed value
        // if the wheel was never moved.
        params.put("measure_time", measureTime.getTime() / 1000 + "");
        params.put("remark", remarkEdit.getText().toString());
        params.put("measure_value", hemoglobinValue + "");
        // 默认请求地址为添加记录
        String url = "https://api.health-app.example/webapp/glycosylated_hemoglobin/add";
        // 如果是修改记录
        if (recordId != -1) {
          // 添加记录Id
          params.put("gh_id", recordId + "");
          // 标识提交
          params.put("doSubmit", "1");
          // 更改请求地址
          url = "https://api.health-app.example/webapp/glycosylated_hemoglobin/update";
        }

        // 发送添加或修改请求
        HttpHelper.postBody(url, params, new TipsHttpCallback(AddGlycosylatedHemoglobinActivity.this) {
          @Override
          public void onSuc(Object result) {
            handleResponseStatus((String) result);
          }

          // Reaching reportTask depends on the body parsing as JSON. A parse failure leaves the
          // progress indicator hidden and the screen open.
          public void handleResponseStatus(String result) {
            // 隐藏进度
            dismissProgress();
            try {
              // 获取返回值
              JSONObject jsonObject = new JSONObject(result);

              // 提示返回信息
              ToastUtils.showToast(jsonObject.optString("message"));

              // Unlike delete, a successful save does not finish here. The screen is closed by
              // reportTask, or by the completion dialog's buttons when the task is completed.
              sendBroadcast(new Intent("ACTION_ADD_GLYCOSYLATED_HEMOGLOBIN"));

              // 任务上报
              reportTask(10, AddGlycosylatedHemoglobinActivity.this);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onErr(Throwable ex, boolean isOnCallback) {
            // 隐藏进度
            dismissProgress();
            // This follows the same rule as delete: the server message is shown only for an
            // HttpException whose JSON body has a message field.
            if (ex instanceof HttpException) {
              HttpException http = (HttpException) ex;
              try {
                String responseInfo = http.getResult();
                JSONObject jsonObject = new JSONObject(responseInfo);
                if (jsonObject.has("message")) {
                  String string = jsonObject.getString("message");
                  ToastUtils.showToast(x.app(), string);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
        });
      default:
        break;
    }
  }

  /**
   * 提示完成记录
   */
  private void showTaskComplete(final TaskBean taskBean) {
    // 创建提示框
    completeDialog = new SignSuccessDialog(AddGlycosylatedHemoglobinActivity.this,
        new SignSuccessDialog.OnSignActionListener() {
      @Override
      public void onExchange() {
        // 切换到积分商城
        Intent intent = new Intent(AddGlycosylatedHemoglobinActivity.this, IntegralShopActivity.class);
        startActivity(intent);
        // 关闭对话框
        completeDialog.dismiss();
        finish();
      }

      @Override
      public void onClose() {
        // 关闭对话框
        completeDialog.dismiss();
        finish();
      }
    });

    // 显示记录项和记录结果
    completeDialog.setSignInfo("记录糖化血红蛋白", taskBean.getResult().getClick_num(), taskBean.getResult()
        .getMax_num(), taskBean.getResult().getPoints());
    // 显示
    completeDialog.show();
    // 设置关闭
    completeDialog.setFinishActivity(true);
    completeDialog.hideDayNum();
  }

  /**
   * 任务上报
   * 
   * @param action_type
   *          任务类型
   */
  public void reportTask(final int action_type, final Activity activity) {
    Map<String, String> reportParams = new HashMap<String, String>();
    reportParams.put("action_type", action_type + "");
    reportParams.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());

    // 判断是否缺少所需权限
    if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
      reportParams.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
      // 添加手机系统包含版本号
      reportParams.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
    }

    HttpHelper.getParams("https://api.health-app.example/webapp/task/task", reportParams, new TipsHttpCallback(this) {

      @Override
      public void onSuc(Object result) {
        handleResponseStatus((String) result);
      }

      // If parsing throws, the catch swallows it before the status check. In that case no dialog
      // is shown, the screen is not finished, and no integral event is posted.
      public void handleResponseStatus(String jsonString) {
        try {
          // 解析返回值
          taskBean = (TaskBean) JsonUtils.fromJsonType(jsonString, new TypeToken<TaskBean>() {
          }.getType());

          // 如果完成任务
          if (taskBean.getStatus() == 1) {
            showTaskComplete(taskBean);
          } else {
            finish();
          }

          // 更新积分
          EventBus.getDefault().post(new FirstEvent("update_integral"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onErr(Throwable ex, boolean isOnCallback) {
        // 更新积分
        EventBus.getDefault().post(new FirstEvent("update_integral"));

        // On failure taskBean is replaced by a status 0 bean, so later readers see "not completed"
        // instead of the value from a previous report.
        taskBean = new TaskBean();
        taskBean.setStatus(0);

        if (ex instanceof HttpException) {
          HttpException http = (HttpException) ex;
          try {
            String responseInfo = http.getResult();
            JSONObject jsonObject = new JSONObject(responseInfo);
            if (jsonObject.has("message")) {
              jsonObject.getString("message");
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        finish();
      }
    });
  }

  @Override
  public void onValueChanged(RulerWheel wheel, String oldValue, String newValue) {
    // 统计滚动选择测量值
    AnalyticsUtils.onEvent(this, "102_002047", null);

    // 设置编辑内容更改状态
    hasChanges = true;

    // The wheel supplies strings from valueList, so parsing can't fail here. For example, "7.2"
    // becomes 7.2f and is shown as "7.2%".
    hemoglobinValue = Float.valueOf(newValue);

    // 更新显示测量值
    valueText.setText(newValue + "%");
  }

  /**
   * With unsaved changes, the user must confirm before the screen finishes. Cancel keeps the
   * edits. Without changes, the normal back behavior runs.
   */
  @Override
  public void onBackPressed() {
    // 如果有更改，显示提示框
    if (hasChanges) {
      // The back dialog, like the delete dialog, is created only once and shown again on later
      // back presses.
      if (backDialog == null) {
        backDialog = new ConfirmDialog(this);
        backDialog.setMessage(getString(R.string.comfire_back_message));
        backDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {

          @Override
          public void onCancel() {
            backDialog.dismiss();
          }
        });

        backDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {

          @Override
          public void onConfirm() {
            backDialog.dismiss();
            finish();
          }
        });
      }
      backDialog.show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Scroll start and end are not used. Only onValueChanged updates the form state.
   */
  @Override
  public void onScrollStart(RulerWheel wheel) {

  }

  @Override
  public void onScrollEnd(RulerWheel wheel) {

  }
}
