/*
 * Collects a recipient's name, phone, region and detailed address, returns them to
 * ProductDetailActivity and also posts them to the server. When opened with a non-empty phone
 * extra, the form is prefilled and those values become the baseline for hasUnsavedChanges;
 * otherwise the baseline stays null. The region popup is created on the first tap, filled from the
 * address.txt asset, and reports picks through onResult. Saving validates the fields, sets a
 * result carrying ADDRESS_RESULT_FLAG, sends the save request and finishes. Leaving without saving
 * sets a result with ADDRESS_BACK_FLAG and may ask for confirmation.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressDtailsEntity;
import com.telnolio.glycuresis.bean.AddressModel;
import com.telnolio.glycuresis.customview.AddressPickerPopup;
import com.telnolio.glycuresis.customview.AssetReader;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.listener.ValueListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 请填写收货信息的界面
 */


public class RecipientAddressActivity extends AppNotiBarActivityParent implements View.OnClickListener, ValueListener {

    public static final String TAG = "AddressActivity";
    private ImageView backButton;
    private TextView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ImageView addressPickerIcon;
    private EditText detailEdit;
    private TextView addressView;
    private TextView saveView;
    /**
     * Values received from the caller. province, city and district are also overwritten by
     * onResult and sent when saving.
     */
    private String phone;
    private String name;
    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * Created lazily on the first region tap and kept afterwards.
     */
    private AddressPickerPopup pickerDialog;
    private AddressDtailsEntity addressDetails;
    private ConfirmDialog confirmDialog;
    /**
     * Set by onResult so that a region pick counts as an unsaved change even when the text fields
     * are unchanged.
     */
    private boolean addressChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipient_address);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        bindViews();
        loadIntentData();
        setClickListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        nameEdit = (EditText) findViewById(R.id.et_receiver_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        addressPickerIcon = (ImageView) findViewById(R.id.iv_address);
        detailEdit = (EditText) findViewById(R.id.et_detail_address);
        addressView = (TextView) findViewById(R.id.tv_address);
        saveView = (TextView) findViewById(R.id.tv_save);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra(ProductDetailActivity.KEY_PHONE);
        // Only the edit path of ProductDetailActivity sends extras. A missing or empty phone
        // leaves every field null and the form blank.
        if (phone != null && phone.length() != 0) {
            phoneEdit.setText(phone);
            name = intent.getStringExtra(ProductDetailActivity.KEY_NAME);
            nameEdit.setText(name);
            province = intent.getStringExtra(ProductDetailActivity.KEY_PROVINCE);
            city = intent.getStringExtra(ProductDetailActivity.KEY_CITY);
            district = intent.getStringExtra(ProductDetailActivity.KEY_DISTRICT);
            // The region line is built here as "province city district"; the detail text goes into
            // its own field.
            addressView.setText(province + " " + city + " " + district);
            address = intent.getStringExtra(ProductDetailActivity.KEY_ADDRESS);
            detailEdit.setText(address);
        }
        titleView.setText(getString(R.string.recipient_address));
    }

    private void setClickListeners() {
        saveView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void showAddressPicker() {
        // Without parsed asset data or a province list there is nothing to preselect.
        if (addressDetails == null)
            return;
        if (addressDetails.ProvinceItems == null || addressDetails.ProvinceItems.Province == null) {
            return;
        } else {
            // Preselects the caller's or the last picked region; when none is known, the defaults
            // from the asset data are used.
            if (province != null && province.length() != 0) {
                pickerDialog.setSelected(province, city, district);
            } else {
                pickerDialog.setSelected(addressDetails.Province, addressDetails.City, addressDetails.Area);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                submitAddress();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_address:
                // The asset file is read and parsed only while the popup is first created. If it
                // yields no Result, that tap returns without showing the popup, and later taps
                // show it without reading the file again.
                if (pickerDialog == null) {
                    createPicker();
                    AddressModel addressModel = JsonUtils.fromJson(AssetReader.readAssetFile(this, "address.txt"), AddressModel.class);
                    if (addressModel != null) {
                        addressDetails = addressModel.Result;
                        if (addressDetails == null) {
                            return;
                        }
                        if (addressDetails.ProvinceItems != null && addressDetails.ProvinceItems.Province != null) {
                            pickerDialog.setProvinces(addressDetails.ProvinceItems.Province);
                        }
                    }
                }
                showAddressPicker();
                pickerDialog.show(addressPickerIcon);
                break;
            default:
                break;
        }
    }

    private void back() {
        // Confirmation is asked only when hasUnsavedChanges is true, and a new dialog is built for
        // each press.
        if (hasUnsavedChanges()) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(getString(R.string.give_edit));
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

    /**
     * Compares the form with the prefilled values. With no prefill (name, phone or address null)
     * it reports false, so a new address is dropped without asking. Otherwise any difference in
     * name, phone or detail text counts, as does a region pick since the last check. A pending
     * region pick is reported only once because the flag is cleared when it is returned.
     */
    public boolean hasUnsavedChanges() {
        if (name == null || phone == null || address == null) {
            return false;
        }
        if (!name.equals(nameEdit.getText().toString())) {
            return true;
        }
        if (!phone.equals(phoneEdit.getText().toString())) {
            return true;
        }
        if (!address.equals(detailEdit.getText().toString())) {
            return true;
        }
        if (addressChanged) {
            addressChanged = false;
            return true;
        }
        return false;
    }

    private void submitAddress() {
        // Checks run in order and only the first failure is shown: an empty or space-containing
        // name, an empty phone, a phone that is not exactly 11 characters starting with "1" (so
        // "2" followed by ten digits fails), an empty region, then an empty or space-containing
        // detail.
        if (nameEdit.getText() == null || nameEdit.getText().toString().length() == 0) {
            ToastUtils.showToast("请输入收货人");
        } else if (nameEdit.getText().toString().contains(" ")) {
            ToastUtils.showToast("收货人不可输入空格");
        } else if (phoneEdit.getText() == null || phoneEdit.getText().toString().length() == 0) {
            ToastUtils.showToast("请输入" + getString(R.string.phone_number));
        } else if (!phoneEdit.getText().toString().substring(0, 1).equals("1") || phoneEdit.getText().toString().length() != 11) {
            ToastUtils.showToast("手机号输入有误");
        } else if (addressView.getText() == null || addressView.getText().toString().length() == 0) {
            ToastUtils.showToast("请输入所在地区");
        } else if (detailEdit.getText() == null || detailEdit.getText().toString().length() == 0) {
            ToastUtils.showToast("请输入详细地址");
        } else if (detailEdit.getText().toString().contains(" ")) {
            ToastUtils.showToast("详细地址不可输入空格");
        } else {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            // The flag lets ProductDetailActivity tell a save from a back press, since both use
            // the same result code.
            intent.addFlags(ProductDetailActivity.ADDRESS_RESULT_FLAG);
            intent.putExtra(ProductDetailActivity.KEY_NAME, nameEdit.getText().toString());
            intent.putExtra(ProductDetailActivity.KEY_PHONE, phoneEdit.getText().toString());
            // Region parts come from the fields, not from addressView's text.
            intent.putExtra(ProductDetailActivity.KEY_PROVINCE, province);
            intent.putExtra(ProductDetailActivity.KEY_CITY, city);
            intent.putExtra(ProductDetailActivity.KEY_DISTRICT, district);
            intent.putExtra(ProductDetailActivity.KEY_ADDRESS, detailEdit.getText().toString());
            // Setting the result before finish delivers these extras to ProductDetailActivity's
            // onActivityResult.
            setResult(ProductDetailActivity.RESULT_CODE_ADDRESS, intent);
            saveAddressRequest();
            finish();
        }
    }

    private void saveAddressRequest() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("consignee_pro", province);
        params.put("consignee_city", city);
        params.put("consignee_area", district);
        params.put("consignee_addr", detailEdit.getText().toString());
        params.put("consignee_name", nameEdit.getText().toString());
        params.put("consignee_phone", phoneEdit.getText().toString());
        params.put("doSubmit", "1");
        HttpHelper.postBody("https://api.glucoshop.example/webapp/Consigneeindex/add_consignee", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String result) {
                try {
                    // The server's message field is shown as a toast; optString gives an empty
                    // string when it is absent.
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtils.showToast(jsonObject.optString("message"));
                    dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject object = new JSONObject(result);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void createPicker() {
        pickerDialog = new AddressPickerPopup(this);
        pickerDialog.setTitle("请选择地区");
        pickerDialog.setAddressListener(this);
    }

    @Override
    public void onBackPressed() {
        // An open picker is closed first; only a back press with the picker hidden leaves the
        // screen.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        } else {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            // The result is set before back() so that it is in place whether or not a confirmation
            // appears; a later save calls setResult again and replaces it.
            intent.addFlags(ProductDetailActivity.ADDRESS_BACK_FLAG);
            setResult(ProductDetailActivity.RESULT_CODE_ADDRESS, intent);
            back();
        }
    }

    @Override
    public void onResult(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
        addressView.setText(province + " " + city + " " + district);
        addressChanged = true;
    }
}
