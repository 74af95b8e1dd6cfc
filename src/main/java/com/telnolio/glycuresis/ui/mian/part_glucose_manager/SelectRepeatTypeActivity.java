/*
 * Edits the set of weekdays on which a reminder repeats. It reads a string list from the "list"
 * extra and ticks the matching day boxes. A tap on a day label toggles its box. On back or the
 * left icon it returns the ticked days as a new "list" extra with RESULT_CODE_REPEAT. The returned
 * strings come from AddTimedReminderActivity.weekDays by box index, so the seven boxes, the seven
 * labels and that array must share one day order.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SelectRepeatTypeActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;

    @ViewInject(R.id.tv_monday)
    private TextView tvMonday;
    @ViewInject(R.id.tv_tuesday)
    private TextView tvTuesday;
    @ViewInject(R.id.tv_wednesday)
    private TextView tvWednesday;
    @ViewInject(R.id.tv_thursday)
    private TextView tvThursday;
    @ViewInject(R.id.tv_friday)
    private TextView tvFriday;
    @ViewInject(R.id.tv_saturday)
    private TextView tvSaturday;
    @ViewInject(R.id.tv_sunday)
    private TextView tvSunday;
    @ViewInject(R.id.cb_monday)
    private CheckBox cbMonday;
    @ViewInject(R.id.cb_tuesday)
    private CheckBox cbTuesday;
    @ViewInject(R.id.cb_wednesday)
    private CheckBox cbWednesday;
    @ViewInject(R.id.cb_thursday)
    private CheckBox cbThursday;
    @ViewInject(R.id.cb_friday)
    private CheckBox cbFriday;
    @ViewInject(R.id.cb_saturday)
    private CheckBox cbSaturday;
    @ViewInject(R.id.cb_sunday)
    private CheckBox cbSunday;
    public static final int REQUEST_CODE_REPEAT = 100;
    public static final int RESULT_CODE_REPEAT = 101;
    /**
     * Holds the incoming days on start and is rebuilt from the boxes on back.
     */
    private ArrayList<String> selectedRepeats = new ArrayList<>();


    /**
     * Both arrays are filled in initCheckBoxes in the same order, so entry i of each belongs to
     * the same day.
     */
    private CheckBox[] checkBoxes;
    private TextView[] dayTextViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logHttpInfoChunked("select"+getTaskId());
        setContentView(R.layout.activity_select_repeat_type);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        selectedRepeats.clear();
        ArrayList<String> allItems = getIntent().getStringArrayListExtra("list");
        selectedRepeats.addAll(allItems);
        onLoad();
        initCheckBoxes();
    }


    private void onLoad() {
        tvCenter.setText(getString(R.string.repeat_type));
        ivLeft.setOnClickListener(this);
    }

    private void initCheckBoxes() {
        checkBoxes = new CheckBox[]{cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday};
        dayTextViews = new TextView[]{tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday};
        int j = 0;

        for (int i = 0; i < dayTextViews.length; i++) {
            // Both lists are walked in step, and a box is ticked only when its label, minus the
            // first character, equals the next unmatched entry. With entries for Monday and
            // Wednesday: i=0 matches j=0, i=1 does not match, i=2 matches j=1, and the rest stay
            // unticked once j reaches 2. The incoming list must follow the labels' order;
            // Wednesday listed before Monday leaves Monday unticked.
            if (j < selectedRepeats.size() && dayTextViews[i].getText().toString().substring(1).equals(selectedRepeats.get(j))) {
                checkBoxes[i].setChecked(true);
                j++;
            } else {
                checkBoxes[i].setChecked(false);
            }
            dayTextViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_monday:
                // Each case index matches the order of the checkBoxes array built in
                // initCheckBoxes.
                checkBoxes[0].setChecked(!checkBoxes[0].isChecked());
                break;
            case R.id.tv_tuesday:
                checkBoxes[1].setChecked(!checkBoxes[1].isChecked());
                break;
            case R.id.tv_wednesday:
                checkBoxes[2].setChecked(!checkBoxes[2].isChecked());
                break;
            case R.id.tv_thursday:
                checkBoxes[3].setChecked(!checkBoxes[3].isChecked());
                break;
            case R.id.tv_friday:
                checkBoxes[4].setChecked(!checkBoxes[4].isChecked());
                break;
            case R.id.tv_saturday:
                checkBoxes[5].setChecked(!checkBoxes[5].isChecked());
                break;
            case R.id.tv_sunday:
                checkBoxes[6].setChecked(!checkBoxes[6].isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the left icon end here, so leaving always returns the
        // current ticks.
        selectedRepeats.clear();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                // Names are taken by box index, and with no box ticked an empty list is returned.
                selectedRepeats.add(AddTimedReminderActivity.weekDays[i]);
            }
        }
        Intent intent = new Intent(this, AddTimedReminderActivity.class);
        intent.putStringArrayListExtra("list", selectedRepeats);
        setResult(RESULT_CODE_REPEAT, intent);
        // super.onBackPressed is not called; finish closes the screen once the result is set.
        finish();
    }
}
