/*
 * The action type of a mission action is turned into a screen to open, or, for type 17, into a
 * task submitted through TaskReporter. launchAction acts only when the action's status is 0. For
 * types 1 to 15 it also records a click code. For types 3, 18 and 25 it posts a FirstEvent through
 * EventBus after starting MainActivity. launchActionSilently ignores status and records no clicks.
 * It has no case for 17, opens KnowledgeActivity for 13 without the "id" extra, and posts
 * "from_fragment4" instead of "from_mission" for 3. Types with no case in either switch do
 * nothing.
 */
package com.telnolio.glycuresis.mission;

import android.app.Activity;
import android.content.Intent;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddBloodPressureRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddCheckListActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlycosylatedHemoglobinActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.RecordEatingActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.AddDynamicActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_home.KnowledgeActivity;
import com.telnolio.glycuresis.ui.mian.part_home.NoviceTaskActivity;
import com.telnolio.glycuresis.ui.mian.part_home.RecordSportActivity;
import com.telnolio.glycuresis.ui.mian.part_home.SelectGlucoseDeviceActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.DailySignActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.FeedBackActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.PerfectInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RecommendFriendActivity;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

public class MissionActionLauncher {

    /**
     * The Activity is used both to start screens and as the context for click tracking.
     */
    public static void launchAction(Activity context, MissionBean.ActionBean missionBean) {
        // A null action does nothing and throws nothing.
        if(missionBean == null) return;
        int actionType = missionBean.getAction_type();
        int status = missionBean.getStatus();
        // Types 20 to 22, and any type with no case, fall through the switch with no effect.
        switch (actionType) {
            case 1:
                // Every case has the same guard: only status 0 does anything, and any other status
                // leaves the case silent.
                if (status == 0) {
                    context.startActivity(new Intent(context, DailySignActivity.class));
                    EventTracker.markClick(context,"004-10-20");
                }
                break;
            case 2:
                if (status == 0) {
                    context.startActivity(new Intent(context, NoviceTaskActivity.class));
                    EventTracker.markClick(context,"004-10-21");
                }
                break;
            case 3:
                if (status == 0) {
                    // EventBus.post reaches only subscribers registered when it runs, and
                    // startActivity returns before the new screen is created.
                    context.startActivity(new Intent(context, MainActivity.class));
                    EventTracker.markClick(context,"004-10-07");
                    EventBus.getDefault().post(new FirstEvent("from_mission"));
                }
                break;
            case 4:
                // Types 4 and 5 open the same device-selection screen and differ only in their
                // click code.
                if (status == 0) { //连接设备
                    context.startActivity(new Intent(context, SelectGlucoseDeviceActivity.class));
                    EventTracker.markClick(context,"004-10-08");
                }
                break;
            case 5:
                if (status == 0) { //连接设备
                    context.startActivity(new Intent(context, SelectGlucoseDeviceActivity.class));
                    EventTracker.markClick(context,"004-10-09");
                }
                break;
            case 6:
                if (status == 0) { //血糖
                    context.startActivity(new Intent(context, AddGlucoseRecordActivity.class));
                    EventTracker.markClick(context,"004-10-10");
                }
                break;
            case 7:
                if (status == 0) { //记录饮食
                    context.startActivity(new Intent(context, RecordEatingActivity.class));
                    EventTracker.markClick(context,"004-10-11");
                }
                break;
            case 8:
                if (status == 0) { //记录运动
                    context.startActivity(new Intent(context, RecordSportActivity.class));
                    EventTracker.markClick(context,"004-10-12");
                }
                break;
            case 9:
                if (status == 0) { //血压
                    context.startActivity(new Intent(context, AddBloodPressureRecordActivity.class));
                    EventTracker.markClick(context,"004-10-13");
                }
                break;
            case 10:
                if (status == 0) { //糖化血红蛋白
                    context.startActivity(new Intent(context, AddGlycosylatedHemoglobinActivity.class));
                    EventTracker.markClick(context,"004-10-14");
                }
                break;
            case 11:
                if (status == 0) { //健康体检
                    context.startActivity(new Intent(context, AddCheckListActivity.class));
                    EventTracker.markClick(context,"004-10-15");
                }
                break;
            case 12:
                // Type 12 opens KnowledgeActivity with no extras; type 13 below adds one.
                if (status == 0) {
                    context.startActivity(new Intent(context, KnowledgeActivity.class));
                    EventTracker.markClick(context,"004-10-16");
                }
                break;
            case 13:
                if (status == 0) {
                    // Same screen as type 12, plus an integer "id" extra of 100.
                    Intent lookKnowledgeIntent = new Intent(context, KnowledgeActivity.class);
                    lookKnowledgeIntent.putExtra("id", 100);
                    context.startActivity(lookKnowledgeIntent);
                    EventTracker.markClick(context,"004-10-17");
                }
                break;
            case 14:
                if (status == 0) {
                    context.startActivity(new Intent(context, CaptureActivity.class));
                    EventTracker.markClick(context,"004-10-18");
                }
                break;
            case 15:
                if (status == 0) {
                    context.startActivity(new Intent(context, FeedBackActivity.class));
                    EventTracker.markClick(context,"004-10-19");
                }
                break;
            case 16:
                // Types 16 and 23 open the same screen; neither records a click.
                if (status == 0) { //发布血糖动态
                    context.startActivity(new Intent(context, AddDynamicActivity.class));
                }
                break;
            case 17:
                if (status == 0) {
                    // Type 17 opens no screen. It submits task 17 through the shared TaskReporter
                    // with this activity.
                    TaskReporter.getInstance().submitTask(17, context);
                }
                break;
            case 18:
                if (status == 0) { //社交动态
                    // Types 18 and 25 do the same thing: open MainActivity and post
                    // "social_dynamic".
                    context.startActivity(new Intent(context, MainActivity.class));
                    EventBus.getDefault().post(new FirstEvent("social_dynamic"));
                }
                break;
            case 19:
                if (status == 0) { //推荐好友
                    context.startActivity(new Intent(context, RecommendFriendActivity.class));
                }
                break;

            case 23:
                if (status == 0) {
                    context.startActivity(new Intent(context, AddDynamicActivity.class));
                }
                break;
            case 24:
                if (status == 0) {
                    context.startActivity(new Intent(context, PerfectInformationActivity.class));
                }
                break;
            case 25:
                if (status == 0) {
                    context.startActivity(new Intent(context, MainActivity.class));
                    EventBus.getDefault().post(new FirstEvent("social_dynamic"));
                }
                break;
            case 26:
                if (status == 0) {
                    // Opens the current user's own homepage by passing that user's id with
                    // role_type 0.
                    Intent newIntent = new Intent(context, HomepageActivity.class);
                    newIntent.putExtra("user_id", User.getInstance().getId());
                    newIntent.putExtra("role_type",0);
                    context.startActivity(newIntent);
                }
                break;
        }
    }

