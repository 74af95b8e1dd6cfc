package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the social tests share: the test's own data posted to the server stand-in first. */
final class SocialData {

    private SocialData() {
    }

    /** xUtils keeps the first Application it was given; its toasts and requests use this test's. */
    static void useThisTestsApplication() throws Exception {
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    /** Stores a record on the stand-in through the app's own HTTP layer, as JSON. */
    static void post(AppServerRule server, String url, JSONObject record) throws Exception {
        final boolean[] done = new boolean[1];
        HttpHelper.postJson(url, record, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String body) {
                done[0] = true;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                done[0] = true;
            }
        });
        server.await(() -> done[0]);
    }

    /** Signs a user up with a nickname and makes them the app's user. */
    static JSONObject signIn(AppServerRule server, String phone, String nickName) throws Exception {
        JSONObject user = SignUps.register(server.server(), phone);
        useAs(user);
        post(server, "https://api.healthapp.example/webapp/User/setNickname", new JSONObject().put("nick_name", nickName));
        return user;
    }

    static void useAs(JSONObject user) throws Exception {
        User.getInstance().initUser(user.toString());
        AppPrefs.putString("SKEY_USER_KEY", user.getString("user_key"));
    }

    /** The person drags the list up past its end until its footer settles on something other than loading. */
    static void dragUntilTheFooterSettles(AppServerRule server, final HeadZoomBackupListView list) throws Exception {
        final String loading = list.getContext().getString(R.string.loading);
        server.await(() -> {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 160, 100, 0));
            return list.getFooterViewsCount() > 0 && !loading.equals(footer(list));
        });
    }

    /** The text of the list's last footer. */
    static String footer(HeadZoomBackupListView list) {
        ListAdapter rows = list.getAdapter();
        return ((TextView) rows.getView(rows.getCount() - 1, null, list)).getText().toString();
    }
}
