/*
 * Shows rice types from a shared constant list and lets the user pick one, returning the choice to
 * the caller. onCreate builds the list, then onLoad checks the entry whose name matches the
 * "targetName" extra. A tap checks only that entry, waits 500 ms so the mark is visible, then
 * returns result code 2 with a "name" extra and finishes. The check flags live on the shared list
 * objects, so onDestroy clears them for the next opening.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.RiceTypeAdapter;
import com.telnolio.glycuresis.bean.RiceTypeBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 选择大米类型的页面。
 */
public class SelectRiceTypeActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;

    @ViewInject(R.id.lv_rice_type)
    private ListView riceTypeListView;

    private RiceTypeAdapter riceTypeAdapter;
    /**
     * This is a reference to the same list as AppConstants.RICE_TYPES, not a copy, so isCheck
     * changes made here are seen wherever that constant is used.
     */
    private List<RiceTypeBean> riceTypes = AppConstants.RICE_TYPES;
    private String selectedName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_rice_type);
        // Must run after setContentView so that the annotated views exist; the fields stay null
        // until then.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        tvCenter.setText(R.string.rice_type);

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_top_tips_green);

        riceTypeAdapter = new RiceTypeAdapter(this, riceTypes);
        riceTypeListView.setAdapter(riceTypeAdapter);
        riceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clearing every flag first keeps at most one entry checked; for example, tapping
                // position 2 after 0 leaves only 2 marked.
                for(RiceTypeBean bean : riceTypes){
                    bean.isCheck = false;
                }
                riceTypes.get(position).isCheck = true;
                riceTypeAdapter.notifyDataSetChanged();
                // 稍等片刻再返回所选的类型
                riceTypeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position is captured as final so the delayed task returns the entry
                        // tapped, not a later one.
                        setResult(2, new Intent().putExtra("name", riceTypes.get(position).name));
                        finish();
                    }
                }, 500);
            }
        });
        try {
            // Any exception while reading the extra or matching names is printed, and the screen
            // still opens with nothing preselected.
            onLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoad() {
        selectedName = getIntent().getStringExtra("targetName");
        if (selectedName == null) {
            // A missing extra becomes an empty string, so the name comparison below runs on a
            // non-null value.
            selectedName = "";
        }
        for (RiceTypeBean bean : riceTypes) {
            if (bean.name.equals(selectedName)) {
                bean.isCheck = true;
                // Only the first entry with a matching name is checked.
                break;
            }
        }
        riceTypeAdapter.notifyDataSetChanged();
    }

    @Event({R.id.iv_left, R.id.iv_right})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:// 显示说明对话框
                final ConfirmDialog cd = new ConfirmDialog(this);
                // The dialog serves only as an information popup; the confirm callback just closes
                // it.
                cd.setHideButtons(true);
                cd.setMessageLayout(getString(R.string.desc_for_rote_of_hy), Gravity.LEFT, DensityUtils.dip2px(this, 0.0F));
                cd.setYesButton(getString(R.string.kwoned), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cd.dismiss();
                    }
                });
                cd.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 列表是共享的，退出时清除选中状态
        for(RiceTypeBean bean : riceTypes){
            bean.isCheck = false;
        }
        super.onDestroy();
    }
}
