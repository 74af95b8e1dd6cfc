/*
 * Lets the user tick other diseases and type free text, then hands both back on save. Rows start
 * checked according to the "other_list" extra. onCreate reads that extra, onLoad wires the title
 * bar, the FeatureSelectAdapter2 list and a character counter, and initData fills the shared items
 * list and refreshes the adapter. On save, the checked labels go back in the result Intent under
 * "other_disease" with result code 4, and the typed text is posted separately on the default
 * EventBus.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FeatureSelectAdapter2;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectFeaturePlusActivity extends AppNotiBarActivityParent implements View.OnClickListener,
        Lifecycle {

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.lv_feature)
    private ListViewInScrollView featureList;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.et_add)
    private EditText inputEdit;
    @ViewInject(R.id.tv_input_num)
    private TextView inputCount;

    /**
     * Backing list handed to the adapter in onLoad but filled only afterwards in initData. That is
     * why initData ends with notifyDataSetChanged.
     */
    private List<SimpleListDataBean> items = new ArrayList<>();
    private boolean changed;
    private String title4;
    /**
     * Labels chosen earlier, passed in as "other_list". It is null when the extra is absent, and
     * findOtherIndex then treats every label as unchosen.
     */
    private ArrayList<String> otherList;
    private ConfirmDialog extraView;
    private Context context = this;
    private FeatureSelectAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_feature);
        x.view().inject(this);
        // Must be read before initData, whose findOtherIndex calls look labels up in this list.
        otherList = (ArrayList<String>) getIntent().getSerializableExtra("other_list");
        // onLoad has to run first because it creates the adapter that initData notifies.
        onLoad();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Logs the checked rows, then leaves through onBackPressed without setting a
                // result.
                LogUtils.logInfo("select size is --- > " + adapter.getCheckedItems());
                onBackPressed();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("other_disease", collectSelected());
                setResult(4, intent);
                // The typed text travels as a FirstEvent tagged "other_diseases_bc" rather than in
                // the Intent. It is posted on every save, before finish.
                EventBus.getDefault().post(new FirstEvent("other_diseases_bc", inputEdit.getText().toString()));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoad() {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.save);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightText.setOnClickListener(this);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.other_disease));

        adapter = new FeatureSelectAdapter2(this, items);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records that the selection was touched. The checked rows themselves are
                // read back from the adapter when saving.
                changed = true;
            }
        });
        featureList.setAdapter(adapter);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the typed length capped at 50: 12 characters shows 12, and 63 shows 50.
                // s.length() counts UTF-16 chars.
                int length = s.length();
                if (length >= 50) {
                    length = 50;
                }
                inputCount.setText("" + length);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        // Each row's last argument is 1 when its label is in otherList (exact string match) and 0
        // otherwise. No "none" row exists here. A label in otherList that has no row here is never
        // returned, because only checked rows are collected.
        items.add(new SimpleListDataBean("", "高血压",
                "", findOtherIndex("高血压") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "肥胖",
                "", findOtherIndex("肥胖") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "视网膜病变",
                "", findOtherIndex("视网膜病变") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "肾病",
                "", findOtherIndex("肾病") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "神经病变",
                "", findOtherIndex("神经病变") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "冠心病",
                "", findOtherIndex("冠心病") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "脑血管病变",
                "", findOtherIndex("脑血管病变") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "颈动脉",
                "", findOtherIndex("颈动脉") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "双下肢动脉病变",
                "", findOtherIndex("双下肢动脉病变") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "脂肪肝",
                "", findOtherIndex("脂肪肝") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "胆石症",
                "", findOtherIndex("胆石症") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "胆囊炎",
                "", findOtherIndex("胆囊炎") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "高尿酸血症",
                "", findOtherIndex("高尿酸血症") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "糖尿病足",
                "", findOtherIndex("糖尿病足") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "周围血管病变",
                "", findOtherIndex("周围血管病变") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "甲状腺",
                "", findOtherIndex("甲状腺") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "酮症酸中毒",
                "", findOtherIndex("酮症酸中毒") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "尿酮",
                "", findOtherIndex("尿酮") == -1 ? 0 : 1));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh list of first titles from the adapter's checked rows, in the order
     * getCheckedItems gives them. The list is empty when nothing is checked.
     */
    public ArrayList<String> collectSelected() {
        ArrayList<String> selectedList = new ArrayList<>();
        ArrayList<SimpleListDataBean> checkedItems = adapter.getCheckedItems();
        for (int i = 0; i < checkedItems.size(); i++) {
            selectedList.add(checkedItems.get(i).getFirstTitle());
        }
        return selectedList;
    }

    /**
     * Returns the label's index in otherList, or -1. Callers only compare the result with -1, so
     * any index just means the label is present. A null list counts as no match for every label.
     */
    private int findOtherIndex(String str) {
        if (otherList != null) {
            return otherList.indexOf(str);
        }
        return -1;
    }
}
