package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ChatListAdapter;
import com.telnolio.glycuresis.bean.TuringRobotsBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 智能咨询: 向图灵机器人提问, 自己的问题和机器人的回答按对话列表显示.
 */
public class TuringRobotsActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.lv_chat)
    private ListView chatListView;
    @ViewInject(R.id.et_send)
    private EditText sendEdit;
    @ViewInject(R.id.btn_send)
    private Button sendButton;

    private List<TuringRobotsBean> messages = new ArrayList<>();
    private ChatListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turing_robots);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.auto_consult));
        adapter = new ChatListAdapter(this, messages);
        chatListView.setAdapter(adapter);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_send:
                String question = sendEdit.getText().toString().trim();
                if (question.equals("")) {
                    return;
                }
                sendEdit.setText("");
                addMessage(ChatListAdapter.TYPE_OUT, question);
                ask(question);
                break;
        }
    }

    private void addMessage(int type, String text) {
        messages.add(new TuringRobotsBean(type, text));
        adapter.notifyDataSetChanged();
        chatListView.setSelection(messages.size() - 1);
    }

    /**
     * 机器人的回答在 "text" 中, 没有回答时不显示
     */
    private void ask(String question) {
        Map<String, String> params = new HashMap<>();
        params.put("info", question);
        params.put("userid", User.getInstance().getId() + "");
        HttpHelper.postParams("http://api.turing-robot.example/openapi/api", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                try {
                    String answer = new JSONObject((String) object).optString("text");
                    if (!answer.equals("")) {
                        addMessage(ChatListAdapter.TYPE_IN, answer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
