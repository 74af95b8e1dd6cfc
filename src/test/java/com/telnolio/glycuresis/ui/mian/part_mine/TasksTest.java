package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.mission.MissionActionLauncher;
import com.telnolio.glycuresis.ui.mian.part_mine.fragment.MissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tasks and the daily sign-in: today's tasks, the sign-in calendar, the actions tasks launch. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest extends MineTestBase {

    private void addTask(int type, int action, String name, int points, int max) throws Exception {
        call("/webapp/task/add", "type", String.valueOf(type), "action_type", String.valueOf(action),
                "action_name", name, "use_points", String.valueOf(points), "max_num", String.valueOf(max));
    }

    @Test
    public void todaysTasksShowTheirProgressAndATaskOpensItsScreen() throws Exception {
        addTask(1, 1, "每日签到", 2, 1);
        addTask(1, 12, "阅读文章", 1, 5);
        signUp("13800000071");
        call("/webapp/task/task", "action_type", "12");

        TodayMissionActivity today = launch(TodayMissionActivity.class);
        app.await(() -> "1".equals(((TextView) today.findViewById(R.id.tv_today_integral)).getText().toString()));
        ViewPager pager = today.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        MissionFragment daily = null;
        for (Fragment fragment : today.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == 1) {
                daily = (MissionFragment) fragment;
            }
        }
        EasyRecyclerView tasks = daily.getView().findViewById(R.id.recycler_view);
        app.await(() -> tasks.getRecyclerView().getAdapter().getItemCount() == 2);
        View sign = row(tasks, 0);
        View read = row(tasks, 1);
        assertEquals("阅读文章", ((TextView) read.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1/5", ((Button) read.findViewById(R.id.btn_complete)).getText().toString());
        assertEquals("去做任务", ((Button) sign.findViewById(R.id.btn_complete)).getText().toString());

        sign.findViewById(R.id.btn_complete).performClick();
        assertEquals(DailySignActivity.class.getName(), nextStarted(today).getComponent().getClassName());
    }

    @Test
    public void signingInMarksTodayCountsTheDaysAndIsDoneOnceADay() throws Exception {
        addTask(1, 1, "每日签到", 2, 1);
        signUp("13800000072");
        DailySignActivity sign = launch(DailySignActivity.class);
        app.await(() -> "0".equals(((TextView) sign.findViewById(R.id.tv_total_sign_day)).getText().toString()));

        click(sign, R.id.btn_sign_today);
        app.await(() -> "1".equals(((TextView) sign.findViewById(R.id.tv_total_sign_day)).getText().toString()));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("2积分", ((TextView) success.findViewById(R.id.tv_get_integral)).getText().toString());
        assertEquals("1", ((TextView) sign.findViewById(R.id.tv_continue_sign_day)).getText().toString());
        Button button = sign.findViewById(R.id.btn_sign_today);
        assertEquals(sign.getString(R.string.sign_in_finish), button.getText().toString());
        assertFalse(button.isEnabled());
        View todayCell = cellOf(sign.findViewById(R.id.sign_view), "今日");
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.iv_date).getVisibility());

        String again = callRefused("/webapp/task/task", "action_type", "1");
        assertEquals("总任务次数已达上限", again);
    }

    @Test
    public void aTaskOpensItsScreenOnlyWhileNotDoneUnlessOpenedSilently() throws Exception {
        TodayMissionActivity host = launch(TodayMissionActivity.class);
        MissionBean.ActionBean pending = new Gson().fromJson("{\"action_type\":15,\"status\":0}", MissionBean.ActionBean.class);
        MissionBean.ActionBean done = new Gson().fromJson("{\"action_type\":15,\"status\":1}", MissionBean.ActionBean.class);
        MissionActionLauncher.launchAction(host, pending);
        assertEquals(FeedBackActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        MissionActionLauncher.launchAction(host, done);
        assertNull(nextStarted(host));
        MissionActionLauncher.launchActionSilently(host, done);
        assertEquals(FeedBackActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /** The day cell whose date reads text. */
    private static View cellOf(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView date = child.findViewById(R.id.tv_date);
                if (date != null && date.getParent() == child && text.equals(date.getText().toString())) {
                    return child;
                }
                View found = cellOf(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
