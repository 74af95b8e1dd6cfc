package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.CodecUtil;

import org.json.JSONObject;

/** What the knowledge tests share: a signed-in user; the text a screen shows. */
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
