package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the message, meter and address tests share: a user signed up on the server stand-in, the
 * test's own data posted there first through the app's HTTP layer, and the rows of the lists.
 */
final class MessagesData {
    static final String SERVER = "http://api.app.example";

    private MessagesData() {
    }

    /** Signs a phone up on the stand-in and makes it the app's user, as a login does. */
    static JSONObject signIn(AppServerRule app, String phone) throws Exception {
        JSONObject user = SignUps.register(app.server(), phone);
        User.getInstance().initUser(user.toString());
        return user;
    }

    /** Stores a record on the stand-in as JSON (nested objects stay objects); returns the answer. */
    static String post(AppServerRule app, String path, JSONObject record) throws Exception {
        return answer(app, callback -> HttpHelper.postJson(SERVER + path, record, callback));
    }

    /** Sends a form as the mall's screens do (signed). */
    static void postSigned(AppServerRule app, String url, Map<String, String> form) throws Exception {
        assertTrue("no answer from " + url, !answer(app, callback -> HttpHelper.postSigned(url, form, callback)).isEmpty());
    }

    /** Runs the request and waits for its answer ("" for a refused one). */
    private static String answer(AppServerRule app, Request request) throws Exception {
        final String[] body = new String[1];
        request.send(new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                body[0] = answer;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                body[0] = "";
            }
        });
        app.await(() -> body[0] != null);
        return body[0];
    }

    private interface Request {
        void send(BaseHttpCallback<String> callback) throws Exception;
    }

    /** The rows of data a list holds now (headers and footers left out). */
    static int rows(View list) {
        RecyclerView.Adapter<?> adapter = recycler(list).getAdapter();
        if (adapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter<?>) adapter).getAllData().size();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row view at the position, laid out as the list shows it. */
    static ViewGroup row(View list, int position) {
        RecyclerView recycler = recycler(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 4000);
        return (ViewGroup) recycler.getLayoutManager().findViewByPosition(position);
    }

    private static RecyclerView recycler(View list) {
        return list instanceof EasyRecyclerView ? ((EasyRecyclerView) list).getRecyclerView() : (RecyclerView) list;
    }
}
