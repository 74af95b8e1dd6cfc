package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * The "me" screens' tests: the server stand-in, a user signed up on it, and the screens launched
 * as the app starts them.
 */
public abstract class MineTestBase {
    static final String SERVER = "http://api.app.example";

    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void freshApp() {
        // xUtils keeps the first Application it is given and the time of the last click it passed
        // on, and User is a process-wide singleton.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
        AppDriver.forgetLastClick();
        User.getInstance().clearUser();
    }

    @After
    public void signOut() {
        // The next test class in this process starts with no user, as the app does.
        User.getInstance().clearUser();
    }

    /** Signs up with the SMS code the stand-in sends and makes this the app's user. */
    JSONObject signUp(String mobile) throws Exception {
        call("/webapp/User/sendSms", "mobile", mobile);
        JSONObject answer = new JSONObject(call("/webapp/User/register", "mobile", mobile,
                "code", app.server().smsCode(mobile)));
        JSONObject user = answer.getJSONObject("result");
        become(user);
        return user;
    }

    /** Makes this the app's user, as a sign-in does. */
    static void become(JSONObject user) {
        User.getInstance().initUser(user.toString());
    }

    /** The code as it shows on its white background (its light modules are see-through). */
    public static Bitmap onWhite(Bitmap code) {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 == 0) {
                pixels[i] = 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Sends a request through the app's HttpHelper and waits for its answer. */
    String call(String path, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final String[] body = new String[1];
        HttpHelper.postParams(SERVER + path, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                body[0] = (String) result;
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                body[0] = "";
            }
        });
        app.await(() -> body[0] != null);
        assertTrue("no answer from " + path, !body[0].isEmpty());
        return body[0];
    }

    /** Sends a request the server refuses (an HTTP error) and gives the message it refuses with. */
    String callRefused(String path, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final String[] message = new String[1];
        HttpHelper.postParams(SERVER + path, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                message[0] = "";
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                try {
                    message[0] = new JSONObject(((HttpException) ex).getResult()).getString("message");
                } catch (Exception notRefused) {
                    message[0] = "";
                }
            }
        });
        app.await(() -> message[0] != null);
        return message[0];
    }

    <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(Activity activity, int id) {
        AppDriver.click(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the option picker last shown (its "确定"). */
    static void confirmPicker() {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the first wheel of the option picker last shown to the option at index, then confirms it. */
    static void pickOption(int index) {
        firstWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setCurrentItem(index);
        confirmPicker();
    }

    private static WheelView firstWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView wheel = firstWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) {
                    return wheel;
                }
            }
        }
        return null;
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return AppDriver.click(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into the input dialog last shown and presses its yes. */
    static void answerInputDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses yes on the confirm dialog last shown. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position of an EasyRecyclerView, laid out as the screen shows it. */
    static View row(EasyRecyclerView list, int position) {
        return row(list.getRecyclerView(), position);
    }

    static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in row position of a list, as its adapter draws it. */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
