package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.d_2;
import io.xlink.wifi.sdk.util.AppContext;
import landevice.LanDevice;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A low-sugar rice cooker switched on next to the phone: the LAN device stand-in, found through
 * the glycuresis.lan.device setting, with the phone's XLink LAN service running (Robolectric
 * creates no started service). Between tests the app's device list and the XLink agent's are
 * emptied: both live in static fields.
 */
public class CookerDevice extends ExternalResource {
    public static final String PRODUCT = "1607d2b1a4bdd8001607d2b1a4bdd801";
    public static final String MAC = "ACCF23A1B2C3";
    public static final int DEVICE_ID = 880001;
    private static final int ACCESS_KEY = 123456789;

    private LanDevice device;
    private ServiceController<XlinkUdpService> lanService;

    @Override
    protected void before() throws Throwable {
        device = new LanDevice(MAC, PRODUCT, DEVICE_ID);
        System.setProperty(AppContext.LAN_SETTING, device.start());
        lanService = Robolectric.buildService(XlinkUdpService.class).create();
    }

    @Override
    protected void after() {
        lanService.destroy();
        device.stop();
        System.clearProperty(AppContext.LAN_SETTING);
        DeviceManager.getInstance().clear();
        d_2.b().d();
        WIFIDeviceBean.temp_data = null;
        WIFIDeviceBean.temp_xdevice_mac = null;
    }

    public LanDevice device() {
        return device;
    }

    /** The pipe data the cooker has received, oldest first. */
    public List<byte[]> received() {
        return device.getPipeData();
    }

    /** The last pipe data the cooker received, or null. */
    public byte[] lastReceived() {
        List<byte[]> data = device.getPipeData();
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** Signs a new user up, then in through the login screen, which signs in to the device cloud too. */
    public static int signIn(AppServerRule server, AppDriver driver, String phone) throws Exception {
        JSONObject user = SignUps.register(server.server(), phone);
        SignUps.setPassword(server.server(), user.getString("user_key"), "secret1");
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginActivity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_login)).setText(phone);
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.usser_login).performClick();
        driver.until(MainActivity.class);
        driver.until(() -> AppPrefs.getInt("SKEY_APP_ID") != 0 && !TextUtils.isEmpty(AppPrefs.getString("SKEY_ACCESS_TOKEN")));
        return AppPrefs.getInt("SKEY_APP_ID");
    }

    /** "Me" → my devices. */
    public static DevicesListActivity openMyDevices(AppDriver driver) throws Exception {
        MainActivity main = driver.until(MainActivity.class);
        main.findViewById(R.id.rb_mine).performClick();
        driver.run(300);
        main.findViewById(R.id.linear_my_device).performClick();
        return driver.until(DevicesListActivity.class);
    }

    /**
     * The user's cooker, set up earlier: it is on the Wi-Fi, bound with an access key, and the device
     * cloud has the user subscribed to it (as the device reports it).
     */
    public void ownedBy(AppServer server, int cloudUserId, String userKey) throws Exception {
        bind();
        post(server, "/v2/user/" + cloudUserId + "/subscribe", userKey, "product_id=" + PRODUCT
                + "&device_id=" + DEVICE_ID + "&mac=" + MAC + "&access_key=" + ACCESS_KEY + "&name=&role=0");
    }

    /** The cooker is on the Wi-Fi and bound with an access key (by some app). */
    public void bind() throws Exception {
        provision();
        final int[] code = {-1};
        d_2.b().setDeviceAccessKey(new c_2(MAC), ACCESS_KEY, (device, result, messageId) -> code[0] = result);
        for (int i = 0; code[0] != 0; i++) {
            if (i == 500) {
                throw new AssertionError("the cooker was not bound");
            }
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        d_2.b().d();
    }

    /** Signs in, owns the cooker, opens my devices and waits for the cooker to show online. */
    public DevicesListActivity signInWithCooker(AppServerRule server, AppDriver driver, String phone) throws Exception {
        int cloudUserId = signIn(server, driver, phone);
        ownedBy(server.server(), cloudUserId, AppPrefs.getString("SKEY_USER_KEY"));
        final DevicesListActivity list = openMyDevices(driver);
        driver.until(() -> list.findViewById(R.id.view_device_state) != null
                && "设备在线".contentEquals(((TextView) list.findViewById(R.id.view_device_state)).getText()));
        return list;
    }

    /** Signs in with the cooker online and opens its control panel from my devices. */
    public HypoglycemicRiceCookerActivity openCooker(AppServerRule server, AppDriver driver, String phone) throws Exception {
        DevicesListActivity list = signInWithCooker(server, driver, phone);
        ListView rows = (ListView) list.findViewById(R.id.lv_dev);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return driver.until(HypoglycemicRiceCookerActivity.class);
    }

    /**
     * The cooker reports its state (its answer to the state query, 0x12): the status byte at 8,
     * then the fields of that status.
     */
    public void reports(int status, int... fields) throws IOException {
        byte[] frame = new byte[Math.max(9 + fields.length, 40)];
        frame[5] = 0x12;
        frame[8] = (byte) status;
        for (int i = 0; i < fields.length; i++) {
            frame[9 + i] = (byte) fields[i];
        }
        device.report(frame);
    }

    /** The cooker sends a frame of its protocol: command byte 5, then bytes from 8 on. */
    public void sends(int command, byte... fromByte8) throws IOException {
        byte[] frame = new byte[8 + fromByte8.length];
        frame[5] = (byte) command;
        System.arraycopy(fromByte8, 0, frame, 8, fromByte8.length);
        device.report(frame);
    }

    /** The frames received whose byte 5 (the command) is the given one. */
    public List<byte[]> receivedCommands(int command) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] data : device.getPipeData()) {
            if (data.length > 5 && data[5] == (byte) command) {
                found.add(data);
            }
        }
        return found;
    }

    /** Whether the cooker received exactly this frame. */
    public boolean hasReceived(byte[] frame) {
        for (byte[] data : device.getPipeData()) {
            if (Arrays.equals(data, frame)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the cooker on the Wi-Fi, as the add flow's EasyLink does. */
    private void provision() throws IOException {
        InetSocketAddress lan = AppContext.getLanTarget();
        byte[] settings = "EASYLINK\nhome\nsecret".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            socket.send(new DatagramPacket(settings, settings.length, lan));
            socket.receive(new DatagramPacket(new byte[64], 64));
        }
    }

    /** A POST to the server stand-in as the user of the key: a form, or JSON when it starts with "{". */
    static JSONObject post(AppServer server, String path, String userKey, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json"
                : "application/x-www-form-urlencoded");
        if (userKey != null) {
            connection.setRequestProperty("user_key", userKey);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            return text.startsWith("[") ? new JSONObject().put("list", new org.json.JSONArray(text)) : new JSONObject(text);
        }
    }
}
