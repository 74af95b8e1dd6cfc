package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CookBookAdapter;
import com.telnolio.glycuresis.bean.CookBookBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recipes of a cooker (the "INTENT_EQUIPMENT" extra); tapping one opens its detail, from which
 * it is sent to the device of "INTENT_MAC" as its cooking preference. Opened for the cloud menu and
 * for changing the preference alike.
 */
public class CookPreferActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private String mac;
    private List<CookBookBean> cookBooks = new ArrayList<>();
    private CookBookAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_prefer);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.yun_cloud_menu);
        mac = getIntent().getStringExtra("INTENT_MAC");

        adapter = new CookBookAdapter(this, cookBooks);
        adapter.setItemListener(new ItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Intent intent = new Intent(CookPreferActivity.this, CookPreferDetailActivity.class);
                intent.putExtra("INTENT_MAC", mac);
                intent.putExtra("id", cookBooks.get(position).id);
                startActivity(intent);
            }

            @Override
            public void onItemDeselected(View view, int position) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadCookBooks(getIntent().getStringExtra("INTENT_EQUIPMENT"));
    }

    private void loadCookBooks(String equipment) {
        Map<String, String> params = new HashMap<>();
        params.put("equipment", equipment);
        params.put("tag", "5");
        params.put("page_num", "1");
        params.put("page_size", "20");
        HttpHelper.postBody("http://api.cookhub.example/webapp/Cookindex/index", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                try {
                    JSONArray array = new JSONObject((String) result).getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        CookBookBean cookBook = new CookBookBean();
                        cookBook.id = item.optInt("id");
                        cookBook.title = item.optString("name");
                        cookBook.imgUrl = item.optString("image_id_cover");
                        cookBook.describe = item.optString("abstract");
                        cookBook.calories = item.optString("allenergykcal");
                        cookBooks.add(cookBook);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Event({R.id.iv_left})
    private void onViewClicked(View view) {
        onBackPressed();
    }
}
