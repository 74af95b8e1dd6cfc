package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My devices: the devices the device cloud lists for the user, each with its online state, and
 * the way into the add flow.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    @Test
    public void myCookerIsListedAndShowsOnlineOnceConnected() throws Exception {
        int cloudUserId = CookerDevice.signIn(server, driver, "13800000101");
        cooker.ownedBy(server.server(), cloudUserId, com.telnolio.glycuresis.utils.AppPrefs.getString("SKEY_USER_KEY"));

        final DevicesListActivity list = CookerDevice.openMyDevices(driver);
        driver.until(() -> list.findViewById(R.id.view_device_name) != null);
        assertEquals("降糖电饭煲", ((TextView) list.findViewById(R.id.view_device_name)).getText().toString());

        // The list's polling connects the cooker over the LAN with its access key.
        driver.until(() -> "设备在线".contentEquals(((TextView) list.findViewById(R.id.view_device_state)).getText()));
        assertTrue(cooker.receivedCommands(0x12).size() > 0);
    }

    @Test
    public void withoutDevicesTheEmptyViewOpensTheAddFlow() throws Exception {
        CookerDevice.signIn(server, driver, "13800000102");
        DevicesListActivity list = CookerDevice.openMyDevices(driver);
        driver.run(1000);

        assertTrue(list.findViewById(R.id.v_empty).isShown());
        AppDriver.click(list.findViewById(R.id.v_empty));
        driver.until(AddDev1ListActivity.class);
    }

    @Test
    public void withoutADeviceCloudSignInTheListSendsToRegistration() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), DevicesListActivity.class));
        driver.until(RegisteredActivity.class);

        assertEquals("账号异常,请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(driver.opened(DevicesListActivity.class));
    }
}
