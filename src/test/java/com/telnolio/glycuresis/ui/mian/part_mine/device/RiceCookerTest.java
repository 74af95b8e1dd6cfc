package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.OperationDialog;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemcRiceCooker2Activity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.SelectRiceTypeActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The low-sugar rice cooker's panels: a function started on the cooker as the app's command frame,
 * the cooker's state read back on the working panel, cancelling; a reservation; the rice type
 * low-sugar rice needs; an offline cooker.
 */
@RunWith(RobolectricTestRunner.class)
public class RiceCookerTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    private static void tapFunction(HypoglycemicRiceCookerActivity panel, int position) {
        RecyclerView functions = (RecyclerView) panel.findViewById(R.id.recyclerview);
        functions.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void steamingStartsOnTheCookerWhoseStateShowsOnTheWorkingPanel() throws Exception {
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000301");
        assertEquals("在线", ((TextView) panel.findViewById(R.id.cb_online_state)).getText().toString());

        tapFunction(panel, 0);
        OperationDialog sheet = (OperationDialog) driver.dialog();
        assertEquals("蒸煮", ((TextView) sheet.findViewById(R.id.tv_setting_title)).getText().toString());
        sheet.findViewById(R.id.btn_now_begin).performClick();

        // 0x14 sets a job: 0x06 steaming, no reservation, one hour.
        final byte[] steam = {0, 0, 0, 0, 0, 0x14, 0, 0, 0x06, 0, 0, 1, 0, 0};
        driver.until(() -> cooker.hasReceived(steam));

        // The cooker answers the state query: steaming (0x06), cooking (stage 2), 35 minutes done.
        cooker.reports(0x06, 0, 0, 0, 35, 0, 2, 60);
        HypoglycemcRiceCooker2Activity working = driver.until(HypoglycemcRiceCooker2Activity.class);
        assertEquals("蒸煮", ((TextView) working.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("烹饪中", ((TextView) working.findViewById(R.id.tv_status)).getText().toString());

        // Cancelling sets the cooker idle; once it says so the panel closes.
        AppDriver.click(working.findViewById(R.id.btn_cancel));
        final byte[] idle = {0, 0, 0, 0, 0, 0x14, 0, 0, 0x01};
        driver.until(() -> cooker.hasReceived(idle));
        cooker.reports(0x01);
        driver.until(working::isFinishing);
    }

    @Test
    public void theRecipeTheCookerCooksIsNamedOnTheWorkingPanel() throws Exception {
        cooker.openCooker(server, driver, "13800000305");
        // Low-sugar cooking (0x05) of 杂粮饭: its name in UTF-16, 20 bytes padded with zeros.
        cooker.reports(0x05, 0x67, 0x42, 0x7C, 0xAE, 0x99, 0x6D);
        HypoglycemcRiceCooker2Activity working = driver.until(HypoglycemcRiceCooker2Activity.class);
        assertEquals("杂粮饭", ((TextView) working.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The view of a tree whose text is the given one. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wheels of a picker, left to right. */
    private static List<WheelView> wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void aPorridgeTimeInItsFirstHourIsTheOneThePickerOpensAt() throws Exception {
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000306");
        tapFunction(panel, 1);
        OperationDialog sheet = (OperationDialog) driver.dialog();
        sheet.findViewById(R.id.tv_setting_value).performClick();
        // Porridge cooks from 0:50, so 0:55 is the sixth minute of the first hour.
        List<WheelView> wheels = wheels(driver.dialog().getWindow().getDecorView(), new ArrayList<WheelView>());
        wheels.get(0).setCurrentItem(0);
        wheels.get(1).setCurrentItem(5);
        withText(driver.dialog().getWindow().getDecorView(), "确定").performClick();

        // Opened again and confirmed as it stands, the picker keeps 0:55.
        sheet.findViewById(R.id.tv_setting_value).performClick();
        withText(driver.dialog().getWindow().getDecorView(), "确定").performClick();
        sheet.findViewById(R.id.btn_now_begin).performClick();
        // 0x14 sets a job: 0x07 porridge, no reservation, 0 hours 55 minutes.
        driver.until(() -> !cooker.receivedCommands(0x14).isEmpty());
        assertArrayEquals(new byte[]{0x07, 0, 0, 0, 55}, java.util.Arrays.copyOfRange(cooker.lastReceived(), 8, 13));
    }

    @Test
    public void cookingRiceIsReservedForTheTimePicked() throws Exception {
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000304");
        tapFunction(panel, 3);
        OperationDialog sheet = (OperationDialog) driver.dialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.linear_setting).getVisibility());
        sheet.findViewById(R.id.btn_yy_begin).performClick();

        // The finish time, two hours from now.
        Dialog picker = driver.dialog();
        View hours = ((ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0);
        WheelView hourWheel = (WheelView) hours;
        hourWheel.setCurrentItem((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24);
        withText(picker.getWindow().getDecorView(), "确定").performClick();

        // 0x14 sets a job: 0x09 cooking rice, reserved about two hours ahead.
        driver.until(() -> !cooker.receivedCommands(0x14).isEmpty());
        byte[] sent = cooker.lastReceived();
        assertEquals(0x09, sent[8]);
        int minutes = sent[9] * 60 + sent[10];
        assertTrue(String.valueOf(minutes), minutes >= 119 && minutes <= 120);
    }

    @Test
    public void lowSugarRiceWaitsForARiceTypeAndSendsIt() throws Exception {
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000302");
        AppDriver.click(panel.findViewById(R.id.linear_do_hy_rice));
        OperationDialog sheet = (OperationDialog) driver.dialog();

        sheet.findViewById(R.id.btn_now_begin).performClick();
        driver.run(200);
        assertEquals("请选择米种", ShadowToast.getTextOfLatestToast());
        assertTrue(cooker.receivedCommands(0x14).isEmpty());

        sheet.findViewById(R.id.tv_setting_value).performClick();
        final SelectRiceTypeActivity riceTypes = driver.until(SelectRiceTypeActivity.class);
        ListView rows = (ListView) riceTypes.findViewById(R.id.lv_rice_type);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        driver.until(riceTypes::isFinishing);
        // Android hands the picked type back to the panel.
        shadowOf(panel).receiveResult(new Intent(panel, SelectRiceTypeActivity.class),
                shadowOf(riceTypes).getResultCode(), shadowOf(riceTypes).getResultIntent());
        assertEquals("珍珠米", ((TextView) sheet.findViewById(R.id.tv_setting_value)).getText().toString());

        sheet.findViewById(R.id.btn_now_begin).performClick();
        // 0x04 low-sugar rice: no reservation, pearl rice (0x02) and its sugar cut rate.
        driver.until(() -> !cooker.receivedCommands(0x14).isEmpty());
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0x14, 0, 0, 0x04, 0, 0, 0x02, 22}, cooker.lastReceived());
        assertEquals("珍珠米", AppPrefs.getString(CookerDevice.MAC + "riceT"));
    }

    @Test
    public void anOfflineCookerOnlySaysItIsOffline() throws Exception {
        int cloudUserId = CookerDevice.signIn(server, driver, "13800000303");
        // The cloud lists the cooker, but it is not on the Wi-Fi.
        CookerDevice.post(server.server(), "/v2/user/" + cloudUserId + "/subscribe", AppPrefs.getString("SKEY_USER_KEY"),
                "product_id=" + CookerDevice.PRODUCT + "&device_id=" + CookerDevice.DEVICE_ID + "&mac=" + CookerDevice.MAC
                        + "&access_key=1&name=&role=0");
        final DevicesListActivity list = CookerDevice.openMyDevices(driver);
        driver.until(() -> list.findViewById(R.id.view_device_state) != null);
        assertEquals("设备离线", ((TextView) list.findViewById(R.id.view_device_state)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.lv_dev);
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        HypoglycemicRiceCookerActivity panel = driver.until(HypoglycemicRiceCookerActivity.class);
        assertEquals("离线", ((TextView) panel.findViewById(R.id.cb_online_state)).getText().toString());
        tapFunction(panel, 0);
        assertTrue(driver.dialog() instanceof ConfirmDialog);
        assertEquals("设备已离线，请检查设备电源和网络",
                ((TextView) driver.dialog().findViewById(R.id.message)).getText().toString());
        assertTrue(cooker.receivedCommands(0x14).isEmpty());
    }
}
