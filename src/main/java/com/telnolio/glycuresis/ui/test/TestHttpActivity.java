/*
 * Activity for trying HttpHelper by hand. The user types a URL into one of two fields and taps
 * post or get, and the response text appears in the result view. Post sends a JSON object, and get
 * sends the same four keys as a string map. Both callbacks cast the response to String and ignore
 * errors.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TestHttpActivity extends AppCompatActivity{

    @ViewInject(R.id.et_post)
    private EditText postInput;

    @ViewInject(R.id.btn_post)
    private Button postButton;

    @ViewInject(R.id.et_get)
    private EditText getInput;

    @ViewInject(R.id.btn_get)
    private Button getButton;

    @ViewInject(R.id.tv_result)
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_http);
        x.view().inject(this);
    }

    @Event({R.id.btn_post,R.id.btn_get})
    private void onRequestClick(View view){
        switch (view.getId()){
            case R.id.btn_post:
                String url = postInput.getText().toString();
                JSONObject data = new JSONObject();
                // JSONObject.put throws only for cases such as a null key or a non-finite number,
                // so with these fixed strings the catch is not expected to run.
                try {
                    data.put("appkey","YOUR_APPKEY");
                    data.put("sign","");
                    data.put("format","json");
                    data.put("idcard","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // postJson declares JSONException itself, so it needs its own try; if it throws,
                // no request is sent and only the stack trace is printed.
                try {
                    HttpHelper.postJson(url, data, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object response) {
                            // The cast relies on HttpHelper handing the body over as a String; any
                            // other type throws ClassCastException here.
                            showResult((String)response);
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_get:
                String path = getInput.getText().toString();
                // The same keys and values as the POST body, given to getParams as a map.
                Map<String,String> parames = new HashMap<>();
                parames.put("appkey","YOUR_APPKEY");
                parames.put("sign","");
                parames.put("format","json");
                parames.put("idcard","");
                HttpHelper.getParams(path, parames, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object response) {
                        showResult((String)response);
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {

                    }
                });
                break;
        }

    }

    /**
     * Replaces any earlier result instead of appending to it.
     */
    protected void showResult(String msg){
        resultText.setText(msg);
    }
}
