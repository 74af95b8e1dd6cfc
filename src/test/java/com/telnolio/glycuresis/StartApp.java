package com.telnolio.glycuresis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app under Robolectric from its launcher, with the
 * server stand-in, lets it move on by itself and prints each screen it reaches, with a
 * screenshot in target/. Not a test: the test run leaves it out (its name doesn't end in Test).
 *
 * -Dstart.as=new (default): a first start, which stops at the consent dialog.
 * -Dstart.as=agreed: the user agrees, and the app moves on to sign-up.
 * -Dstart.as=member: the user also signs up with a phone (-Dstart.phone, the code the server
 * stand-in prints), skips completing the profile and reaches the main screen, leaves the app, then
 * starts it again: the saved key logs in and the main screen opens; each of its five tabs is
 * shown in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public AppServerRule server = new AppServerRule();

    @Rule
    public AppDriver driver = new AppDriver();
    private int shots;

    @Test
    public void start() throws Exception {
        String as = System.getProperty("start.as", "new");
        driver.launch();
        driver.until(() -> driver.dialog() != null || !(driver.top() instanceof com.telnolio.glycuresis.ui.mian.WelcomeActivity));
        show("The app starts");
        if (as.equals("new")) {
            return;
        }

        click(driver.dialog().findViewById(R.id.tv_agree));
        RegisteredActivity signUp = driver.until(RegisteredActivity.class);
        show("The user agrees");
        if (as.equals("agreed")) {
            return;
        }

        String phone = System.getProperty("start.phone", "13800000000");
        ((EditText) signUp.findViewById(R.id.number_registered)).setText(phone);
        click(signUp.findViewById(R.id.usser_registered));
        driver.until(() -> server.server().smsCode(phone) != null && signUp.findViewById(R.id.layout_verify).isShown());
        show("The user asks for a code");
        codeInput(signUp.findViewById(R.id.my_code)).setText(server.server().smsCode(phone));
        driver.until(() -> !(driver.top() instanceof RegisteredActivity));
        show("The user signs up");
        click(driver.top().findViewById(R.id.tv_jump));
        driver.until(MainActivity.class);
        show("The user skips completing the profile");
        // The user closes the guide and leaves the app (back).
        click(driver.dialog().findViewById(R.id.dismiss));
        driver.top().onBackPressed();
        driver.run(500);

        driver.launch();
        MainActivity main = driver.until(MainActivity.class);
        driver.run(1000);
        show("The app starts again, with the saved key");
        if (driver.dialog() != null) {
            click(driver.dialog().findViewById(R.id.dismiss));
        }
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            click(tab);
            driver.run(1000);
            show("Tab " + tab.getText());
        }
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        driver.run(500);
    }

    private static EditText codeInput(View codeView) {
        ViewGroup group = (ViewGroup) codeView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        throw new AssertionError("no input in the code view");
    }

    private void show(String step) throws Exception {
        shots++;
        System.out.println("== " + shots + ". " + step);
        System.out.print(driver.describe());
        File file = new File("target/start-" + shots + ".png");
        driver.screenshot(file);
        System.out.println("  screenshot: " + file.getPath());
        for (android.content.Intent intent : driver.outside()) {
            System.out.println("  (the app also opened a screen outside it: " + intent.getAction() + ")");
        }
        driver.outside().clear();
        System.out.println();
    }
}
