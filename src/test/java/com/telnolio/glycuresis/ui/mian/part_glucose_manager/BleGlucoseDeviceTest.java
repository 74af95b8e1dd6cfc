package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.dialog.SyncHistoryDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Bluetooth meter: found and connected, it sends a reading that shows and is stored; then its
 * history is imported and summed up.
 */
@RunWith(RobolectricTestRunner.class)
public class BleGlucoseDeviceTest {
    private static final String RECORDS = "webapp/bloodglucoserecordingindex";

    @Rule
    public AppServerRule server = new AppServerRule();

    /**
     * A plain stand-in for the TJY-BGM503 meter: it advertises its name, offers the service whose
     * characteristics the app writes and listens to, and sends packets as notifications.
     */
    static class Meter {
        final BluetoothDevice device;
        final BluetoothGattService service = new BluetoothGattService(BleManagerImpl.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleManagerImpl.CHARACTERISTIC_NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGatt gatt;

        Meter(BluetoothAdapter adapter) {
            device = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(device).setName("TJY-BGM503");
            service.addCharacteristic(new BluetoothGattCharacteristic(BleManagerImpl.CHARACTERISTIC_WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(BleManagerImpl.DESCRIPTOR_CCC_UUID,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
        }

        void advertise(BluetoothAdapter adapter) {
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        }

        /** Takes the app's connection and lets it find the service. */
        void accept() {
            gatt = shadowOf(device).getBluetoothGatts().get(0);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }

        void send(byte[] packet) {
            notify.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    @Test
    public void aMeterReadingShowsAndIsStoredThenTheHistoryIsImported() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        final BleGlucoseDeviceActivity screen = GlucoseTests.open(BleGlucoseDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BleGlucoseDeviceActivity.class)).get();

        Meter meter = new Meter(adapter);
        meter.advertise(adapter);
        wait(10000);
        meter.accept();
        wait(8000);
        assertEquals(screen.getString(R.string.ble_connected),
                ((TextView) screen.findViewById(R.id.tv_ble_connect_status)).getText().toString());

        // The meter's clock says the reading was taken two days ago.
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.DAY_OF_MONTH, -2);
        // 0xFF, nine bytes the app skips, the value times 18 (8.2 mmol/L), month, day, year, hour, minute.
        meter.send(new byte[]{(byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 148,
                (byte) (taken.get(Calendar.MONTH) + 1), (byte) taken.get(Calendar.DAY_OF_MONTH),
                (byte) (taken.get(Calendar.YEAR) - 2000), (byte) taken.get(Calendar.HOUR_OF_DAY), (byte) taken.get(Calendar.MINUTE)});
        wait(200);
        final TextView result = (TextView) screen.findViewById(R.id.tv_measure_result);
        assertEquals("8.2", result.getText().toString());
        // The app keeps the stored reading from the server's answer (the import below stops at
        // it) and then says so: wait for that, not only for the server to have stored it.
        server.await(() -> ShadowToast.showedToast(screen.getString(R.string.import_one_glucose_suc)));
        assertEquals(1, server.server().records(RECORDS).size());
        assertEquals("8.2", server.server().records(RECORDS).get(0).get("glucose"));
        assertEquals("2", server.server().records(RECORDS).get(0).get("way"));

        screen.findViewById(R.id.btn_bulk_import).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The meter's records, oldest first, as value, month, day, hour, minute, year and code: the
        // reading already sent, then two taken since (5.0 yesterday, 11.0 today); the import reads
        // back from the newest and stops at the one already stored.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        meter.send(concat(history(taken, 148), history(yesterday, 90), history(Calendar.getInstance(), 198)));
        wait(200);
        server.await(() -> server.server().records(RECORDS).size() == 3);
        final Dialog sync = shown(SyncHistoryDialog.class);
        final TextView high = (TextView) sync.findViewById(R.id.tv_high);
        server.await(() -> "1".equals(high.getText().toString()));
        TextView normal = (TextView) sync.findViewById(R.id.tv_normal);
        assertEquals("1", normal.getText().toString());
    }

    /** The dialog of the given kind shown last (the app's other answers may show dialogs after it). */
    private static Dialog shown(Class<? extends Dialog> kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i))) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " was shown");
    }

    private static byte[] history(Calendar at, int valueTimes18) {
        return new byte[]{(byte) (valueTimes18 >> 8), (byte) valueTimes18, (byte) (at.get(Calendar.MONTH) + 1),
                (byte) at.get(Calendar.DAY_OF_MONTH), (byte) at.get(Calendar.HOUR_OF_DAY), (byte) at.get(Calendar.MINUTE),
                (byte) (at.get(Calendar.YEAR) - 2000), 0};
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