    /**
     * Same mapping with no status check and no click tracking, so it acts even for actions whose
     * status is not 0.
     */
    public static void launchActionSilently(Activity context, MissionBean.ActionBean missionBean) {
        if(missionBean == null) return;
        int actionType = missionBean.getAction_type();
        switch (actionType) {
            case 1:
                context.startActivity(new Intent(context, DailySignActivity.class));
                break;
            case 2:
                context.startActivity(new Intent(context, NoviceTaskActivity.class));
                break;
            case 3:
                context.startActivity(new Intent(context, MainActivity.class));
                // Posts "from_fragment4", whereas launchAction posts "from_mission" for the same
                // type.
                EventBus.getDefault().post(new FirstEvent("from_fragment4"));
                break;
            case 4:
                context.startActivity(new Intent(context, SelectGlucoseDeviceActivity.class));
                break;
            case 5:
                context.startActivity(new Intent(context, SelectGlucoseDeviceActivity.class));
                break;
            case 6:
                context.startActivity(new Intent(context, AddGlucoseRecordActivity.class));
                break;
            case 7:
                context.startActivity(new Intent(context, RecordEatingActivity.class));
                break;
            case 8:
                context.startActivity(new Intent(context, RecordSportActivity.class));
                break;
            case 9:
                context.startActivity(new Intent(context, AddBloodPressureRecordActivity.class));
                break;
            case 10:
                context.startActivity(new Intent(context, AddGlycosylatedHemoglobinActivity.class));
                break;
            case 11:
                context.startActivity(new Intent(context, AddCheckListActivity.class));
                break;
            case 12:
                context.startActivity(new Intent(context, KnowledgeActivity.class));
                break;
            // Unlike launchAction, type 13 opens KnowledgeActivity without the "id" extra, so it
            // behaves like type 12.
            case 13:
                context.startActivity(new Intent(context, KnowledgeActivity.class));
                break;
            case 14:
                context.startActivity(new Intent(context, CaptureActivity.class));
                break;
            case 15:
                context.startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case 16:
                context.startActivity(new Intent(context, AddDynamicActivity.class));
                break;
            case 18:
                context.startActivity(new Intent(context, MainActivity.class));
                EventBus.getDefault().post(new FirstEvent("social_dynamic"));
                break;
            case 19:
                context.startActivity(new Intent(context, RecommendFriendActivity.class));
                break;

            case 23:
                context.startActivity(new Intent(context, AddDynamicActivity.class));
                break;
            case 24:
                context.startActivity(new Intent(context, PerfectInformationActivity.class));
                break;
            case 25:
                context.startActivity(new Intent(context, MainActivity.class));
                EventBus.getDefault().post(new FirstEvent("social_dynamic"));
                break;
            case 26:
                Intent newIntent = new Intent(context, HomepageActivity.class);
                newIntent.putExtra("user_id", User.getInstance().getId());
                newIntent.putExtra("role_type",0);
                context.startActivity(newIntent);
                break;
        }

    }
}
