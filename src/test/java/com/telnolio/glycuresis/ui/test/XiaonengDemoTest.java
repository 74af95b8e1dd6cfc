package com.telnolio.glycuresis.ui.test;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Xiaoneng chat test screen: nothing in the app opens it, so it is started on its own. */
@RunWith(RobolectricTestRunner.class)
public class XiaonengDemoTest {
    @Rule
    public AppDriver driver = new AppDriver();

    private TestXiaoNengChatActivity open() {
        return (TestXiaoNengChatActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), TestXiaoNengChatActivity.class));
    }

    @Test
    public void aUserLogsInUnderTheNameGivenAndLogsOutToAGuest() {
        TestXiaoNengChatActivity screen = open();
        TextView title = (TextView) screen.findViewById(R.id.tv_title);
        ((EditText) screen.findViewById(R.id.et_name)).setText("小糖");
        ((EditText) screen.findViewById(R.id.et_password)).setText("42");

        AppDriver.click(screen.findViewById(R.id.btn_login));
        assertEquals("小糖", title.getText().toString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        AppDriver.click(screen.findViewById(R.id.btn_logout));
        assertEquals("游客", title.getText().toString());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWaitsForBothNameAndPassword() {
        TestXiaoNengChatActivity screen = open();
        String before = ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
        ((EditText) screen.findViewById(R.id.et_name)).setText("小糖");

        AppDriver.click(screen.findViewById(R.id.btn_login));

        assertEquals(before, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
