package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.customview.ChooseTypePopup;
import com.telnolio.glycuresis.zxing.activity.CaptureActivity;
import com.telnolio.glycuresis.zxing.activity.ShareTwoDimensionalActivity;
import com.telnolio.glycuresis.zxing.camera.CameraManager;
import com.telnolio.glycuresis.zxing.decoding.BitmapLuminanceSource;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Family by QR code: my code, a friend's code scanned, their request answered, their readings shown; reminders. */
@RunWith(RobolectricTestRunner.class)
public class FamilyConnectTest extends MineTestBase {
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void myQrCodeHoldsMyPhoneNumber() throws Exception {
        signUp("13800000021");
        FamilyDataActivity family = launch(FamilyDataActivity.class);
        click(family, R.id.iv_right);
        ChooseTypePopup menu = (ChooseTypePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.contentView.findViewById(R.id.about).performClick();

        Intent toCode = nextStarted(family);
        ShareTwoDimensionalActivity code = launch(ShareTwoDimensionalActivity.class, toCode);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.twoDimensionImg)).getDrawable()).getBitmap();
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BitmapLuminanceSource(onWhite(qr))))).getText();
        assertEquals("13800000021", read);
    }

    @Test
    public void scanningAFriendsCodeAsksThemToBeFamily() throws Exception {
        JSONObject friend = signUp("13800000022");
        call("/webapp/User/update_base_info", "nickname", "阿姨", "photo", "");
        signUp("13800000023");

        // The camera manager is process-wide: start from none, as a fresh app does.
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        CaptureActivity capture = launch(CaptureActivity.class);
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        showToCamera("13800000022");
        app.await(() -> shadowOf(capture).peekNextStartedActivity() != null);

        Intent toFriend = nextStarted(capture);
        assertEquals(AddFriendActivity.class.getName(), toFriend.getComponent().getClassName());
        assertEquals("13800000022", toFriend.getStringExtra("phone"));
        AddFriendActivity add = launch(AddFriendActivity.class, toFriend);
        ListView found = add.findViewById(R.id.lv_add_friend);
        app.await(() -> found.getAdapter().getCount() == 1);
        assertEquals("阿姨", rowText(found, 0, R.id.tv_nickname));

        click(add, R.id.btn_add_friend);
        app.await(() -> app.server().records("webapp/user/apply").size() == 1);
        Map<String, Object> request = app.server().records("webapp/user/apply").get(0);
        assertEquals(String.valueOf(friend.get("id")), String.valueOf(request.get("to_user")));
        assertEquals(0, request.get("state"));
    }

    @Test
    public void aPhoneNumberTypedInIsCheckedBeforeItIsLookedUp() throws Exception {
        signUp("13800000024");
        CaptureActivity capture = launch(CaptureActivity.class);
        ((EditText) capture.findViewById(R.id.edit_phone)).setText("1380000");
        click(capture, R.id.btn_add);
        assertEquals(capture.getString(R.string.check_phone_number), latestToast());

        ((EditText) capture.findViewById(R.id.edit_phone)).setText("13700000000");
        click(capture, R.id.btn_add);
        app.await(() -> "该用户不存在".equals(latestToast()));
        assertEquals(null, shadowOf(capture).peekNextStartedActivity());
    }

    @Test
    public void aNumberTheAppSignsUpIsTakenWhenTypedIn() throws Exception {
        signUp("19900000031");
        signUp("13800000032");
        CaptureActivity capture = launch(CaptureActivity.class);
        ((EditText) capture.findViewById(R.id.edit_phone)).setText("19900000031");
        click(capture, R.id.btn_add);
        app.await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        assertEquals("19900000031", nextStarted(capture).getStringExtra("phone"));
    }

    @Test
    public void aPickedPictureWithNoFilePathIsReportedAndTheScanEnds() throws Exception {
        signUp("13800000033");
        CaptureActivity capture = launch(CaptureActivity.class);
        clickText(capture.getWindow().getDecorView(), capture.getString(R.string.mine_album));
        Uri picked = Uri.parse("content://com.example.documents/document/1");
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        app.await(() -> "解析错误！".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAgreedRequestShowsEachTheOthersReadings() throws Exception {
        JSONObject mother = signUp("13800000025");
        call("/webapp/User/update_base_info", "nickname", "妈妈", "photo", "");
        call("/webapp/Bloodglucoserecordingindex/add", "glucose", "6.1", "time_slot", "random",
                "measurement_time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject son = signUp("13800000026");
        call("/webapp/User/applyFamily", "mobile", "13800000025", "doSubmit", "1");

        become(mother);
        InformationActivity requests = launch(InformationActivity.class);
        ListView list = requests.findViewById(R.id.lv_info);
        app.await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_refuse).performClick();
        app.await(() -> app.server().records("webapp/user/family").size() == 2);

        become(son);
        FamilyDataActivity family = launch(FamilyDataActivity.class);
        ListView members = family.findViewById(R.id.lv_family_data);
        app.await(() -> members.getAdapter().getCount() == 1);
        android.view.View row = members.getAdapter().getView(0, null, members);
        assertEquals("妈妈", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        String normal = ((TextView) ((LinearLayout) row.findViewById(R.id.linear_normal)).getChildAt(0)).getText().toString();
        assertTrue(normal, normal.startsWith("1"));
    }

    @Test
    public void theMeTabsFamilyDotShowsOnlyWhileARequestWaits() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, app.server(), "13800000029");
        main.findViewById(R.id.rb_mine).performClick();
        View dot = main.findViewById(R.id.linear_family_data).findViewById(R.id.tv_red_dot);
        AppServerRule.settle();
        assertEquals(View.INVISIBLE, dot.getVisibility());

        JSONObject son = SignUps.register(app.server(), "13800000030");
        SignUps.post(app.server(), "/webapp/User/applyFamily", son.getString("user_key"), "mobile=13800000029&doSubmit=1");
        main.findViewById(R.id.linear_family_data).performClick();
        driver.until(FamilyDataActivity.class).onBackPressed();
        driver.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMembersReminderSwitchesAreKept() throws Exception {
        JSONObject member = signUp("13800000027");
        signUp("13800000028");
        call("/webapp/User/setFamily", "call", "爸爸", "mobile", "13800000027", "is_start", "0");
        BloodReminderActivity reminder = launch(BloodReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodReminderActivity.class)
                        .putExtra("family_id", String.valueOf(member.get("id"))));
        // The screen's read of the state sets the switches when it comes back: tap after it.
        AppServerRule.settle();
        click(reminder, R.id.switch_button_blood);
        app.await(() -> Integer.valueOf(1).equals(app.server().records("webapp/user/family").get(0).get("is_start")));

        BloodReminderActivity again = launch(BloodReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodReminderActivity.class)
                        .putExtra("family_id", String.valueOf(member.get("id"))));
        app.await(() -> ((com.suke.widget.SwitchButton) again.findViewById(R.id.switch_button_blood)).isChecked());
    }

    /** Puts a QR code of the text before the camera: one preview frame with it inside the scanning frame. */
    private static void showToCamera(String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // Upright, the frame is height wide and width high (CameraManager turns it).
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Rect frame = CameraManager.get().getFramingRect();
        int left = frame.left * height / screen.widthPixels;
        int top = frame.top * width / screen.heightPixels;
        int side = Math.min(frame.width() * height / screen.widthPixels, frame.height() * width / screen.heightPixels);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xff);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uprightX = height - 1 - y;
                int uprightY = x;
                int qx = uprightX - left;
                int qy = uprightY - top;
                if (qx >= 0 && qy >= 0 && qx < side && qy < side && code.get(qx, qy)) {
                    data[y * width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(data);
    }
}
