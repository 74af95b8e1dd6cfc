/*
 * Lets the user create a new shipping address, or edit or delete an existing one, depending on the
 * "type" intent extra, where 2 means edit. On creation it requests region data from the server for
 * the shared CityPicker, falling back to the bundled city.json asset. In edit mode it also
 * prefills the form from intent extras. Typing, toggling the default switch or picking an area
 * sets hasChanged, and then back navigation asks for confirmation. Save and delete send signed
 * requests and, on success, post a FirstEvent("address") so the address list reloads before this
 * screen closes.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.NoEmojiEditText;
import com.telnolio.glycuresis.customview.citypickview.popup.AddressPickListener;
import com.telnolio.glycuresis.customview.citypickview.popup.CityPicker;
import com.telnolio.glycuresis.dialog.ConfirmDialog2;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EditTextTouchUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddNewAddressActivity extends AppNotiBarActivityParent implements TextWatcher, View.OnClickListener {

    /**
     * Value of the "type" extra that selects edit mode; any other value, including the default 0
     * for a missing extra, opens the screen in add mode.
     */
    private static final int EDIT_ADDRESS = 2;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    TextView centerTitle;
    @ViewInject(R.id.iv_left)
    ImageView backIcon;
    @ViewInject(R.id.tv_right)
    TextView rightText;
    @ViewInject(R.id.et_name)
    NoEmojiEditText nameInput;
    @ViewInject(R.id.et_phone)
    EditText phoneInput;
    @ViewInject(R.id.et_area)
    TextView areaText;
    @ViewInject(R.id.et_detail_address)
    NoEmojiEditText detailAddressInput;
    @ViewInject(R.id.switch_button)
    SwitchButton defaultSwitch;
    @ViewInject(R.id.ll_area)
    LinearLayout areaLayout;
    @ViewInject(R.id.btn_save)
    Button saveButton;

    /**
     * Copy of the "type" extra, read once in initData and checked again in saveAddress to decide
     * whether ship_id is sent.
     */
    private int addressType;
    /**
     * Whether the address is sent as default. It starts false and is set from the is_default
     * extra, from the first-address rule in add mode, or by the switch listener.
     */
    private boolean isDefault;
    /**
     * Area string sent as ship_area. In edit mode it starts as the raw ship_area extra; at save
     * time it is replaced by areaBuffer's text once the user has picked a new area.
     */
    private String area;
    /**
     * Built by the picker callback and null until the user picks an area, so saveAddress keeps the
     * area from the extras when nothing was picked.
     */
    private StringBuffer areaBuffer;

    private ConfirmDialog2 dialog;
    /**
     * Set by any text edit, switch toggle or area pick; while true, back navigation shows the
     * give-up dialog instead of leaving directly.
     */
    private boolean hasChanged = false;

    /**
     * These three values are passed unchanged to showPicker each time it opens; nothing in this
     * class reassigns them.
     */
    private String defaultProvince = "广东";//三级联动选择器显示的当前省份
    private String defaultCity = "深圳市";//三级联动选择器显示的当前城市
    private String defaultDistrict = "南山区";//三级联动选择器显示的当前地区

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // initData runs before bindListeners, so prefilling the text fields and the switch in edit
        // mode fires no watcher or switch listener and does not mark the form as changed.
        initData();
        bindListeners();
        onLoad();
    }

    /**
     * Fills the shared CityPicker with region JSON. The server's "result" string is used when it
     * parses and is not exactly two characters long. A two-character result, a JSON error or a
     * request error each fall back to the "result" of the bundled city.json asset. If the asset
     * also fails to parse, the error is only printed and no data is set.
     */
    private void onLoad(){
        HttpHelper.postSigned(AppConstants.ApiUrls.CITY_DATA, null, new BaseHttpCallback() {
            @Override
            public void onSuc(Object u) {
                String s = (String) u;
                try {
                    JSONObject jo=new JSONObject(s);
                    String resultStr=jo.getString("result");
                    if(resultStr.length()==2){//数据出错
                        String jsonStr = readAssetFile(AddNewAddressActivity.this, "city.json");
                        JSONObject jsonObject=new JSONObject(jsonStr);
                        resultStr=jsonObject.getString("result");
                    }
                    // Reached with either the server string or the asset string, whichever
                    // survived the length check.
                    CityPicker.getInstance().setCityData(resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        String jsonStr = readAssetFile(AddNewAddressActivity.this, "city.json");
                        JSONObject jsonObject=new JSONObject(jsonStr);
                        String resultStr=jsonObject.getString("result");
                        CityPicker.getInstance().setCityData(resultStr);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                try {
                    String jsonStr = readAssetFile(AddNewAddressActivity.this, "city.json");
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    String resultStr=jsonObject.getString("result");
                    CityPicker.getInstance().setCityData(resultStr);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads an asset as text, joining lines with no separator, which still leaves JSON parseable.
     * An IOException is printed and whatever was read before it is returned, so a failed read
     * reaches the caller's JSON parse and ends in its catch block.
     */
    private String readAssetFile(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void initData() {
        backIcon.setVisibility(View.VISIBLE);
        addressType = getIntent().getIntExtra("type", 0);
        // Edit mode shows the delete action on the right and prefills every field from the extras.
        if (addressType == EDIT_ADDRESS) {
            rightText.setVisibility(View.VISIBLE);
            centerTitle.setText(R.string.edit_address);
            rightText.setText(getString(R.string.delete));
            fillAddressData();
        } else {
            // the first address becomes the default one
            int size = getIntent().getIntExtra("size", 0);
            // size is the list length passed by the list screen. When it is 0 or absent, the
            // switch starts on and isDefault is true, so the first address is saved as default
            // unless the user turns the switch off.
            if (size == 0) {
                defaultSwitch.setChecked(true);
                isDefault = true;
            }

            rightText.setVisibility(View.GONE);
            centerTitle.setText(R.string.add_new_address);
        }
    }

    /**
     * Prefills the form from the extras of the address being edited; ship_area and is_default must
     * be present because both are dereferenced directly. For display, the segment of ship_area
     * between its first and second colons is split on "//" and the pieces are joined without
     * separators. The full raw string stays in area for saving. The switch is on only when
     * is_default is the literal "true".
     */
    private void fillAddressData() {
        String name = getIntent().getStringExtra("ship_name");
        String phone = getIntent().getStringExtra("ship_mobile");
        String defaultAddress = getIntent().getStringExtra("is_default");
        String detailAddress = getIntent().getStringExtra("ship_addr");
        area = getIntent().getStringExtra("ship_area");
        String[] split = area.split(":")[1].split("//");

        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            sf.append(split[i]);
        }
        if (sf != null) {
            areaText.setText(sf);
        }
        nameInput.setText(name);
        phoneInput.setText(phone);
        detailAddressInput.setText(detailAddress);
        if (defaultAddress.equals("true")) {
            defaultSwitch.setChecked(true);
            isDefault = true;
        } else {
            defaultSwitch.setChecked(false);
        }
    }

    /**
     * Registers this activity as the one click listener and text watcher; the switch listener
     * copies the checked state into isDefault and marks the form changed.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        detailAddressInput.addTextChangedListener(this);
        defaultSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isDefault = isChecked;
                hasChanged = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Unsaved edits open the confirmation dialog; otherwise the list screen is told to
                // refresh and this screen closes.
                if (hasChanged) {

                    showGiveUpDialog();
                } else {

                    EventBus.getDefault().post(new FirstEvent("address"));
                    finish();
                }
                break;
            case R.id.tv_right:
                showDeleteDialog();
                break;
            case R.id.ll_area:
                showCityPicker();
                break;
            case R.id.btn_save:
                saveAddress();
                break;
        }
    }

    /**
     * Validates in the order name, phone, area, detail address, stopping at the first failure with
     * a toast, then posts the address to the save endpoint.
     */
    private void saveAddress() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String detailAddress = detailAddressInput.getText().toString();
        // A newly picked area overrides the one taken from the extras.
        if (areaBuffer != null) {
            area = areaBuffer.toString();
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码");
            return;
        }
        // The phone must be exactly 11 characters; its content is not checked here.
        if(phone.length()!=11){
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }
        // In add mode area stays null until the picker returns, so this check blocks saving
        // without a selection; a pick that left the buffer empty also fails here.
        if (TextUtils.isEmpty(area)) {
            ToastUtils.showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.showToast("请填写详细地址");
            return;
        }


        showProgress();
        Map<String, String> params = new HashMap<>();
        // Each value is concatenated onto "", so a null becomes the text "null" instead of a
        // missing entry.
        params.put("ship_name", "" + name);
        params.put("ship_mobile", "" + phone);
        params.put("ship_area", "" + area);
        params.put("ship_addr", "" + detailAddress);
        params.put("member_id", "" + User.getInstance().getMemberMallId());
        // The default flag is sent as "1" or "0".
        if (isDefault) {
            params.put("is_default", "1");
        } else {
            params.put("is_default", "0");
        }

        // Only edit mode sends ship_id, copied from the extra, alongside the same fields.
        if (addressType == EDIT_ADDRESS) {
            params.put("ship_id", getIntent().getStringExtra("ship_id"));
        }
        HttpHelper.postSigned(AppConstants.ApiUrls.SAVE_ADDRESS, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object u) {
                String s = (String) u;
                handleResponseStatus(s);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                // On failure only the progress indicator is closed, and the form stays open for
                // another attempt.
                dismissProgress();
            }

            // On success it closes the progress indicator, shows a toast, posts the "address"
            // event so the list reloads, and finishes the screen.
            public void handleResponseStatus(String dataStr) {
                dismissProgress();
                ToastUtils.showCustomToastView(AddNewAddressActivity.this, "保存成功");
                EventBus.getDefault().post(new FirstEvent("address"));
                finish();
            }
        });
    }

    // builds the area string sent to the server: "mainland:province/city/district:areaId"
    private void showCityPicker() {
        CityPicker.getInstance().showPicker(this, defaultProvince, defaultCity, defaultDistrict,
                new AddressPickListener() {
                    @Override
                    public void onAddressPicked(String province, String city, String district, String areaId) {
                        // Any pick marks the form changed, even when it repeats the current area.
                        hasChanged = true;
                        areaText.setText(province + city + district);
                        areaBuffer = new StringBuffer();
                        // The format depends on which parts are null. A null district gives
                        // "mainland:P/C:id", a null city with a district gives "mainland:P:id",
                        // and all three present give "mainland:P/C/D:id". For example 广东, 深圳市, 南山区
                        // with id 7 yields "mainland:广东/深圳市/南山区:7". If only the province is null,
                        // the buffer stays empty and saveAddress rejects the area.
                        if (district==null) {
                            areaBuffer.append("mainland:");
                            areaBuffer.append(province);
                            areaBuffer.append("/");
                            areaBuffer.append(city);
                            areaBuffer.append(":");
                            areaBuffer.append(areaId);
                        }else if(city==null) {
                            areaBuffer.append("mainland:");
                            areaBuffer.append(province);
                            areaBuffer.append(":");
                            areaBuffer.append(areaId);
                        }
                        else if (province != null) {
                            areaBuffer.append("mainland:");
                            areaBuffer.append(province);
                            areaBuffer.append("/");
                            areaBuffer.append(city);
                            areaBuffer.append("/");
                            areaBuffer.append(district);
                            areaBuffer.append(":");
                            areaBuffer.append(areaId);
                        }
                    }

                    // Cancelling keeps the previous selection and leaves hasChanged as it was.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Asks before deleting. Only the positive button calls deleteAddress, after closing the
     * dialog. The dialog field is shared with the give-up dialog, and each call replaces it.
     */
    private void showDeleteDialog() {
        dialog = new ConfirmDialog2(this);
        dialog.setMessageText(getString(R.string.delete_info));
        dialog.setPositiveButton(getString(R.string.sure), new ConfirmDialog2.PositiveListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                deleteAddress();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new ConfirmDialog2.NegativeListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the address named by the ship_id extra, which is sent as addr_id. On success the
     * screen finishes, the "address" event makes the list reload, and a toast confirms; on failure
     * only the progress indicator is closed.
     */
    private void deleteAddress() {
        showProgress();
        String addressID = getIntent().getStringExtra("ship_id");
        Map<String, String> params = new HashMap<>();
        params.put("member_id", "" + User.getInstance().getMemberMallId());
        params.put("addr_id", "" + addressID);
        HttpHelper.postSigned(AppConstants.ApiUrls.DELETE_ADDRESS, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object u) {
                String s = (String) u;
                handleResponseStatus(s);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
            }

            public void handleResponseStatus(String dataStr) {
                dismissProgress();
                finish();
                EventBus.getDefault().post(new FirstEvent("address"));
                ToastUtils.showToast("收货人已删除");
            }
        });
    }

    /**
     * Confirms discarding edits. Confirming finishes the screen and still posts the "address"
     * event so the list refreshes; cancelling keeps the form open with its edits.
     */
    private void showGiveUpDialog() {
        dialog = new ConfirmDialog2(this);
        dialog.setMessageText(getString(R.string.giveup_and_finish));
        dialog.setPositiveButton(getString(R.string.sure), new ConfirmDialog2.PositiveListener() {
            @Override
            public void onPositiveClick() {
                finish();
                dialog.dismiss();
                EventBus.getDefault().post(new FirstEvent("address"));
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new ConfirmDialog2.NegativeListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same hasChanged rule as the back icon, but with no
        // changes it leaves without posting the refresh event.
        if (hasChanged) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change in the three watched inputs marks the form changed, deletions included.
        hasChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // hides the soft keyboard when touching outside the focused input
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on to super so
        // views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditTextTouchUtils.isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
