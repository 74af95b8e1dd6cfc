package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.customview.BottomListDialog;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.MineTestBase;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.zxing.activity.AddByTwoDimenActivity;
import com.telnolio.glycuresis.zxing.decoding.BitmapLuminanceSource;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing the cooker: its invitation as a QR code, an invitation to another account by phone,
 * the accepted shares listed, one revoked; the QR code scanned by another account; the phone
 * numbers sharing refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    /** Another user of the app, signed in to the device cloud once (as the app does at login); answers the user key. */
    private String otherUser(String phone) throws Exception {
        JSONObject user = SignUps.register(server.server(), phone);
        String token = new String(Base64.decode(user.getString("token"), Base64.DEFAULT), "UTF-8");
        String openId = token.substring(0, token.indexOf('|'));
        JSONObject account = CookerDevice.post(server.server(), "/v2/user_auth/third", null,
                "source=10&open_id=" + openId + "&access_token=" + openId + "&name=" + phone);
        CookerDevice.post(server.server(), "/webapp/User/setYZYUserId", user.getString("user_key"), "uid=" + account.getInt("user_id"));
        return user.getString("user_key");
    }

    private JSONArray shares(String userKey) throws Exception {
        return CookerDevice.post(server.server(), "/v2/share/device/list", userKey, "").getJSONArray("list");
    }

    @Test
    public void theCookerIsSharedToAnotherAccountAndTheShareRevoked() throws Exception {
        String otherKey = otherUser("13800000502");
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000501");
        String myKey = AppPrefs.getString("SKEY_USER_KEY");

        AppDriver.click(panel.findViewById(R.id.iv_right));
        BottomListDialog menu = (BottomListDialog) driver.dialog();
        ListView items = (ListView) menu.findViewById(R.id.lv);
        assertEquals("分享设备", items.getItemAtPosition(1));
        items.performItemClick(items.getChildAt(1), 1, 1);

        final ShareDeviceManagerActivity manager = driver.until(ShareDeviceManagerActivity.class);
        driver.run(500);
        assertTrue(manager.findViewById(R.id.linear_empty).isShown());
        AppDriver.click(manager.findViewById(R.id.btn_share));

        final ShareDeviceActivity share = driver.until(ShareDeviceActivity.class);
        // The QR code holds an invitation the cloud made for the cooker.
        driver.until(() -> ((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        assertEquals("qrcode", shares(myKey).getJSONObject(0).getString("mode"));

        ((EditText) share.findViewById(R.id.et_phone)).setText("13800000502");
        AppDriver.click(share.findViewById(R.id.btn_share));
        driver.until(() -> driver.dialog() instanceof ConfirmDialog);
        assertEquals("邀请已发送，等待成员处理!", ((TextView) driver.dialog().findViewById(R.id.message)).getText().toString());

        // The other account accepts the invitation sent to it.
        JSONArray theirs = shares(otherKey);
        assertEquals(1, theirs.length());
        assertEquals("pending", theirs.getJSONObject(0).getString("state"));
        CookerDevice.post(server.server(), "/v2/share/device/accept", otherKey,
                "invite_code=" + theirs.getJSONObject(0).getString("invite_code"));

        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(ShareDeviceManagerActivity.class);
        final ListView rows = (ListView) manager.findViewById(R.id.lv_share);
        driver.until(() -> rows.getCount() == 1);
        driver.run(200);
        assertEquals("13800000502", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        AppDriver.click(rows.getChildAt(0).findViewById(R.id.iv_right));
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> rows.getCount() == 0);
        assertEquals("cancel", shares(otherKey).getJSONObject(0).getString("state"));
    }

    @Test
    public void anotherAccountScansTheSharedQrCodeAndHasTheCooker() throws Exception {
        String otherKey = otherUser("13800000505");
        SignUps.setPassword(server.server(), otherKey, "secret1");
        int ownerId = CookerDevice.signIn(server, driver, "13800000504");
        cooker.ownedBy(server.server(), ownerId, AppPrefs.getString("SKEY_USER_KEY"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ShareDeviceActivity.class)
                .putExtra("deviceId", CookerDevice.DEVICE_ID));
        final ImageView qrCode = (ImageView) driver.until(ShareDeviceActivity.class).findViewById(R.id.iv_qr_code);
        driver.until(() -> qrCode.getDrawable() != null);
        // Read as the plain code it is: the reader's search for a code in a photo misses about
        // one random invitation in a hundred.
        Result code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(
                MineTestBase.onWhite(((BitmapDrawable) qrCode.getDrawable()).getBitmap())))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));

        // The other account signs in on this phone and scans the code from adding a device.
        LoginActivity login = (LoginActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_login)).setText("13800000505");
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.usser_login).performClick();
        driver.until(MainActivity.class);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), AddDev1ListActivity.class))
                .findViewById(R.id.bt_two_dimen_code).performClick();
        AddByTwoDimenActivity scan = driver.until(AddByTwoDimenActivity.class);
        scan.handleDecode(code, null);

        driver.until(scan::isFinishing);
        assertEquals("已成功接受分享", ShadowToast.getTextOfLatestToast());
        JSONObject accepted = shares(otherKey).getJSONObject(0);
        assertEquals("accept", accepted.getString("state"));
        JSONArray theirDevices = CookerDevice.post(server.server(), "/v2/user/" + accepted.getInt("user_id")
                + "/subscribe/devices", otherKey, "").getJSONArray("list");
        assertEquals(CookerDevice.DEVICE_ID, theirDevices.getJSONObject(0).getInt("id"));
        assertEquals("1", theirDevices.getJSONObject(0).getString("role"));
    }

    @Test
    public void sharingRefusesAnEmptyOwnOrUnknownNumber() throws Exception {
        CookerDevice.signIn(server, driver, "13800000503");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ShareDeviceActivity.class)
                .putExtra("deviceId", CookerDevice.DEVICE_ID));
        ShareDeviceActivity share = driver.until(ShareDeviceActivity.class);
        driver.run(500);
        EditText phone = (EditText) share.findViewById(R.id.et_phone);

        AppDriver.click(share.findViewById(R.id.btn_share));
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000503");
        AppDriver.click(share.findViewById(R.id.btn_share));
        assertEquals("不能把设备分享给自己", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000599");
        AppDriver.click(share.findViewById(R.id.btn_share));
        driver.until(() -> driver.dialog() instanceof ConfirmDialog);
        assertEquals("帐号不存在，请检查是否拼写有误", ((TextView) driver.dialog().findViewById(R.id.message)).getText().toString());
        // Only the QR code's invitation was made.
        JSONArray mine = shares(AppPrefs.getString("SKEY_USER_KEY"));
        assertEquals(1, mine.length());
        assertEquals("qrcode", mine.getJSONObject(0).getString("mode"));
    }
}
