package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/** What the consult tests share: their own data posted to the server stand-in, a signed-in user. */
final class ConsultData {

    private ConsultData() {
    }

    /** Stores a record on the stand-in through the app's own HTTP layer, as JSON; returns it as stored. */
    static JSONObject post(AppServerRule server, String url, JSONObject record) throws Exception {
        final String[] answer = new String[1];
        HttpHelper.postJson(url, record, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String body) {
                answer[0] = body;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                answer[0] = "{}";
            }
        });
        server.await(() -> answer[0] != null);
        return new JSONObject(answer[0]).optJSONObject("result");
    }

    /**
     * Signs a phone up on the stand-in and signs the app in with it, as the app's login does, on
     * a device without an earlier test's local database and chats: xUtils keeps the database it
     * opened open, and the in-memory chat keeps each user name's conversations.
     */
    static JSONObject signIn(AppServerRule server, String phone) throws Exception {
        Field daoMap = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
        daoMap.setAccessible(true);
        Map<?, ?> databases = (Map<?, ?>) daoMap.get(null);
        for (Object database : new ArrayList<>(databases.values())) {
            ((Closeable) database).close();
        }
        databases.clear();
        Field conversations = EMChatManager.class.getDeclaredField("conversationsByUser");
        conversations.setAccessible(true);
        ((Map<?, ?>) conversations.get(EMClient.getInstance().chatManager())).clear();
        JSONObject user = SignUps.register(server.server(), phone);
        User.getInstance().initUser(user.toString());
        return user;
    }

    /** The row at the position of a list on screen, laid out as the screen draws it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first view under root of the given type showing the text (any text when it is null). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
