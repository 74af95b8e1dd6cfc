/*
 * Firmware upgrade screen for one device, found by the INTENT_MAC extra. On open it fetches the
 * device's current firmware version. The main button then acts as a two-step state machine held in
 * upgradeState: first it asks the server for the newest version, and if that differs, it requests
 * the upgrade. Two alternative layouts are toggled: upgrade1 holds the version info and the
 * button, and upgrade2 replaces it when the device is already up to date.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备升级页
 */
public class UpgradeDeviceActivity extends DeviceBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Button upgradeButton;
	private Button upgradeButton2;
	private TextView versionTitle;
	private TextView versionTitle2;
	private TextView versionNum;
	private ImageView versionIcon;
	private ImageView versionIcon2;
	private TextView versionTips;
	private LinearLayout versionTipsLayout;
	private DeviceBean device;
	private View upgradeLayout1;
	private View upgradeLayout2;

    /**
     * 1 means the button checks for updates and 2 means it starts the upgrade; only a check
     * response with differing versions moves it from 1 to 2, and no code here sets it back.
     */
    public int upgradeState = 1;	//检查更新

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_device);

		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        // The device must be loaded before onLoad, because updateVersionUi dereferences it; if no
        // device matches, the activity closes before any view or request setup.
        loadDevice();
        if (device == null) {
            finish();
            return;
        }
		onLoad();
		// Once the server answers, getVersion overwrites the placeholder version text that
		// updateVersionUi set.
		getVersion(device);
		upgradeLayout1.setVisibility(View.VISIBLE);
		upgradeLayout2.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_upgrage:
			    if (upgradeState == 1){  //检查更新
					checkVersion(device);
                } else if (upgradeState == 2){ //立即更新
					upgradeDevice(device);
                }
				break;
			case R.id.bt_upgrage2:
				// Returns from the up-to-date panel to the main panel without changing
				// upgradeState.
				upgradeLayout1.setVisibility(View.VISIBLE);
				upgradeLayout2.setVisibility(View.GONE);

				break;
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}

	private void onLoad() {
		upgradeLayout1 = findViewById(R.id.upgrade1);
		upgradeLayout2 = findViewById(R.id.upgrade2);
		titleView = (TextView) findViewById(R.id.tv_center);
		titleView.setText(getString(R.string.hardware_upgrade));
		upgradeButton = (Button) findViewById(R.id.bt_upgrage);
		upgradeButton2 = (Button) findViewById(R.id.bt_upgrage2);
		versionTitle = (TextView) findViewById(R.id.version_title);
		versionTitle2 = (TextView) findViewById(R.id.version_title2);
		versionNum = (TextView) findViewById(R.id.version_num);
		versionIcon = (ImageView) findViewById(R.id.iv_version);
		versionIcon2 = (ImageView) findViewById(R.id.iv_version2);
		versionTips = (TextView) findViewById(R.id.version_tips);
		versionTipsLayout = (LinearLayout) findViewById(R.id.version_tips_layout);
		findViewById(R.id.iv_left).setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		upgradeButton2.setOnClickListener(this);

		updateVersionUi(upgradeState);
	}

	private void updateVersionUi(int state){
		// Both panels show the same device icon; the switch then sets the button label, a
		// placeholder version number that server data later replaces, and whether the upgrade hint
		// is visible.
		versionIcon.setImageResource(device.getDevLocalIcon()); //加载上部的图片
		versionIcon2.setImageResource(device.getDevLocalIcon());
		switch (state){
			case 1:
				versionTitle.setText(getString(R.string.cur_versoin_tiele_text));
				upgradeButton.setText(getString(R.string.check_update_version));
				versionNum.setText("V1.0");
				versionTipsLayout.setVisibility(View.INVISIBLE);
				break;
			case 2:
				versionTitle.setText(getString(R.string.cur_versoin_tiele_text));
				upgradeButton.setText(getString(R.string.now_update));
				versionNum.setText("V2.0");
                versionTipsLayout.setVisibility(View.VISIBLE);
				break;
            default:
                break;
		}
	}

    private void loadDevice() {
        // If DeviceManager returns no device for this MAC, onCreate closes the screen.
        String macAddress = getIntent().getStringExtra("INTENT_MAC");
        device = DeviceManager.getInstance().getDeviceByMac(macAddress); //加载设备
    }

    private void checkVersion(DeviceBean device) {
		showProgressWithMessage("固件版本获取中");
        ApiClient.getInstance().getNewestDeviceVersion(device, new BaseHttpCallback() {
            @Override
			public void onSuc(Object response) {
                String body = (String) response;
                handleVersionResponse(body);
            }

            public void handleVersionResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String current = jsonObj.getString("current");
                    String newest = jsonObj.getString("newest");

                    // Both version strings must be non-empty, otherwise the UI and the state stay
                    // as they were. The versions are compared as plain strings: current "1.2" with
                    // newest "1.3" switches to state 2 and shows "V1.3", while identical strings
                    // swap to the up-to-date panel.
                    if(!TextUtils.isEmpty(current) && !TextUtils.isEmpty(newest)){
                        if (!current.equals(newest)){
                        	upgradeState =2;
                            versionTitle.setText(getString(R.string.cur_versoin_tiele_text));
							upgradeButton.setText(getString(R.string.now_update));
							versionNum.setText("V" + newest);
							versionTipsLayout.setVisibility(View.VISIBLE); //升级提示显示
						}else{
							versionTitle2.setText("当前已经是最新版本");
							upgradeLayout1.setVisibility(View.GONE);
							upgradeLayout2.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress is dismissed on every success path, including a JSON error; onErr
                // dismisses it too.
                dismissProgress();
            }

            @Override
			public void onErr(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("response : checkUpdate " + ex.toString());
                dismissProgress();

            }
        });

    }

	private void upgradeDevice(DeviceBean device) {
		// Sends the upgrade request without a progress indicator; success only shows an
		// informational dialog with no confirm action, and a failure is only logged.
		ApiClient.getInstance().getDeviceUpgrade(device, new BaseHttpCallback() {
			@Override
			public void onSuc(Object response) {
				String body = (String) response;
				handleUpgradeStarted(body);
			}

			public void handleUpgradeStarted(String response) {
                showTipDialog("版本更新中", "系统将自动进行版本更新，无需进行任何操作", null);
            }

            @Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				LogUtils.logError("response : upgrade" + ex.toString());
			}
		});
	}

	private void getVersion(DeviceBean device){
		showProgress();
        // Uses the same endpoint as checkVersion but reads only the current field, so the
        // installed version is shown when the screen opens.
        ApiClient.getInstance().getNewestDeviceVersion(device, new BaseHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String body = (String) response;
                handleCurrentVersion(body);
            }

            public void handleCurrentVersion(String response){
                try {
                    JSONObject resultJson = new JSONObject(response);
				    String thisVersion = resultJson.getString("current");
                    if (!TextUtils.isEmpty(thisVersion)) {
                        versionNum.setText("V"+thisVersion);
                    }
				} catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
			public void onErr(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("response : getVersion " + ex.toString());
                dismissProgress();
            }
        });
	}
}
