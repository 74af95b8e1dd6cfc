package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;

import io.xlink.wifi.sdk.util.AppContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a Wi-Fi device in four steps: the product, the reset hint, the Wi-Fi and its password,
 * then provisioning, finding, binding and subscribing the device on the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    @Before
    public void onTheHomeWifi() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
    }

    /** Steps 1 to 3, from my devices' empty view; answers the Wi-Fi screen. */
    private AddDev3SelectWifiActivity toTheWifiStep() throws Exception {
        CookerDevice.signIn(server, driver, "13800000201");
        DevicesListActivity list = CookerDevice.openMyDevices(driver);
        driver.run(500);
        AppDriver.click(list.findViewById(R.id.iv_right));

        AddDev1ListActivity products = driver.until(AddDev1ListActivity.class);
        ListView rows = (ListView) products.findViewById(R.id.lv_dev);
        assertEquals("降糖电饭煲", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        AddDev2RemindActivity remind = driver.until(AddDev2RemindActivity.class);
        ((CheckBox) remind.findViewById(R.id.cb_arrow)).setChecked(true);
        AppDriver.click(remind.findViewById(R.id.btn_light_ok));

        AddDev3SelectWifiActivity wifi = driver.until(AddDev3SelectWifiActivity.class);
        assertTrue(((TextView) wifi.findViewById(R.id.tv_wifiname)).getText().toString().contains("home"));
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("secret");
        return wifi;
    }

    @Test
    public void theCookerIsAddedInFourStepsAndListed() throws Exception {
        AddDev3SelectWifiActivity wifi = toTheWifiStep();
        AppDriver.click(wifi.findViewById(R.id.bt_add_dev3_button));

        AddSuccessActivity success = driver.until(AddSuccessActivity.class);
        // A scan's time on, the cooker it bound is not taken for one bound by another account.
        driver.run(3500);
        assertSame(success, driver.top());
        DeviceBean added = DeviceManager.getInstance().getDeviceByMac(CookerDevice.MAC);
        assertNotNull(added);
        assertTrue(added.isAdmin());
        assertEquals(CookerDevice.PRODUCT, added.getProductID());
        // The cooker was bound with the app's access key, and the password kept for this Wi-Fi.
        assertTrue(cooker.device().getAccessKey() != 0);
        assertEquals("secret", AppPrefs.getString("wifiPwd_" + ((TextView) wifi.findViewById(R.id.tv_wifiname)).getText()));

        AppDriver.click(success.findViewById(R.id.bt_add_finish));
        final DevicesListActivity list = driver.until(DevicesListActivity.class);
        driver.until(() -> list.findViewById(R.id.view_device_name) != null);
        assertEquals("降糖电饭煲", ((TextView) list.findViewById(R.id.view_device_name)).getText().toString());
    }

    @Test
    public void theResetHintGoesOnOnlyOnceTheLightIsConfirmed() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), AddDev2RemindActivity.class));
        AddDev2RemindActivity remind = driver.until(AddDev2RemindActivity.class);
        assertFalse(remind.findViewById(R.id.btn_light_ok).isEnabled());
        ((CheckBox) remind.findViewById(R.id.cb_arrow)).setChecked(true);
        assertTrue(remind.findViewById(R.id.btn_light_ok).isEnabled());
    }

    @Test
    public void withNoDeviceAnsweringTheWifiStepShowsTheFailure() throws Exception {
        AddDev3SelectWifiActivity wifi = toTheWifiStep();
        System.clearProperty(AppContext.LAN_SETTING);
        AppDriver.click(wifi.findViewById(R.id.bt_add_dev3_button));
        // Step 4, run here to see the result it gives step 3.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final AddDev4ConnectActivity connect = Robolectric.buildActivity(AddDev4ConnectActivity.class, intent).setup().get();
        driver.until(connect::isFinishing);
        assertEquals(404, shadowOf(connect).getResultCode());
        shadowOf(wifi).receiveResult(intent, 404, null);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.tv_err_tips).getVisibility());
        assertTrue(DeviceManager.getInstance().getDeviceList().isEmpty());
    }

    @Test
    public void aCookerBoundToAnotherAccountEndsInTheFailureScreen() throws Exception {
        AddDev3SelectWifiActivity wifi = toTheWifiStep();
        cooker.bind();
        AppDriver.click(wifi.findViewById(R.id.bt_add_dev3_button));

        AddFailActivity fail = driver.until(AddFailActivity.class);
        assertTrue(DeviceManager.getInstance().getDeviceList().isEmpty());
        // Trying again goes back to the reset hint.
        AppDriver.click(fail.findViewById(R.id.bt_light_ok));
        driver.until(AddDev2RemindActivity.class);
    }
}
