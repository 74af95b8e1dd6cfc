/*
 * Drives a Bluetooth LE glucose meter over a single GATT connection. It scans for a device by
 * name, connects, finds one service with a write characteristic and a notify characteristic, and
 * enables notifications. It then writes a query, a date packet and a time packet in sequence.
 * Notification chunks are gathered until the link has been quiet for 100 ms, then sorted into a
 * latest reading, a block of history records or an end-of-data marker. Results go to the owner's
 * Handler as Message codes, and readings are turned into JSON and posted over HTTP. Two Handlers
 * share the step state: the owner's callbackHandler and an internal callbackDispatchHandler that
 * runs the connection steps in order.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telnolio.glycuresis.listener.BluetoothOperator;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ByteUtil;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BluetoothOperator on top of the Android GATT API; most interface methods are mapped
 * onto this meter's command writes rather than their literal names.
 */
public class BleManagerImpl implements BluetoothOperator {
    /**
     * A scan started by startScan is stopped after this many milliseconds, and the best device
     * found by then is reported.
     */
    private static final long SCAN_TIMEOUT_MS = 10000L;
    private static final int MSG_NOTIFY_DATA = 11;
    private static final int MSG_WRITE_RESULT = 12;
    private static final String KEY_UUID = "KEY_UUID_D_REC";
    private static final int MSG_ASSEMBLE_DATA = 112;
    /**
     * Public MSG_ codes are the what values delivered to the owner's callbackHandler. Because
     * dispatchEmptyMessage also feeds the same codes to callbackDispatchHandler, codes 3, 4 and 5
     * double as internal steps and must stay distinct from the private codes.
     */
    public static final int MSG_DEVICE_FOUND = 1;
    public static final String KEY_MAC = "KEY_DATA_D_MAC";
    public static final int MSG_STATE_CONNECTED = 2;
    public static final int MSG_DISCOVER_SERVICES = 4;
    public static final int MSG_DISCONNECTED = 3;
    public static final int MSG_SETUP_CHARACTERISTICS = 5;
    public static final int MSG_GLUCOSE_RESULT = 6;
    public static final String KEY_DATA = "KEY_DATA_D_REC";
    public static final String KEY_DATA_POST = "KEY_DATA_D_REC_2_POST";
    public static final int MSG_TIME_SYNCED = 7;
    public static final int MSG_DATA_END = 10;
    public static final int MSG_TIME_SYNC_START = 8;
    public static final int MSG_DATA_START = 9;
    public static final String KEY_GLUCOSE_RESULT = "KEY_GLU_RESULT";
    public static final int MSG_SCAN_FAILED = 13;
    public static final int MSG_NOTIFY_ACK = 14;
    public static final int MSG_HISTORY_DATA = 15;
    public static final int MSG_HISTORY_ACK = 16;
    public static final int MSG_RESERVED_17 = 17;
    public static final int MSG_SEND_JSON = 18;
    private String deviceAddress;
    private BluetoothAdapter bluetoothAdapter;
    private String receivedHex;
    private boolean dataReady;
    private boolean scanning;
    private boolean serviceDiscoveryStarted;
    /**
     * Set by resumeReceiving for one second; the first notification inside that window sends
     * MSG_NOTIFY_ACK once and clears it.
     */
    private boolean awaitingAck;
    private boolean flushScheduled;
    /**
     * 1 after a connected state change, -1 after a disconnect, 0 before either.
     */
    private int connectionState;
    private long lastActionTime;
    private boolean notifyLocked; // 这里为了免重复提交
    private boolean waitingForData;
    /**
     * Last date packet written by sendDateSync; a write callback whose value equals it marks step
     * 1 of timeSyncSteps as done.
     */
    private byte[] timeSyncPacket;
    /**
     * Last time packet written by sendTimeSync; matching it completes the time sync, and it is
     * then set back to null.
     */
    private byte[] pendingData;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    Context context;
    /**
     * Owner's Handler; it receives every public MSG_ code and also runs the delayed time-sync
     * writes and the ack timeout.
     */
    Handler callbackHandler;
    private BluetoothGattCallback gattCallback;

    private final String heartRateUuid = "00002a37-0000-1000-8000-00805f9b34fb";
    private List<Byte> receivedBytes = new ArrayList<>(); // 判断一条数据是否结束的关键字：0xfe

