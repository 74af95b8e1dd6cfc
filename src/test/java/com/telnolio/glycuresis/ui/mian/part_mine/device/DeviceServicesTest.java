package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Handler;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The background services: the device cloud's token refresh, and the state query sent to every
 * device on a timer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    /** The token service's timer fires every half hour; its tick is handed to the service's handler here. */
    private static void tick(RefreshTokenService service) throws Exception {
        Field handler = RefreshTokenService.class.getDeclaredField("refreshHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(service)).sendEmptyMessage(0);
    }

    @Test
    public void theTokenServiceRenewsTheDeviceCloudTokens() throws Exception {
        CookerDevice.signIn(server, driver, "13800000701");
        final String access = AppPrefs.getString("SKEY_ACCESS_TOKEN");
        final String refresh = AppPrefs.getString("SKEY_REFRESH_TOKEN");
        ServiceController<RefreshTokenService> controller = Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);

        tick(controller.get());
        driver.until(() -> !access.equals(AppPrefs.getString("SKEY_ACCESS_TOKEN")));
        assertNotEquals(refresh, AppPrefs.getString("SKEY_REFRESH_TOKEN"));
        // The new refresh token is the cloud's: it renews again.
        final String renewed = AppPrefs.getString("SKEY_ACCESS_TOKEN");
        tick(controller.get());
        driver.until(() -> !renewed.equals(AppPrefs.getString("SKEY_ACCESS_TOKEN")));
        controller.destroy();
    }

    @Test
    public void aRefusedRefreshKeepsTheTokens() throws Exception {
        CookerDevice.signIn(server, driver, "13800000702");
        AppPrefs.putString("SKEY_REFRESH_TOKEN", "unknown");
        String access = AppPrefs.getString("SKEY_ACCESS_TOKEN");
        ServiceController<RefreshTokenService> controller = Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);

        tick(controller.get());
        driver.run(2000);
        assertEquals(access, AppPrefs.getString("SKEY_ACCESS_TOKEN"));
        assertEquals("unknown", AppPrefs.getString("SKEY_REFRESH_TOKEN"));
        controller.destroy();
    }

    @Test
    public void theRefreshServiceQueriesEveryDevice() throws Exception {
        DevicesListActivity list = cooker.signInWithCooker(server, driver, "13800000703");
        list.finish();
        driver.run(200);
        final int before = cooker.receivedCommands(0x12).size();

        ServiceController<TimingRefreshService> controller = Robolectric.buildService(TimingRefreshService.class)
                .create().startCommand(0, 1);
        // Its timer's first round comes two seconds after the start.
        Thread.sleep(2500);
        driver.until(() -> cooker.receivedCommands(0x12).size() > before);
        controller.destroy();
    }
}
