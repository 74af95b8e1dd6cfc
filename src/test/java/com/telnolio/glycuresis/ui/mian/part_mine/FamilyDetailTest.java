package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ChooseTypePopup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A family member's glucose data over the last days, their note name, leaving the family. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailTest extends MineTestBase {

    private JSONObject member;

    private FamilyDetailActivity openMember() throws Exception {
        member = signUp("13800000041");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        call("/webapp/Bloodglucoserecordingindex/add", "glucose", "5.5", "time_slot", "random", "measurement_time", now);
        call("/webapp/Bloodglucoserecordingindex/add", "glucose", "15.2", "time_slot", "random", "measurement_time", now);
        signUp("13800000042");
        call("/webapp/User/setFamily", "call", "外婆", "mobile", "13800000041", "is_start", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class)
                .putExtra("record_family_id", String.valueOf(member.get("id")))
                .putExtra("nickName", "").putExtra("sex", 2).putExtra("call", "外婆");
        return launch(FamilyDetailActivity.class, intent);
    }

    @Test
    public void aMembersReadingsOfTheWeekAreCountedAndTabled() throws Exception {
        FamilyDetailActivity detail = openMember();
        LinearLayout high = detail.findViewById(R.id.linear_high);
        app.await(() -> ((TextView) high.getChildAt(0)).getText().toString().startsWith("1"));
        assertTrue(((TextView) ((LinearLayout) detail.findViewById(R.id.linear_normal)).getChildAt(0)).getText().toString().startsWith("1"));
        assertEquals("外婆", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        // The table comes with an answer of its own: one row a day of the week.
        ListView table = detail.findViewById(R.id.lv_glucose_record);
        app.await(() -> table.getAdapter().getCount() == 7);
    }

    @Test
    public void aMemberWithNoReadingsIsNamedAndTabled() throws Exception {
        member = signUp("13800000043");
        signUp("13800000044");
        call("/webapp/User/setFamily", "call", "外公", "mobile", "13800000043", "is_start", "0");
        FamilyDetailActivity detail = launch(FamilyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class)
                        .putExtra("record_family_id", String.valueOf(member.get("id")))
                        .putExtra("nickName", "").putExtra("sex", 1).putExtra("call", "外公"));
        app.await(() -> "外公".equals(((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString()));
        ListView table = detail.findViewById(R.id.lv_glucose_record);
        app.await(() -> table.getAdapter().getCount() == 7);
    }

    @Test
    public void aMemberIsRenamedWithOneToEightCharactersAndCanBeLeft() throws Exception {
        FamilyDetailActivity detail = openMember();
        click(detail, R.id.iv_right);
        ((ChooseTypePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).contentView
                .findViewById(R.id.settings).performClick();
        answerInputDialog("一二三四五六七八九");
        assertEquals("请输入1-8个字", latestToast());
        answerInputDialog("老外婆");
        app.await(() -> "老外婆".equals(app.server().records("webapp/user/family").get(0).get("call")));

        click(detail, R.id.iv_right);
        ((ChooseTypePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).contentView
                .findViewById(R.id.ability_logout).performClick();
        confirmDialog();
        app.await(() -> app.server().records("webapp/user/family").isEmpty());
        app.await(detail::isFinishing);
    }
}
