package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Personal information: avatar (picked or taken, and cropped), nickname, sex; password by SMS code; log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineTestBase {
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void thePickedAndCroppedAvatarAndTheNicknameReachTheServer() throws Exception {
        signUp("13800000002");
        PerfectInformationActivity perfect = launch(PerfectInformationActivity.class);

        click(perfect, R.id.iv_icon);
        pickAndCrop(perfect);

        ((EditText) perfect.findViewById(R.id.et_nickname)).setText("小糖");
        click(perfect, R.id.btn_complete);
        app.await(() -> "小糖".equals(User.getInstance().getNickName()));

        JSONObject stored = new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result");
        assertEquals("小糖", stored.getString("nick_name"));
        assertTrue(stored.getString("photo").startsWith("data:image/png;base64,"));
        assertEquals(stored.getString("photo"), User.getInstance().getPhoto());
    }

    @Test
    public void perfectingNeedsANicknameOfOneToEightCharactersAndAnAvatar() throws Exception {
        signUp("13800000003");
        PerfectInformationActivity perfect = launch(PerfectInformationActivity.class);
        click(perfect, R.id.btn_complete);
        assertEquals("昵称不能为空", latestToast());
        ((EditText) perfect.findViewById(R.id.et_nickname)).setText("一二三四五六七八九");
        click(perfect, R.id.btn_complete);
        assertEquals("请输入1-8个字", latestToast());
        ((EditText) perfect.findViewById(R.id.et_nickname)).setText("小糖");
        click(perfect, R.id.btn_complete);
        assertEquals("头像不能为空", latestToast());
    }

    @Test
    public void personalInformationShowsTheUserAndChangesTheirNicknameAndSex() throws Exception {
        signUp("13800000004");
        PersonInformationActivity person = launch(PersonInformationActivity.class);
        assertEquals("糖友_0004", ((TextView) person.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000004", ((TextView) person.findViewById(R.id.tv_phonenumber)).getText().toString());

        click(person, R.id.change_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("控糖达人");
        dialog.findViewById(R.id.yes).performClick();
        app.await(() -> "控糖达人".equals(((TextView) person.findViewById(R.id.user_name)).getText().toString()));
        assertEquals("控糖达人", new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result").getString("nick_name"));

        click(person, R.id.change_sex);
        pickOption(1);
        app.await(() -> "2".equals(User.getInstance().getSex()));
        assertEquals("女", ((TextView) person.findViewById(R.id.user_sex)).getText().toString());
        assertEquals("2", new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result").getString("sex"));
    }

    @Test
    public void aNicknameChangedInThePersonalInformationIsTheUsersAtTheNextPasswordLogin() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, app.server(), "13800002002");
        SignUps.setPassword(app.server(), User.getInstance().getUserKey(), "secret1");
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.iv_icon).performClick();
        PersonInformationActivity person = driver.until(PersonInformationActivity.class);
        AppDriver.click(person.findViewById(R.id.change_name));
        answerInputDialog("甜蜜小李");
        driver.until(() -> "甜蜜小李".equals(User.getInstance().getNickName()));
        AppDriver.click(person.findViewById(R.id.btn_logout));
        confirmDialog();

        driver.until(MainActivity.class).findViewById(R.id.rb_mine).performClick();
        AppDriver.click(main.findViewById(R.id.btn_login));
        driver.until(RegisteredActivity.class).findViewById(R.id.normal_login).performClick();
        LoginActivity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_login)).setText("13800002002");
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.usser_login).performClick();
        driver.until(() -> !User.getInstance().isLogout() && driver.top() instanceof MainActivity);
        assertEquals("甜蜜小李", User.getInstance().getNickName());
    }

    @Test
    public void anAvatarPickedAndCroppedOnThePersonalInformationIsUploaded() throws Exception {
        signUp("13800000009");
        PersonInformationActivity person = launch(PersonInformationActivity.class);
        click(person, R.id.change_avatar);
        pickAndCrop(person);

        app.await(() -> person.getString(R.string.succeed_up_icon).equals(latestToast()));
        JSONObject stored = new JSONObject(call("/webapp/User/getUserinfo")).getJSONObject("result");
        assertTrue(stored.getString("photo").startsWith("data:image/png;base64,"));
        assertEquals(stored.getString("photo"), User.getInstance().getPhoto());
    }

    @Test
    public void aPhotoTakenForTheAvatarIsCroppedAndUploaded() throws Exception {
        signUp("13800000010");
        Activity person = driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonInformationActivity.class));
        click(person, R.id.change_avatar);
        takeAndCrop(person);

        app.await(() -> person.getString(R.string.succeed_up_icon).equals(latestToast()));
        assertTrue(User.getInstance().getPhoto().startsWith("data:image/png;base64,"));
    }

    @Test
    public void aPhotoTakenWhilePerfectingTheProfileBecomesTheAvatar() throws Exception {
        signUp("13800000011");
        Activity perfect = driver.start(new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class));
        click(perfect, R.id.iv_icon);
        takeAndCrop(perfect);

        ((EditText) perfect.findViewById(R.id.et_nickname)).setText("小糖");
        click(perfect, R.id.btn_complete);
        app.await(() -> "小糖".equals(User.getInstance().getNickName()));
        assertTrue(User.getInstance().getPhoto().startsWith("data:image/png;base64,"));
    }

    @Test
    public void aNicknameOverEightCharactersIsNotSent() throws Exception {
        signUp("13800000005");
        PersonInformationActivity person = launch(PersonInformationActivity.class);
        click(person, R.id.change_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("一二三四五六七八九");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("请输入1-8个字", latestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensTheMainScreen() throws Exception {
        signUp("13800000006");
        PersonInformationActivity person = launch(PersonInformationActivity.class);
        click(person, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        app.await(() -> User.getInstance().isLogout());

        Intent main = nextStarted(person);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(PersonInformationActivity.INTENT_CODE_LOGOUT, main.getIntExtra("intentCode", 0));
    }

    @Test
    public void thePasswordIsChangedWithTheSmsCodeSentToThePhone() throws Exception {
        signUp("13800000007");
        ModifyActivity modify = launch(ModifyActivity.class);
        assertEquals("13800000007", ((TextView) modify.findViewById(R.id.phone_number)).getText().toString());
        click(modify, R.id.get_code);
        app.await(() -> app.server().smsCode("13800000007") != null);
        app.await(() -> shadowOf(modify).peekNextStartedActivity() != null);

        Intent verify = nextStarted(modify);
        assertEquals("com.telnolio.glycuresis.ui.mian.part_mine.VerificationActivity", verify.getComponent().getClassName());
        assertEquals("13800000007", verify.getStringExtra("phone"));
        assertEquals("updatePassword", verify.getStringExtra("from"));

        VerificationActivity code = launch(VerificationActivity.class, verify);
        // The code view's input lies over its boxes.
        ((EditText) ((ViewGroup) code.findViewById(R.id.icv)).getChildAt(1)).setText(app.server().smsCode("13800000007"));
        app.await(() -> shadowOf(code).peekNextStartedActivity() != null);
        NewpasswordLoginActivity password = launch(NewpasswordLoginActivity.class, nextStarted(code));
        ((EditText) password.findViewById(R.id.password_login_new)).setText("newsecret");
        click(password, R.id.usser_login_new);
        app.await(password::isFinishing);
        assertTrue(modify.isFinishing());
        assertEquals(1, new JSONObject(call("/webapp/User/login", "mobile", "13800000007", "password", "newsecret")).getInt("status"));
    }

    @Test
    public void noSmsCodeIsAskedForANumberThatIsNotElevenDigits() throws Exception {
        signUp("13800000008");
        ModifyActivity modify = launch(ModifyActivity.class);
        click(modify, R.id.number_find);
        click(modify, R.id.get_code);
        assertEquals(modify.getString(R.string.check_phone_number), latestToast());
        assertNull(nextStarted(modify));
    }

    /** Picks a picture from the gallery in the photo dialog the screen shows, and crops it. */
    private void pickAndCrop(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        crop(screen, nextStarted(screen));
    }

    /** Takes a photo with the camera (a memory card in the phone) in the photo dialog the screen shows, and crops it. */
    private void takeAndCrop(Activity screen) throws Exception {
        AppDriver.insertCard();
        driver.dialog().findViewById(R.id.btn_open_camera).performClick();
        driver.takePhoto(screen);
        crop(screen, nextStarted(screen));
    }

    /** Crops the picture the screen hands the crop screen, and hands the crop back. */
    private void crop(Activity screen, Intent toCrop) {
        CropBitmapActivity crop = launch(CropBitmapActivity.class, toCrop);
        click(crop, R.id.sure);
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(cropped.getParcelableExtra("data"));
        shadowOf(screen).receiveResult(toCrop, Activity.RESULT_OK, cropped);
    }

    /** A picture in the app's files, as the gallery would hand it over. */
    private static Uri picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
