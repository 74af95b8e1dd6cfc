package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.BottomListDialog;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Firmware upgrade from the cooker's menu: the version the cooker runs, the check for a newer one,
 * and the upgrade to it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDeviceTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    /** Releases the given firmware versions of the cooker, then opens its upgrade screen from its menu. */
    private UpgradeDeviceActivity openUpgrade(String phone, String... versions) throws Exception {
        for (String version : versions) {
            CookerDevice.post(server.server(), "/v2/upgrade/firmware", null,
                    "product_id=" + CookerDevice.PRODUCT + "&version=" + version);
        }
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, phone);
        AppDriver.click(panel.findViewById(R.id.iv_right));
        ListView items = (ListView) ((BottomListDialog) driver.dialog()).findViewById(R.id.lv);
        assertEquals("固件升级", items.getItemAtPosition(2));
        items.performItemClick(items.getChildAt(2), 2, 2);

        final UpgradeDeviceActivity upgrade = driver.until(UpgradeDeviceActivity.class);
        driver.until(() -> "V1".contentEquals(((TextView) upgrade.findViewById(R.id.version_num)).getText()));
        return upgrade;
    }

    @Test
    public void theCheckFindsTheCookerOnTheNewestFirmware() throws Exception {
        final UpgradeDeviceActivity upgrade = openUpgrade("13800000601", "1");
        assertEquals("检查更新", ((TextView) upgrade.findViewById(R.id.bt_upgrage)).getText().toString());

        upgrade.findViewById(R.id.bt_upgrage).performClick();
        driver.until(() -> upgrade.findViewById(R.id.upgrade2).isShown());
        assertEquals("当前已经是最新版本", ((TextView) upgrade.findViewById(R.id.version_title2)).getText().toString());
        upgrade.findViewById(R.id.bt_upgrage2).performClick();
        assertTrue(upgrade.findViewById(R.id.upgrade1).isShown());
    }

    @Test
    public void aNewerFirmwareIsOfferedAndTheCookerUpgradedToIt() throws Exception {
        final UpgradeDeviceActivity upgrade = openUpgrade("13800000602", "1", "2");
        upgrade.findViewById(R.id.bt_upgrage).performClick();
        driver.until(() -> upgrade.getString(R.string.now_update).contentEquals(((TextView) upgrade.findViewById(R.id.bt_upgrage)).getText()));
        assertEquals("V2", ((TextView) upgrade.findViewById(R.id.version_num)).getText().toString());

        upgrade.findViewById(R.id.bt_upgrage).performClick();
        driver.until(() -> driver.dialog() != null);
        assertTrue(AppDriver.visibleTexts(driver.dialog().getWindow().getDecorView()).contains("版本更新中"));
        JSONObject versions = CookerDevice.post(server.server(), "/v2/upgrade/firmware/check_newest_version", null,
                "product_id=" + CookerDevice.PRODUCT + "&device_id=" + CookerDevice.DEVICE_ID);
        assertEquals("2", versions.getString("current"));
    }
}
