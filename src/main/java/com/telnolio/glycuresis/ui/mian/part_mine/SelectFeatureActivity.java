/*
 * Shows a checklist of either treatment methods or other diseases, chosen by the "title" extra,
 * and returns the checked labels to the caller. onCreate builds a fixed row list whose first entry
 * is the "none" option and hands it to FeatureSelectAdapter. It then registers a click handler
 * that keeps selectedTitles in step with the check boxes and makes row 0 exclusive of the rest.
 * Save puts selectedTitles into the result Intent and finishes with result code 300, while the
 * left icon finishes with no result.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FeatureSelectAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SelectFeatureActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.tv_right)
    private TextView rightText;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.lv_feature)
    private ListView featureList;

    private FeatureSelectAdapter adapter;
    private static final int RESULT_FEATURE = 300;
    private static final int REQUEST_FEATURE = 200;

    /**
     * Labels of the checked rows, in the order they were checked. The click handler is its only
     * writer. Nothing from the caller seeds it, so saving without any clicks returns an empty
     * list.
     */
    private ArrayList<String> selectedTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_feature);
        // Binds the @ViewInject fields. It must come after setContentView so the ids resolve in
        // the inflated layout, and before any of those fields is used below.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        // Runs after injection because it needs statusView to be bound.
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);

        // With no "title" extra the other-disease list is built, and the click handler and save
        // button take the same default.
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getString(R.string.other_disease);
        }
        TitleBarViews.setupTextTitleBar(topBar, this, this, title);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.save);
        rightText.setOnClickListener(this);

        leftIcon.setOnClickListener(this);

        // It is final so the anonymous click listener can read it. Its indexes match the adapter
        // positions that the listener receives. A title that matches neither branch below leaves
        // it empty, so the list is blank.
        final List<SimpleListDataBean> items = new ArrayList<>();

        if (getString(R.string.treatment).equals(title)) {
            // Row 0 is the "none" choice in both lists, and the click handler relies on it being
            // at index 0. Every row here passes 0 as its last argument, while the sibling screens
            // pass 1 for labels the caller already chose.
            items.add(new SimpleListDataBean("", getString(R.string.none),
                    "", 0));
            items.add(new SimpleListDataBean("", "口服药",
                    "", 0));
            items.add(new SimpleListDataBean("", "胰岛素",
                    "", 0));
            items.add(new SimpleListDataBean("", "饮食控制",
                    "", 0));
            items.add(new SimpleListDataBean("", "运动控制",
                    "", 0));
            items.add(new SimpleListDataBean("", "中成药",
                    "", 0));
        } else if (getString(R.string.other_disease).equals(title)) {
            items.add(new SimpleListDataBean("", getString(R.string.none),
                    "", 0));
            items.add(new SimpleListDataBean("", "高血压",
                    "", 0));
            items.add(new SimpleListDataBean("", "肥胖",
                    "", 0));
            items.add(new SimpleListDataBean("", "视网膜病变",
                    "", 0));
            items.add(new SimpleListDataBean("", "肾病",
                    "", 0));
            items.add(new SimpleListDataBean("", "神经病变",
                    "", 0));
            items.add(new SimpleListDataBean("", "冠心病",
                    "", 0));
            items.add(new SimpleListDataBean("", "脑血管病变",
                    "", 0));
            items.add(new SimpleListDataBean("", "颈动脉",
                    "", 0));
            items.add(new SimpleListDataBean("", "双下肢动脉病变",
                    "", 0));
            items.add(new SimpleListDataBean("", "脂肪肝",
                    "", 0));
            items.add(new SimpleListDataBean("", "胆石症",
                    "", 0));
            items.add(new SimpleListDataBean("", "高尿酸血症",
                    "", 0));
            items.add(new SimpleListDataBean("", "糖尿病足",
                    "", 0));
            items.add(new SimpleListDataBean("", "周围血管病变",
                    "", 0));
            items.add(new SimpleListDataBean("", "甲状腺",
                    "", 0));
            items.add(new SimpleListDataBean("", "酮症酸中毒",
                    "", 0));
            items.add(new SimpleListDataBean("", "尿酮",
                    "", 0));
        }

        adapter = new FeatureSelectAdapter(this, items);
        featureList.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter must report the check box itself as the clicked view. The handler
                // treats isChecked() as the state after the click.
                CheckBox checkBox = (CheckBox) view;
                // Reads the extra again with the same fallback as onCreate, so the switch sees the
                // title the list was built from.
                String title = getIntent().getStringExtra("title");
                if (title == null) {
                    title = getString(R.string.other_disease);
                }
                switch (title) {
                    // This matches the literal texts only. The list was chosen by comparing against
                    // R.string.treatment and R.string.other_disease, so each must hold the same
                    // text for clicks to be recorded.
                    case "治疗方式":
                    case "其他疾病":
                        // 勾选“无”时取消并锁定其他选项，取消勾选时恢复
                        if (position == 0) {
                            // Walks the boxes the adapter holds. When row 0 is now checked, every
                            // other checked box is unchecked and the boxes are made unclickable.
                            // When row 0 has just been unchecked, they become clickable again.
                            for (int i = 0; i < adapter.checkBoxes.size(); i++) {
                                CheckBox otherBox = adapter.checkBoxes.get(i);
                                checkBox.setClickable(true);
                                if (checkBox.isChecked()) {
                                    if (otherBox.isChecked() && !checkBox.equals(otherBox)) {
                                        otherBox.setChecked(false);
                                    }
                                    otherBox.setClickable(false);
                                } else {
                                    otherBox.setClickable(true);
                                }
                            }
                        }
                        // 存放选项
                        String firstTitle = items.get(position).getFirstTitle();
                        if (checkBox.isChecked()) {
                            if (position == 0) {
                                // Clearing drops the labels of rows the loop above just unchecked,
                                // so after choosing "none" the list holds that label alone.
                                // Example: with rows 2 and 5 saved, checking row 0 turns [row 2,
                                // row 5] into [none].
                                selectedTitles.clear();
                            }
                            // Skips a label that is already present, so repeated check events do
                            // not duplicate it.
                            if (!selectedTitles.contains(firstTitle)) {
                                selectedTitles.add(firstTitle);
                            }
                        } else {
                            // remove(Object) drops the first equal label, and the duplicate check
                            // above keeps at most one.
                            selectedTitles.remove(firstTitle);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Leaves without calling setResult, so the caller gets the default canceled
                // result.
                finish();
                break;
            case R.id.tv_right:
                String title = getIntent().getStringExtra("title");
                if (title == null) {
                    title = getString(R.string.other_disease);
                }
                // Only the literal treatment and other-disease titles return a result, under
                // "treatment" and "other_disease". For any other title, save leaves the screen open
                // and returns nothing.
                switch (title) {
                    case "治疗方式":
                    case "其他疾病":
                        Intent intent = new Intent();
                        intent.putExtra("治疗方式".equals(title) ? "treatment" : "other_disease", selectedTitles);
                        // RESULT_FEATURE is 300, not RESULT_OK, so the caller must test for that
                        // exact code.
                        setResult(RESULT_FEATURE, intent);
                        finish();
                        break;
                }
                break;
        }
    }
}
