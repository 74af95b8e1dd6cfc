/*
 * Lets the user pick one of four labour intensity levels and returns the pick to the calling
 * screen. The caller's current choice arrives in the "labour_strength_key" extra and marks the
 * matching row with count 1. A tap sets count 1 on the tapped row and 0 on the others, puts that
 * row's first title under "selectStr", and finishes with RESULT_CODE.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CheckableListAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class LabourStrengthChooseActivity extends AppNotiBarActivityParent {

    /**
     * Sent back through setResult together with the chosen title.
     */
    public static final int RESULT_CODE = 0x01;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;

    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.lv_choose)
    private ListView choiceList;
    private boolean selected;

    private  List<SimpleListDataBean> items=new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private CheckableListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_strength_choose);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
        titleView.setText(R.string.labour_strength);
        // The launching intent must carry extras: getExtras returns null when there are none, and
        // the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("labour_strength_key");

        // Each row gets an image URL, a title, a subtitle, and 1 when its title equals the
        // passed-in value, else 0. A null or unmatched value leaves every row at 0.
        items.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.relax_status),
                getString(R.string.lie_in_bed),getString(R.string.relax_status).equals(str)?1:0));
        items.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.light_labour),
                getString(R.string.office_teacher),getString(R.string.light_labour).equals(str)?1:0));
        items.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.middle_labour),
                getString(R.string.student_driver),getString(R.string.middle_labour).equals(str)?1:0));
        items.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.weight_labour),
                getString(R.string.construction),getString(R.string.weight_labour).equals(str)?1:0));

        adapter=new CheckableListAdapter(this, items);
        choiceList.setAdapter(adapter);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the adapter position into a child index among the rows on screen. When the
                // last visible position is at or past the child count, the index is counted back
                // from the last child. Example: 10 children, last visible 14, tap at 12 gives
                // 10-1-(14-12)=7. The index is only used to check that a row view exists.
                int visiblePosition = choiceList.getLastVisiblePosition();
                int count = choiceList.getChildCount();
                int clickedPos;
                if (visiblePosition >= count) clickedPos = choiceList.getChildCount() - 1 - (visiblePosition - position);
                else  clickedPos = position;
                // The cast requires each row's root view to be a RelativeLayout.
                RelativeLayout layout = parent != null ? (RelativeLayout) parent.getChildAt(clickedPos) : null;
                if (layout != null) {
                    for (int j = 0; j < items.size(); j++) {
                        // The matching row sets the result and calls finish, which only schedules
                        // closing, so the loop still resets the other rows and
                        // notifyDataSetChanged still runs.
                        if(j==position) {
                            items.get(j).setCount(1);
                            Intent data = new Intent();
                            data.putExtra("selectStr", items.get(position).getFirstTitle());
                            setResult(RESULT_CODE,data);
                            finish();
                        }
                        else {
                            items.get(j).setCount(0);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }
            }
        };

        choiceList.setOnItemClickListener(listener);
    }

    /**
     * Bound to the back icon through the xUtils Event annotation; the switch only handles iv_left,
     * which closes the screen without setting a result.
     */
    @Event(R.id.iv_left)
    private void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