    /**
     * Query command written first in the time-sync sequence.
     */
    byte queryCommand[] = new byte[]{(byte) 0xFE, (byte) 0x81, 0x00, 0x00, 0x00, 0x01};
    /**
     * Command written by resumeReceiving to ask the meter to start sending data.
     */
    byte startSyncCommand[] = new byte[]{(byte) 0xCA, 0x55, (byte) 0xaa, 0x00, 0x00};

    /**
     * Completion flags for the query, date and time writes, indexed 0 to 2. They are reset by
     * scheduleTimeSync and set from write callbacks, so a step whose write already succeeded is
     * not resent.
     */
    private boolean timeSyncSteps[] = new boolean[]{false, false, false};

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_WRITE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns on notifications at the meter.
     */
    public static final UUID DESCRIPTOR_CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Raw notification values in arrival order, kept until flushRunnable joins them into one
     * packet.
     */
    private List<byte[]> packetChunks = new ArrayList<>();
    /**
     * Internal Handler that serialises the connection steps and the packet assembly.
     */
    private Handler callbackDispatchHandler;

    int minRssi = -200; // 信号强度

    // 把收到的分包拼成一条数据后交给 callbackDispatchHandler 处理
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flushScheduled = false;
            LogUtils.logInfo("dataStr: " + receivedHex);
            // Flattens the chunks in arrival order, e.g. a 20-byte chunk followed by a 4-byte
            // chunk gives one 24-byte list. ArrayList is Serializable, so it can travel in the
            // Bundle.
            ArrayList<Byte> byteArrayList = new ArrayList<>();
            for (int i = 0; i < packetChunks.size(); i++) {
                byte[] chunk = packetChunks.get(i);
                for (int j = 0; j < chunk.length; j++) {
                    byteArrayList.add(chunk[j]);
                }
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable(KEY_DATA, byteArrayList);
            msg.setData(data);
            msg.what = MSG_ASSEMBLE_DATA;
            callbackDispatchHandler.sendMessage(msg);
            // Cleared only after the packet is queued, so the next burst of notifications starts a
            // new packet.
            receivedHex = "";
            packetChunks.clear();
        }
    };

    public BleManagerImpl(Context context, Handler callbackHandler) {
        this.context = context;
        this.callbackHandler = callbackHandler;
        initBluetooth();
    }

    /**
     * Gets the system BluetoothManager and adapter, then builds the GATT callback and the internal
     * Handler; the constructor calls this once, so both exist before any scan or connect.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBluetooth() {
        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogUtils.logDebug("onConnectionStateChange status=" + status + " newState=" + newState);
                // A connected state triggers service discovery, and a disconnected state triggers
                // closeGatt and a delayed reconnect through callbackDispatchHandler; both codes
                // also reach the owner.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectionState = 1;
                    dispatchEmptyMessage(MSG_DISCOVER_SERVICES);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState = -1;
                    dispatchEmptyMessage(MSG_DISCONNECTED);
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    LogUtils.logInfo("BluetoothProfile.STATE_CONNECTING----------");
                } else if (newState == 133) {
                    // For this state value the current link is dropped and connectDevice is called
                    // again with the remembered address.
                    gatt.disconnect();
                    connectDevice(deviceAddress);
                }

            }


            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                LogUtils.logDebug("onServicesDiscovered");
                // Only a successful discovery moves on to looking up the service and
                // characteristics; a failure is just logged and the chain stops here.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    dispatchEmptyMessage(MSG_SETUP_CHARACTERISTICS);
                } else {
                    LogUtils.logError("Disconnected from GATT server.");
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                LogUtils.logDebug("onCharacteristicRead received: " + characteristic.getUuid() + " value " + ByteUtil.bytesToHex(characteristic.getValue()));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                LogUtils.logDebug("onCharacteristicWrite received: " + characteristic.getUuid() + " value " + ByteUtil.bytesToHex(characteristic.getValue()));
                // Passes the written value and UUID to callbackDispatchHandler, where
                // MSG_WRITE_RESULT ticks off the matching time-sync step.
                postCharacteristic(MSG_WRITE_RESULT, characteristic, null);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                LogUtils.logDebug("onCharacteristicChanged received: " + characteristic.getUuid() + " value " + ByteUtil.bytesToHex(characteristic.getValue()));
                // Checked before the chunk is stored, so the ack is reported as soon as any reply
                // arrives after the start command.
                if (awaitingAck) {
                    awaitingAck = false;
                    dispatchEmptyMessage(MSG_NOTIFY_ACK);
                }
                String hexChunk = ByteUtil.bytesToHex(characteristic.getValue());
                receivedHex = receivedHex + hexChunk;
                packetChunks.add(characteristic.getValue());
                // Debounce: every chunk cancels the pending flush and schedules it 100 ms later.
                // For example, chunks at 0, 40 and 90 ms produce a single flush at about 190 ms
                // that holds all three.
                callbackDispatchHandler.removeCallbacks(flushRunnable);
                callbackDispatchHandler.postDelayed(flushRunnable, 100L);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                LogUtils.logDebug("onDescriptorWrite ---- status:" + status);
                // Notifications are now enabled at the meter, which starts the query, date and
                // time writes. Any path that writes the CCC descriptor (enableNotification,
                // stopScan, writeData) leads here.
                scheduleTimeSync();
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                super.onReliableWriteCompleted(gatt, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
            }
        };
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so the constructor must run on a Looper thread such as the main thread.
        callbackDispatchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Assembled packets are handled in this first switch, and every path in it
                // returns, so the second switch only sees the connection and write-result codes.
                switch (msg.what) {
                    case MSG_ASSEMBLE_DATA:
                        ArrayList<Byte> byteArrayList = (ArrayList<Byte>) msg.getData().get(KEY_DATA);
                        // A flush with no chunks yields an empty list and is dropped here.
                        if (byteArrayList == null || byteArrayList.size() < 1) return;
                        byte bytes[] = ByteUtil.listToBytes(byteArrayList);
                        LogUtils.logError("FLAG_CHARATIER_CHANGE2---" + ByteUtil.bytesToHex(bytes));
                        // The packet type is chosen by its first byte: 0x82 is end of data, 0xFF
                        // is a single latest reading, and otherwise it is history when the length
                        // is a multiple of 8.
                        if (bytes[0] == (byte) 0x82) {
                            // 数据传送结束
                            callbackHandler.sendEmptyMessage(MSG_DATA_END);
                        } else if (bytes[0] == (byte) 0xFF) {
                            // 返回最新血糖
                            if (bytes.length < 12) {
                                // A short 0xFF packet of exactly 7 bytes with 0x82 in its second
                                // byte is also treated as end of data; other short 0xFF packets
                                // are ignored.
                                if (bytes.length == 7 && bytes[1] == (byte) 0x82) {
                                    callbackHandler.sendEmptyMessage(MSG_DATA_END);
                                }
                                return;
                            }
                            Message msg1 = new Message();
                            msg1.what = MSG_GLUCOSE_RESULT;
                            Bundle data1 = new Bundle();
                            // Bytes 10 and 11 form the raw reading, which is divided by 18 and
                            // passed to HealthCalc.roundFloat with 1. For example, a raw 108 gives
                            // 108 / 18 = 6.0.
                            float glucoValue = HealthCalc.roundFloat(ByteUtil.bytesToShort(new byte[]{bytes[10], bytes[11]}) * 1.0F / 18.0F, 1);
                            data1.putFloat(KEY_GLUCOSE_RESULT, glucoValue);
                            data1.putByteArray(KEY_DATA, bytes);
                            msg1.setData(data1);
                            // The full packet is sent along under KEY_DATA, so the owner can pass
                            // it back to parseJsonData for upload.
                            BleManagerImpl.this.dispatchMessage(msg1);
                            return;
                        }
                        // Each history record is 8 bytes, so a 24-byte packet holds three records;
                        // packets of any other length fall through without a message.
                        if (bytes.length % 8 == 0 && bytes.length > 7) {
                            LogUtils.logInfo("bytes.length % 8 == 0");
                            Message msg1 = new Message();
                            Bundle data1 = new Bundle();
                            msg1.what = MSG_HISTORY_DATA;
                            data1.putByteArray(KEY_DATA, bytes);
                            msg1.setData(data1);
                            BleManagerImpl.this.dispatchMessage(msg1);
                        }

                        return;
                }

                switch (msg.what) {
                    case MSG_DISCONNECTED:
                        // closeGatt clears this Handler's queue first, so the reconnect posted
                        // right after it survives. If the reconnect fails, the cycle repeats every
                        // 3 seconds.
                        closeGatt();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectDevice(deviceAddress);
                            }
                        }, 3000);
                        break;
                    case MSG_DISCOVER_SERVICES:
                        // Runs on callbackDispatchHandler after a connected state or a successful
                        // reuse in connectDevice; the result only records whether discovery was
                        // started.
                        serviceDiscoveryStarted = bluetoothGatt.discoverServices();
                        LogUtils.logDebug("Connected to GATT server.");
                        LogUtils.logDebug("Attempting to start service discovery:" + serviceDiscoveryStarted);
                        break;
                    case MSG_SETUP_CHARACTERISTICS:
                        // Looks up the service and both characteristics, then waits 2 seconds
                        // before enabling notifications on the notify characteristic.
                        gattService = findService(SERVICE_UUID);
                        commandCharacteristic = findCharacteristic(gattService, CHARACTERISTIC_WRITE_UUID);
                        notifyCharacteristic = findCharacteristic(gattService, CHARACTERISTIC_NOTIFY_UUID);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.logInfo("thread name -- > " + Thread.currentThread().getName());
                                enableNotification(notifyCharacteristic, DESCRIPTOR_CCC_UUID);
                            }
                        }, 2000);
                        break;
                    case MSG_NOTIFY_DATA: {
                        UUID uuid = (UUID) msg.getData().getSerializable(KEY_UUID);
                        byte[] bytes = msg.getData().getByteArray(KEY_DATA);
                        if (uuid.equals(CHARACTERISTIC_NOTIFY_UUID)) {
                            if (notifyLocked || bytes == null) {
                                return;
                            }


                            for (int i = 0; i < bytes.length; i++) {
                                receivedBytes.add(bytes[i]);

                                if (bytes[i] == (byte) 0xfe) {
                                    notifyLocked = true;
                                    LogUtils.logError("-------------------------------");
                                    callbackHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyLocked = false;
                                        }
                                    }, 1000);
                                    int indexStart = receivedBytes.size() - 15;
                                    if (indexStart >= 0) {
                                        Message msg1 = new Message();
                                        msg1.what = MSG_GLUCOSE_RESULT;
                                        Bundle data1 = new Bundle();
                                        byte currFlag = (byte) receivedBytes.get(indexStart);
                                        byte glucoBytes[] = new byte[2];
                                        glucoBytes[0] = (byte) receivedBytes.get(indexStart + 1);
                                        glucoBytes[1] = (byte) receivedBytes.get(indexStart + 2);
                                        ByteUtil.highNibble(currFlag);
                                        float glucoValue = HealthCalc.roundFloat(ByteUtil.bytesToShort(glucoBytes) * 1.0F / 18.0F, 1);
                                        data1.putFloat(KEY_GLUCOSE_RESULT, glucoValue);
                                        data1.putByteArray(KEY_DATA, bytes);
                                        msg1.setData(data1);
                                        BleManagerImpl.this.dispatchMessage(msg1);
                                    }
                                    waitingForData = false;
                                    break;
                                }
                            }
                            if (isWaitingForData()) {
                                LogUtils.logInfo("waitting : " + Arrays.toString(receivedBytes.toArray()));
                                // 开始解析数据
                                if (!receivedBytes.isEmpty() && (byte) receivedBytes.get(receivedBytes.size() - 1) == 255) {
                                    //解析数据
                                    LogUtils.logInfo("-----------get data ok : " + Arrays.toString(receivedBytes.toArray()));
                                    Message msg1 = new Message();
                                    msg1.what = MSG_GLUCOSE_RESULT;
                                    Bundle data1 = new Bundle();
                                    receivedBytes.lastIndexOf(255);
                                    data1.putFloat(KEY_GLUCOSE_RESULT, 0f);
                                    data1.putByteArray(KEY_DATA, bytes);
                                    msg1.setData(data1);
                                    BleManagerImpl.this.dispatchMessage(msg1);
                                    waitingForData = false;
                                }
                            } else {
                                waitingForData = true;
                                callbackHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.logInfo("get data ok : " + Arrays.toString(receivedBytes.toArray()));
                                        if (!receivedBytes.isEmpty() && (byte) receivedBytes.get(receivedBytes.size() - 1) == (byte) 0x02) {
                                            // 历史数据结束
                                            callbackHandler.sendEmptyMessage(MSG_DATA_END);
                                        }
                                        waitingForData = false;
                                    }
                                }, 2000);
                            }
                        }
                        break;
                    }
                    // Matches a completed write on the command characteristic against the three
                    // time-sync packets; completing the third step reports MSG_TIME_SYNCED and
                    // clears pendingData.
                    case MSG_WRITE_RESULT: {
                        UUID uuid = (UUID) msg.getData().getSerializable(KEY_UUID);
                        byte[] bytes = msg.getData().getByteArray(KEY_DATA);
                        if (uuid.equals(CHARACTERISTIC_WRITE_UUID)) {
                            LogUtils.logError("settime characteristic.getValue() -- > " + (bytes));
                            LogUtils.logError("settime characteristic.getValue() -- > " + Arrays.toString(bytes));
                            if (!timeSyncSteps[0] && queryCommand.equals(bytes)) {
                                timeSyncSteps[0] = true;
                            }
                            if (!timeSyncSteps[1] && timeSyncPacket != null && timeSyncPacket.equals(bytes)) {
                                timeSyncSteps[1] = true;
                            }
                            if (!timeSyncSteps[2] && pendingData != null && pendingData.equals(bytes)) {
                                timeSyncSteps[2] = true;
                                dispatchEmptyMessage(MSG_TIME_SYNCED);
                                pendingData = null;
                            }
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Packages a characteristic value for callbackDispatchHandler, using the explicit bytes when
     * given and otherwise the characteristic's current value. The UUID is always attached so that
     * the handler can filter by characteristic.
     */
    private void postCharacteristic(int what, BluetoothGattCharacteristic characteristic, byte[] bytes) {
        Message msg = new Message();
        msg.what = what;
        Bundle data = new Bundle();
        if (bytes != null) {
            data.putByteArray(KEY_DATA, bytes);
        } else {
            data.putByteArray(KEY_DATA, characteristic.getValue());
        }
        data.putSerializable(KEY_UUID, characteristic.getUuid());
        msg.setData(data);
        callbackDispatchHandler.sendMessage(msg);
    }

    private boolean isWaitingForData() {
        return waitingForData;
    }

    public List<Byte> getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * Sends the same code to the owner first, then to the internal handler; a separate empty
     * message is created for each.
     */
    private void dispatchEmptyMessage(int what) {
        callbackHandler.sendEmptyMessage(what);
        callbackDispatchHandler.sendEmptyMessage(what);
    }

    /**
     * Messages that carry data reach the owner only; the internal handler never sees them.
     */
    private void dispatchMessage(Message msg) {
        callbackHandler.sendMessage(msg);
    }

    @Override
    public boolean isReady() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtils.logError("Unable to initialize BluetoothManager.");
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                LogUtils.logError("Unable to obtain a BluetoothAdapter.");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean isOpen() {
        // Relies on the adapter taken in initBluetooth or isReady.
        return bluetoothAdapter.isEnabled();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        // Resets the signal floor, pendingData and the discovery flag before a new scan.
        // deviceAddress is not reset here, so an address left from an earlier scan can still be
        // reported.
        resetScanState();
        if (!scanning) {
            // Timeout: after SCAN_TIMEOUT_MS, if the scan is still running, it is stopped.
            // MSG_DEVICE_FOUND is sent with the chosen address, or MSG_SCAN_FAILED when none was
            // chosen. If release was called earlier, nothing is reported.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        LogUtils.logInfo("scan over time");
                        release();
                        if (deviceAddress == null || deviceAddress.equals("")) {
                            dispatchEmptyMessage(MSG_SCAN_FAILED);
                        } else {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString(KEY_MAC, deviceAddress);
                            msg.setData(data);
                            msg.what = MSG_DEVICE_FOUND;
                            dispatchMessage(msg);
                        }
                    }
                }
            }, SCAN_TIMEOUT_MS);
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Every scan result is also forwarded to the caller's callback, whatever its
                    // name.
                    if (callback != null) {
                        callback.onLeScan(device, rssi, scanRecord);
                    }
                    String deviceName = device.getName();
                    LogUtils.logInfo("device name: " + deviceName);
                    LogUtils.logInfo("device mac: " + device.getAddress());

                    // Keeps the strongest matching device: minRssi rises to each accepted signal.
                    // For example, results at -80, -90 and -60 select the first device, skip the
                    // second and then switch to the third.
                    if (deviceName != null && deviceName.equals("TJY-BGM503") && rssi > minRssi) {
                        minRssi = rssi;
                        deviceAddress = device.getAddress();
                    }
                }
            };
            scanning = true;
            // scanning is set before startLeScan, so the timeout check sees the scan as running.
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    private void resetScanState() {
        minRssi = -200;
        pendingData = null;
        serviceDiscoveryStarted = false;
    }

    @Override
    public void release() {
        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    public void connectDevice(final String address) {
        LogUtils.logInfo("connectDevice");
        if (address == null) {
            LogUtils.logError("device mac is null");
            return;
        }
        callbackDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bluetoothGatt != null) {
                    if (bluetoothGatt.connect()) {
                        dispatchEmptyMessage(MSG_DISCOVER_SERVICES);
                    } else {
                        dispatchEmptyMessage(MSG_DISCONNECTED);
                    }
                    return;
                }
                // An empty address (as left by startReceiving) stops here, which ends the
                // reconnect cycle once no GATT object exists.
                if (address == null || address.equals("")) return;
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // autoConnect is false, so the connection is attempted directly; its outcome
                // arrives in onConnectionStateChange.
                bluetoothGatt = device.connectGatt(context, false, gattCallback);
            }
        });
    }

    @Override
    public void startReceiving() {
        // Clears the remembered address before closing, so later reconnect attempts stop at the
        // empty-address check in connectDevice.
        deviceAddress = "";
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
            // Drops pending flushes, delayed reconnects and queued steps on the internal handler;
            // owner-side delayed time-sync writes are not removed.
            callbackDispatchHandler.removeCallbacksAndMessages(null);
        } else {
            LogUtils.logError("BluetoothAdapter not initialized");
        }
    }

    /**
     * Disconnects, closes and forgets the GATT object, and empties the internal queue, so the next
     * connectDevice builds a fresh connection.
     */
    private void closeGatt() {
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            callbackDispatchHandler.removeCallbacksAndMessages(null);
            bluetoothGatt = null;
            LogUtils.logInfo("finish duankai");
        } else {
            LogUtils.logError("BluetoothAdapter not initialized");
        }
    }

    @Override
    public boolean bindGatt(BluetoothGatt gatt) {
        return gatt.discoverServices();
    }

    @Override
    public void disconnect() {

    }

    @Override
    public byte[] readRawData() {
        return new byte[0];
    }

    @Override
    public void stopScan() {
        // Enables notifications on the notify characteristic; the resulting descriptor write
        // restarts the time-sync sequence.
        enableNotification(notifyCharacteristic, DESCRIPTOR_CCC_UUID);
    }

    @Override
    public void clearCache() {
        // Writes the query command on the command characteristic.
        sendQuery(commandCharacteristic);

    }

    @Override
    public void reconnect() {
        // Writes a date packet built from the current date.
        sendDateSync(commandCharacteristic);
    }

    @Override
    public void pauseReceiving() {
        // Writes a time packet built from the current time.
        sendTimeSync(commandCharacteristic);
    }

    @Override
    public void resumeReceiving() {
        // Writes the start command and allows one second for a reply to count as its ack.
        writeCharacteristic(commandCharacteristic, startSyncCommand);
        awaitingAck = true;
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                awaitingAck = false;
            }
        }, 1000);
    }


    @Override
    public String parseJsonData(byte[] data, String key, BaseHttpCallback<String> callback) throws JSONException {
        // A null key means a history packet: the new records are turned into JSON, also sent to
        // the owner as MSG_SEND_JSON, and uploaded. Otherwise a single reading is uploaded with
        // the key as its time slot. The JSON is sent as the data_json field, and the returned
        // string is the JSON that was sent.
        String request;
        if (key == null) {
            request = parseHistoryJson(data);
            Message msg = new Message();
            Bundle data1 = new Bundle();
            data1.putString(KEY_DATA, request);
            msg.what = MSG_SEND_JSON;
            msg.setData(data1);
            dispatchMessage(msg);
        } else {
            request = parseRecordJson(data, key);
        }
        Map<String, String> param = new HashMap<>();
        param.put("data_json", request);
        HttpHelper.postBody("https://api.glucose-service.example/webapp/Bloodglucoserecordingindex/multi_add", param, callback);
        return request;
    }


    private String parseRecordJson(byte data[], String key) throws JSONException {
        // A record needs at least 17 bytes because the time fields run up to index 16.
        if (data == null || data.length < 17) {
            throw new JSONException("record data too short");
        }
        JSONArray jsonArray = new JSONArray();
        byte glucoBytes[] = new byte[2];
        glucoBytes[0] = data[10];
        glucoBytes[1] = data[11];
        float glucoValue = HealthCalc.roundFloat(ByteUtil.bytesToShort(glucoBytes) * 1.0F / 18.0F, 1);

        byte month = data[12];
        byte day = data[13];
        byte year = data[14];
        byte hour = data[15];
        byte minute = data[16];
        if (data.length > 22) {
            ByteUtil.bytesToShort(new byte[]{data[21], data[22]});
        }
        JSONObject item = new JSONObject();
        item.put("value", "" + glucoValue);
        // Fields are not zero-padded, e.g. hour 9 and minute 5 give "9:5".
        item.put("time", "" + (2000 + year) + "-" + month + "-" + day + " " + hour + ":" + minute);
        item.put("time_slot", "" + key);
        item.put("code", "");
        item.put("deviceid", deviceAddress);
        item.put("product_name", "tsxty_v1");
        jsonArray.put(item);
        String formatJsonContent = jsonArray.toString();
        LogUtils.logInfo("formatJsonContent:  " + formatJsonContent);
        return formatJsonContent;
    }

    private String parseHistoryJson(byte data[]) throws JSONException {
        // Loads the last saved reading from AppPrefs; it is the stop marker for the scan of
        // history records.
        String jsonSaveStr = AppPrefs.getStringWithDefault("KEY_LAST_GLUCOSE_RECORD", null);
        LogUtils.logInfo("jsonSaveStr->" + jsonSaveStr);
        // When nothing is saved, a fixed default record is used, so the parsing can still find a
        // stop point.
        if (jsonSaveStr == null || jsonSaveStr.equals("{}")) {
            jsonSaveStr = "{\"glucose\":\"0.0\",\"measurement_time\":1494292620,\"code\":\"00\"}";
        }
        JSONObject save = new JSONObject(jsonSaveStr);
        LogUtils.logInfo("save in app: " + save.toString());
        long timeMills = save.getLong("measurement_time");
        Calendar calendar = Calendar.getInstance();
        // measurement_time is in seconds, while Calendar expects milliseconds.
        calendar.setTimeInMillis(timeMills * 1000);
        float saveGlucose = Float.parseFloat(save.getString("glucose"));
        JSONArray jsonArray = new JSONArray();
        // Starts at the last 8-byte record. For a 24-byte packet, the records at offsets 16, 8 and
        // 0 are read in that order. An empty array skips the loop and returns "[]".
        int exit = data.length - 8;

        // 从最新一条往前解析，遇到已保存的记录即停止
        for (; exit > -1; exit = exit - 8) {
            byte glucoBytes[] = new byte[2];
            // Record layout: bytes 0-1 raw reading, then month, day, hour, minute, year since
            // 2000, and a code byte at offset 7.
            glucoBytes[0] = data[exit];
            glucoBytes[1] = data[exit + 1];
            float glucoValue = HealthCalc.roundFloat(ByteUtil.bytesToShort(glucoBytes) * 1.0F / 18.0F, 1);

            byte month = data[exit + 2];
            byte day = data[exit + 3];
            byte hour = data[exit + 4];
            byte minute = data[exit + 5];
            byte year = data[exit + 6];
            LogUtils.logInfo("History" + exit + "        Save in app");
            LogUtils.logInfo(year + "        " + (calendar.get(Calendar.YEAR) - 2000));
            LogUtils.logInfo(month + "        " + (calendar.get(Calendar.MONTH) + 1));
            LogUtils.logInfo(day + "        " + (calendar.get(Calendar.DAY_OF_MONTH)));
            LogUtils.logInfo(hour + "        " + (calendar.get(Calendar.HOUR_OF_DAY)));
            LogUtils.logInfo(minute + "        " + (calendar.get(Calendar.MINUTE)));
            // Stops at the first record whose value and time to the minute equal the saved
            // reading, so only records newer than it are included, newest first.
            if (saveGlucose == glucoValue &&
                    year == (calendar.get(Calendar.YEAR) - 2000) &&
                    month == (calendar.get(Calendar.MONTH) + 1) &&
                    day == (calendar.get(Calendar.DAY_OF_MONTH)) &&
                    hour == (calendar.get(Calendar.HOUR_OF_DAY)) &&
                    minute == calendar.get(Calendar.MINUTE)) {
                LogUtils.logError(">>>>>>>>>>>>>>>>>>>>>>>>>" + exit);
                break;
            }


            JSONObject item = new JSONObject();
            item.put("value", "" + glucoValue);
            item.put("time", "" + (2000 + year) + "-" + month + "-" + day + " " + hour + ":" + minute);
            // The time slot comes from the record's hour through GlucoseTimeUtil, unlike
            // parseRecordJson, which uses the caller's key.
            item.put("time_slot", GlucoseTimeUtil.getMealSlotKeyByHour(hour));
            item.put("code", "" + data[exit + 7]);
            item.put("deviceid", deviceAddress);
            item.put("product_name", "tsxty_v1");
            jsonArray.put(item);
            LogUtils.logInfo("--------------item data : " + item.toString());
        }

        String formatJsonContent = jsonArray.toString();
        LogUtils.logInfo("formatJsonContent:  " + formatJsonContent);
        return formatJsonContent;
    }

    public List<BluetoothGattService> getServices() {
        // Returns null when no connection object exists; otherwise returns the services found by
        // the last discovery.
        if (bluetoothGatt == null) {
            return null;
        }
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        return services;
    }


    @Override
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Starts a read when a connection exists; the value only appears in the log through
        // onCharacteristicRead.
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            bluetoothGatt.readCharacteristic(characteristic);
        } else {
            LogUtils.logError("BluetoothAdapter not initialized");
        }
    }

    @Override
    public int getMtu() {
        return connectionState;
    }

    @Override
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        // Does nothing when there is no connection or characteristic. The write's success is only
        // logged, and completion arrives later in onCharacteristicWrite.
        if (bluetoothGatt != null && characteristic != null) {
            characteristic.setValue(bytes);
            boolean bool = bluetoothGatt.writeCharacteristic(characteristic);
            LogUtils.logInfo("writeCharacteristic " + bool);
            LogUtils.logInfo("bytes: " + ByteUtil.bytesToHex(bytes));
        }
    }

    @Override
    public BluetoothGattService findService(UUID serviceUUID) {
        // Returns null after logging when the connected device lacks the service.
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        if (service == null) {
            LogUtils.logError("Rx service not found!");
        }
        return service;
    }

    @Override
    public BluetoothGattCharacteristic findCharacteristic(BluetoothGattService gattService, UUID characteristicUUID) {
        // Returns null after logging when the service lacks the characteristic.
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            LogUtils.logError("Rx characteristic not found!");
        }
        return characteristic;
    }

    @Override
    public boolean enableNotification(BluetoothGattCharacteristic characteristic, UUID uuid) {
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(uuid);
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    @Override
    public boolean writeData(UUID serviceUUID, UUID chareUUID, byte[] data) {
        BluetoothGattService service = findService(serviceUUID);
        BluetoothGattCharacteristic characteristic = findCharacteristic(service, chareUUID);
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_CCC_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Step 0 of the time-sync sequence.
     */
    private void sendQuery(BluetoothGattCharacteristic characteristic) {
        //1. For query
        writeCharacteristic(characteristic, queryCommand);
    }

    /**
     * Step 1: sends 0xCA, then the year offset with its high bit set, then the month, the day, and
     * a checksum byte taken from the sum of those three.
     */
    private byte[] sendDateSync(BluetoothGattCharacteristic characteristic) {
        //2. For dateSync
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        byte year = (byte) (calendar.get(Calendar.YEAR) - 2000);
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = ((byte) calendar.get(Calendar.DAY_OF_MONTH));

        // Sets the high bit 0x80 on the two-digit year, keeping byte 0 of the converted int.
        byte flaggedYear = ByteUtil.intToBytesLE(0x80 | year)[0];
        byte sum = ByteUtil.shortToBytesBE((short) (flaggedYear + month + day))[1];
        byte bytes2Send[] = new byte[]{(byte) 0xCA, flaggedYear, month, day, sum};
        writeCharacteristic(characteristic, bytes2Send);
        return bytes2Send;
    }


    /**
     * Step 2: sends 0xCA, then the hour, minute and second, and a checksum byte of their sum.
     */
    private byte[] sendTimeSync(BluetoothGattCharacteristic characteristic) {
        //3. For timeSync
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte second = (byte) calendar.get(Calendar.SECOND);

        // For example, 13:45:30 gives a sum of 88, so the packet is CA 0D 2D 1E 58.
        byte sum = ByteUtil.shortToBytesBE((short) (hour + minute + second))[1];
        byte bytes2Send[] = new byte[]{(byte) 0xCA, hour, minute, second, sum};
        writeCharacteristic(characteristic, bytes2Send);
        return bytes2Send;
    }

    /**
     * Clears the step flags, tells the owner with MSG_TIME_SYNC_START, and queues the three writes
     * 2000, 3500 and 3800 ms later. The writes are spaced apart because Android's BluetoothGatt
     * takes one pending operation at a time. Each write is skipped if its flag was already set by
     * a write callback.
     */
    private void scheduleTimeSync() {
        Arrays.fill(timeSyncSteps, false);
        callbackHandler.sendEmptyMessage(MSG_TIME_SYNC_START);
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeSyncSteps[0]) sendQuery(commandCharacteristic);
            }
        }, 2000);
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeSyncSteps[1]) timeSyncPacket = sendDateSync(commandCharacteristic);
            }
        }, 3500);
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeSyncSteps[2]) pendingData = sendTimeSync(commandCharacteristic);
            }
        }, 3800);
    }


    @Override
    public float getBatteryLevel() {
        return 0;
    }
}
