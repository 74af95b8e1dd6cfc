package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.CodecUtil;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.Map;

import org.json.JSONObject;

/** What the knowledge tests share: a signed-in user, and the test's own data posted first. */
final class KnowledgeData {

    private KnowledgeData() {
    }

    /**
     * Signs a phone up on the stand-in and keeps the user as the app's sign-in does (LoginManager):
     * the user with its key, and the mall member id from the token.
     */
    static JSONObject signIn(AppServerRule app, String phone) throws Exception {
        JSONObject user = SignUps.register(app.server(), phone);
        User.getInstance().initUser(user.toString());
        String platformId = new String(CodecUtil.decode(user.getString("token")));
        AppPrefs.putString("open_id", platformId.substring(0, platformId.indexOf('|')));
        return user;
    }

    /** Stores a record on the stand-in through the app's own HTTP layer, as JSON; returns it. */
    static JSONObject post(AppServerRule app, String url, JSONObject record) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postJson(url, record, callback(body));
        app.await(() -> body[0] != null);
        return new JSONObject(body[0]).optJSONObject("result");
    }

    /** Sends a form through the app's own HTTP layer, as the screens do; returns the answer. */
    static JSONObject send(AppServerRule app, String url, Map<String, String> form) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postParams(url, form, callback(body));
        app.await(() -> body[0] != null);
        return new JSONObject(body[0]);
    }

    private static BaseHttpCallback<String> callback(final String[] body) {
        return new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                body[0] = answer;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                body[0] = "{}";
            }
        };
    }

    /** The shown text view under root whose text is the given one, or null. */
    static TextView shownText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
