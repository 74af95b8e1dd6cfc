package com.telnolio.glycuresis.ui.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_mine.FindPasswordActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.NewpasswordLoginActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.PerfectInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.VerificationActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up by SMS code, login by password, password recovery, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private static EditText codeInput(View codeView) {
        ViewGroup group = (ViewGroup) codeView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        throw new AssertionError("no input in the code view");
    }

    private <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), type));
        return driver.until(type);
    }

    @Test
    public void signUpBySmsCodeSavesTheNewUsersKey() throws Exception {
        final RegisteredActivity signUp = open(RegisteredActivity.class);
        ((EditText) signUp.findViewById(R.id.number_registered)).setText("13800000002");
        signUp.findViewById(R.id.usser_registered).performClick();
        driver.until(() -> signUp.findViewById(R.id.layout_verify).isShown());

        codeInput(signUp.findViewById(R.id.my_code)).setText(server.server().smsCode("13800000002"));

        // A new user goes on to complete the profile.
        driver.until(PerfectInformationActivity.class);
        assertTrue(signUp.isFinishing());
        assertFalse(User.getInstance().isLogout());
        assertEquals("13800000002", User.getInstance().getMobile());
        assertEquals(User.getInstance().getUserKey(), AppPrefs.getString("SKEY_USER_KEY"));
        assertFalse(AppPrefs.getString("SKEY_USER_KEY").isEmpty());
    }

    @Test
    public void aNewUserWhoSkipsCompletingTheProfileLandsOnTheMainScreen() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, server.server(), "13800000006");
        assertEquals(1, main.getIntent().getIntExtra("intentCode", 0));
    }

    @Test
    public void loginByPasswordOpensTheMainScreen() throws Exception {
        JSONObject user = SignUps.register(server.server(), "13800000003");
        SignUps.setPassword(server.server(), user.getString("user_key"), "secret1");

        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_login)).setText("13800000003");
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.usser_login).performClick();

        MainActivity main = driver.until(MainActivity.class);
        assertEquals(1, main.getIntent().getIntExtra("intentCode", 0));
        assertEquals(user.getInt("id"), User.getInstance().getId());
        assertEquals("13800000003", AppPrefs.getString("PHONE_KEY"));
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        SignUps.register(server.server(), "13800000004");

        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_login)).setText("13800000004");
        ((EditText) login.findViewById(R.id.password_login)).setText("wrong");
        login.findViewById(R.id.usser_login).performClick();

        driver.until(() -> login.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(User.getInstance().isLogout());
        assertTrue(driver.top() == login);
    }

    @Test
    public void anEmptyPhoneNumberIsCaughtBeforeAnyRequest() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.password_login)).setText("secret1");
        login.findViewById(R.id.usser_login).performClick();

        assertEquals(login.getString(R.string.empty_number), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCode() throws Exception {
        SignUps.register(server.server(), "13800000005");

        FindPasswordActivity find = open(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.phone_number)).setText("13800000005");
        find.findViewById(R.id.get_code).performClick();
        VerificationActivity verify = driver.until(VerificationActivity.class);
        codeInput(verify.findViewById(R.id.icv)).setText(server.server().smsCode("13800000005"));
        NewpasswordLoginActivity newPassword = driver.until(NewpasswordLoginActivity.class);
        ((EditText) newPassword.findViewById(R.id.password_login_new)).setText("newsecret");
        newPassword.findViewById(R.id.usser_login_new).performClick();

        LoginActivity login = driver.until(LoginActivity.class);
        assertEquals("newsecret", login.getIntent().getStringExtra("password"));
        assertTrue(find.isFinishing());
        ((EditText) login.findViewById(R.id.username_login)).setText("13800000005");
        ((EditText) login.findViewById(R.id.password_login)).setText("newsecret");
        login.findViewById(R.id.usser_login).performClick();
        assertNotNull(driver.until(MainActivity.class));
    }
}
