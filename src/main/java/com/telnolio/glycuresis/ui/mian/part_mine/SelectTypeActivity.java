/*
 * Shows the treatment methods as a checklist, pre-checking those named in the "type_list" extra,
 * and returns the checked ones on save. onCreate reads the extra, initViews builds the title bar
 * and adapter, and loadItems then fills the shared items list and refreshes the adapter. That
 * order lets findTypeIndex see the extra and lets loadItems notify an adapter that already exists.
 * Save puts the checked labels under "treatment" with result code 2, and the left icon finishes
 * with no result.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FeatureCheckAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SelectTypeActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.lv_type)
    private ListView typeList;
    @ViewInject(R.id.tv_right)
    private TextView rightText;

    private ArrayList<String> selectedTypes;
    private FeatureCheckAdapter adapter;
    /**
     * Given to the adapter in initViews and filled only later in loadItems, hence the
     * notifyDataSetChanged call there.
     */
    private List<SimpleListDataBean> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
        selectedTypes = (ArrayList<String>) getIntent().getSerializableExtra("type_list");
        initViews();
        loadItems();
    }

    private void initViews() {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.save);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightText.setOnClickListener(this);
        TitleBarViews.setupIconTitleBar(topBar, this, null, "治疗方式");

        adapter = new FeatureCheckAdapter(this, items);
        // Clicks need no handling here, because the checked rows are read from the adapter only
        // when saving.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        typeList.setAdapter(adapter);
    }

    private void loadItems() {
        // Unlike the treatment list in SelectFeatureActivity, there is no "none" row. A last
        // argument of 1 marks a label found in selectedTypes.
        items.add(new SimpleListDataBean("", "口服药",
                "", findTypeIndex("口服药") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "胰岛素",
                "", findTypeIndex("胰岛素") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "饮食控制",
                "", findTypeIndex("饮食控制") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "运动控制",
                "", findTypeIndex("运动控制") == -1 ? 0 : 1));
        items.add(new SimpleListDataBean("", "中成药",
                "", findTypeIndex("中成药") == -1 ? 0 : 1));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Finishes without setResult, so the caller sees a canceled result.
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("treatment", collectTreatments());
                // Result code 2 is what the caller must match. The list goes under the "treatment"
                // key.
                setResult(2, intent);
                finish();
                break;
        }
    }

    /**
     * Returns -1 when the label is absent or when no "type_list" extra was passed.
     */
    private int findTypeIndex(String str) {
        if (selectedTypes != null) {
            return selectedTypes.indexOf(str);
        }
        return -1;
    }

    /**
     * Gathers the first title of each checked row in adapter order. The list is empty when nothing
     * is checked.
     */
    public ArrayList<String> collectTreatments() {
        ArrayList<String> mTreatmentList = new ArrayList<>();
        ArrayList<SimpleListDataBean> checkedItems = adapter.getCheckedItems();
        for (int i = 0; i < checkedItems.size(); i++) {
            mTreatmentList.add(checkedItems.get(i).getFirstTitle());
        }
        return mTreatmentList;
    }
}
