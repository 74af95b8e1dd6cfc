/*
 * Edits one family contact, made of a relation label, a mobile number and an on/off switch. The
 * intent extra "type" selects the mode: 0 creates a new contact, and 1 edits an existing one whose
 * id and values come in the other extras. The relation picker, the phone dialog and the switch all
 * set the shared changed flag. back() reads that flag to ask before discarding, and save() reads
 * it to skip sending an unchanged edit. save() validates the labels and then calls addFamily or
 * updateFamily, which post the fields through HttpHelper. When the reply parses as JSON, the
 * server's message is toasted, the screen closes and an EventBus FirstEvent names the kind of
 * change.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;
import org.greenrobot.eventbus.EventBus;

public class AddFamilyActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SwitchButton.a_2 {
    private Context context = this;
    private TextView titleView;
    private TextView saveView;
    private ImageView backIcon;
    private LinearLayout connectionLayout;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private TextView connectionText;
    private SwitchButton startSwitch;
    private OptionsPickerView connectionPicker;
    private InputDialog phoneDialog;
    /**
     * initData fills this list once with fifteen fixed labels. The picker both displays and
     * returns positions in this order, so the label's index is also the picker's selection index.
     */
    private List<String> relationOptions = new ArrayList<>();
    /**
     * A new picker is appended each time the relation row is opened.
     */
    private ArrayList<BasePickerView> pickerViews = new ArrayList<>();
    private ConfirmDialog confirmDialog;
    private Button deleteButton;

    /**
     * 添加成员或者编辑成员信息
     */
    private int mode;
    /**
     * This is the server id of the entry being edited, read from the "familyId" extra. It is -1
     * when the extra is absent, as when adding. updateFamily and requestDeleteFamily send it as
     * "id".
     */
    private int familyId;
    /**
     * 返回的时候，判断家庭成员信息是否被修改了
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,findViewById(R.id.status_view),true,Color.WHITE,false);
        // initViews must run first because initData writes into the views. Listeners are attached
        // last, so the setChecked call in edit mode runs before the switch has a listener and does
        // not set changed.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        saveView = (TextView) findViewById(R.id.tv_right);
        saveView.setVisibility(View.VISIBLE);
        connectionLayout = (LinearLayout) findViewById(R.id.ll_layout_connection);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_layout_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        connectionText = (TextView) findViewById(R.id.tv_connection);
        deleteButton = (Button) findViewById(R.id.btn_delete_family);
        startSwitch = (SwitchButton) findViewById(R.id.switch_button);
    }

    private void initData() {
        // A missing "type" extra yields -1. In that case neither branch below runs, the title
        // stays unset, and save() later neither adds nor updates.
        mode = getIntent().getIntExtra("type", -1);
        String call = getIntent().getStringExtra("call");
        String phone = getIntent().getStringExtra("phone");
        int isStart = getIntent().getIntExtra("isStart", -1);
        familyId = getIntent().getIntExtra("familyId", -1);

        if (mode == 0) {//增加
            titleView.setText(R.string.add_family);
            deleteButton.setVisibility(View.GONE);
        } else if (mode == 1) {//编辑
            titleView.setText(R.string.edit_family);
            deleteButton.setVisibility(View.VISIBLE);
            connectionText.setText(call);
            phoneText.setText(phone);
            // An isStart of 1 checks the switch. Any other value, including -1 when the extra is
            // missing, leaves it unchecked.
            startSwitch.setChecked(isStart == 1);
        }
        saveView.setText(getString(R.string.save));
        saveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The order here is the order the picker shows and the index it returns. For example, the
        // second label is index 1.
        relationOptions.add("爸爸");
        relationOptions.add("妈妈");
        relationOptions.add("爷爷");
        relationOptions.add("奶奶");
        relationOptions.add("外公");
        relationOptions.add("外婆");
        relationOptions.add("岳父");
        relationOptions.add("岳母");
        relationOptions.add("老公");
        relationOptions.add("老婆");
        relationOptions.add("儿子");
        relationOptions.add("女儿");
        relationOptions.add("孙子");
        relationOptions.add("孙女");
        relationOptions.add("其他");
    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);
        connectionLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        startSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                save();
                break;
            case R.id.iv_left:
                back();
                break;
            case R.id.ll_layout_connection:
                showConnectionPicker();
                break;
            case R.id.ll_layout_phone:
                showPhoneDialog();
                break;
            case R.id.btn_delete_family:
                deleteFamily();
                break;
            default:
                break;
        }
    }

    private void back() {
        // If nothing was changed, the screen closes at once. Otherwise the dialog's message
        // depends on the mode: 0 shows the give-up-adding text, and any other mode shows the
        // give-up-editing text.
        if (changed) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setMessage(getString(mode == 0 ? R.string.give_up_add : R.string.give_edit));
            confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    finish();
                }
            });
            confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            finish();
        }
    }

    private void deleteFamily() {
        // The dialog is stored in the field because the listeners below dismiss it through that
        // field.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(getString(R.string.if_delete_family));
        confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The request is only started here. dismiss and finish run right away, so the
                // reply's toast and event are handled by the callback after the screen has closed.
                requestDeleteFamily();
                confirmDialog.dismiss();
                finish();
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

    private void requestDeleteFamily() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as text, for example "-1" when no familyId extra was given.
        params.put("id", familyId + "");
        HttpHelper.postObjectCallback("https://api.health-service.example/webapp/User/delFamily", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String message = json.optString("message");
                    ToastUtils.showToast(message);
                    // The toast and the deleteLockFamily event happen only when the reply parses
                    // as JSON. A JSONException skips both and only logs the reply.
                    EventBus.getDefault().post(new FirstEvent("deleteLockFamily"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("", "deleteFamily: " + s);
            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                // Only an HttpException error whose body is JSON with a "message" key produces a toast. Every
                // other failure passes silently.
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    try {
                        String errorResult = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(errorResult);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void save() {
        // Both values are read from the displayed labels, which only the picker, the dialog or the
        // edit-mode extras fill in.
        String call = connectionText.getText().toString();
        String phone = phoneText.getText().toString();

        if (TextUtils.isEmpty(call)) {
            ToastUtils.showToast(getString(R.string.please_choose_connection));
            return;
        }

        // The phone label is rejected only when it still equals the correct_info string. Any other
        // text passes, because the dialog already checked the format before writing to the label.
        if (getString(R.string.correct_info).equals(phone)){
            ToastUtils.showToast(getString(R.string.empty_number));
            return;
        }

        // In mode 1 with changed still false, nothing is sent, no message is shown and the screen
        // stays open.
        if (mode == 0) {
            addFamily(call, phone);
        } else if (mode == 1 && changed) {
            updateFamily(call, phone);
        }
    }

    private void updateFamily(String call, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("call", call);
        params.put("mobile", phone);
        // The switch state is sent as the text "1" or "0".
        params.put("is_start", startSwitch.isChecked() ? "" + 1 : "" + 0);
        // This id is the only field that addFamily does not send. Both methods post to the same
        // address.
        params.put("id", "" + familyId);

        HttpHelper.postObjectCallback("https://api.health-service.example/webapp/User/setFamily", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String message = json.optString("message");
                    ToastUtils.showToast(message);
                    // The screen closes and the editLockFamily event is posted only after the
                    // reply parses as JSON. A reply that is not JSON leaves the screen open.
                    finish();
                    EventBus.getDefault().post(new FirstEvent("editLockFamily"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("", "editFamily: " + s);
            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    try {
                        String errorResult = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(errorResult);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void addFamily(String call, String phone) {
        Map<String, String> addParams = new HashMap<>();
        addParams.put("call", call);
        addParams.put("mobile", phone);
        // No id is sent here, unlike updateFamily. Success closes the screen and posts
        // addLockFamily.
        addParams.put("is_start", startSwitch.isChecked() ? "" + 1 : "" + 0);

        HttpHelper.postObjectCallback("https://api.health-service.example/webapp/User/setFamily", addParams, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String message = json.optString("message");
                    ToastUtils.showToast(message);
                    finish();
                    EventBus.getDefault().post(new FirstEvent("addLockFamily"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("", "addFamily: " + s);
            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    try {
                        String errorResult = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(errorResult);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showConnectionPicker() {
        // The picker opens on the current label's position: 0 when the label is empty, otherwise
        // its index in relationOptions, such as 1 for the second label.
        String connection = connectionText.getText().toString();

        connectionPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                connectionText.setText(relationOptions.get(options1));
            }
        })
                .setTitleText(getString(R.string.connection))

                .setSelectOptions("".equals(connection) ? 0 : relationOptions.indexOf(connection))
                .setLabels(null, null, null)
                .build();

        // The options must be set before show, because the selection callback indexes
        // relationOptions with options1.
        connectionPicker.setPicker(relationOptions);
        connectionPicker.show();
        pickerViews.add(connectionPicker);
        // changed is set as soon as the picker opens, even if the user closes it without choosing
        // a label.
        changed = true;
    }

    private void showPhoneDialog() {
        phoneDialog = new InputDialog(context);
        phoneDialog.setTitle(getString(R.string.edit_phone));
        phoneDialog.setYesButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(EditText editText) {
                String phone = editText.getText().toString();
                // The number is accepted only if it has exactly 11 characters and starts with "1".
                // For example, "13812345678" passes, but the 10-character "1381234567" shows the
                // toast and leaves the dialog open. No other characters are checked.
                if (phone.startsWith("1") && phone.length() == 11) {
                    phoneText.setText(phone);
                    phoneDialog.dismiss();
                    changed = true;
                } else {
                    ToastUtils.showToast(getString(R.string.check_phone_number));
                }
            }
        });
        phoneDialog.setNoButton(getString(R.string.cancel), new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                phoneDialog.dismiss();
            }
        });
        phoneDialog.show();
        // The keyboard is toggled 100 ms later so that the dialog is already showing when the
        // input method reacts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 100);
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state, which shows it when it is hidden.
        // HIDE_NOT_ALWAYS is the flag used if the toggle hides it instead.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same changed check and confirmation as the back
        // icon.
        back();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Any switch toggle marks the form changed, even toggling it back to its first state.
        changed = true;
    }

    @Override
    public void a(SwitchButton view, boolean isChecked) {
        // Does the same as onCheckedChanged: any call marks the form changed.
        changed = true;
    }
}
