package com.telnolio.glycuresis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.view.ViewGroup;
import android.widget.EditText;

import com.telnolio.glycuresis.ui.mian.part_mine.PerfectInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;

import appserver.AppServer;
import org.json.JSONException;
import org.json.JSONObject;

/** Users made on the server stand-in before a test, as the app's sign-up makes them. */
public class SignUps {

    /** Signs a phone up by its SMS code; returns the user the server answers. */
    public static JSONObject register(AppServer server, String phone) throws IOException, JSONException {
        post(server, "/webapp/User/sendSms", null, "mobile=" + phone + "&type=login");
        String code = server.smsCode(phone);
        return post(server, "/webapp/User/register", null, "mobile=" + phone + "&code=" + code).getJSONObject("result");
    }

    /**
     * A new user as a person makes one: the app started from its launcher, consent given, signed up
     * by the SMS code, the profile skipped and the first-run guide closed; answers the main screen.
     */
    public static MainActivity throughTheApp(AppDriver driver, AppServer server, String phone) throws Exception {
        driver.launch();
        driver.until(() -> driver.dialog() != null);
        driver.dialog().findViewById(R.id.tv_agree).performClick();
        RegisteredActivity signUp = driver.until(RegisteredActivity.class);
        ((EditText) signUp.findViewById(R.id.number_registered)).setText(phone);
        signUp.findViewById(R.id.usser_registered).performClick();
        driver.until(() -> server.smsCode(phone) != null && signUp.findViewById(R.id.layout_verify).isShown());
        ViewGroup code = signUp.findViewById(R.id.my_code);
        for (int i = 0; i < code.getChildCount(); i++) {
            if (code.getChildAt(i) instanceof EditText) {
                ((EditText) code.getChildAt(i)).setText(server.smsCode(phone));
            }
        }
        driver.until(PerfectInformationActivity.class).findViewById(R.id.tv_jump).performClick();
        MainActivity main = driver.until(MainActivity.class);
        driver.until(() -> driver.dialog() != null);
        driver.dialog().findViewById(R.id.dismiss).performClick();
        return main;
    }

    /** Gives the user of the key a password. */
    public static void setPassword(AppServer server, String userKey, String password) throws IOException, JSONException {
        post(server, "/webapp/User/setPassword", userKey, "new_password=" + URLEncoder.encode(password, "UTF-8"));
    }

    /** Posts a form to the stand-in at once, without the app's looper. */
    public static JSONObject post(AppServer server, String path, String userKey, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (userKey != null) {
            connection.setRequestProperty("user_key", userKey);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        }
    }
}
