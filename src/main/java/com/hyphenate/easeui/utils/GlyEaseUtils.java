/*
 * Wraps two Hyphenate group calls. joinGroup runs the join on a new thread and reports success, or
 * the HyphenateException, back on the given activity's UI thread through JoinGroupListener.
 * getGroupMember collects a group's member names by paging through the group manager with a
 * cursor, 20 at a time.
 */
package com.hyphenate.easeui.utils;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;

/**
 * 环信相关工具类
 */
public class GlyEaseUtils {
    private static final String TAG = "GlyEaseUtils";
    public static void joinGroup(final Activity activity , final String gId ,final JoinGroupListener joinGroupListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().joinGroup(gId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            joinGroupListener.joinSuc();
                        }
                    });
                } catch (HyphenateException e) {
                    // Both listener callbacks are posted to the UI thread, so the listener may
                    // update views directly.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            joinGroupListener.joinFal(e);
                        }
                    });
                }
            }
        }).start();
    }

    public static ArrayList<String> getGroupMember(String groupId) throws HyphenateException {
        ArrayList<String> allListNumber = new ArrayList<>();
        EMCursorResult<String> result = null;
        do {
            // The first call passes an empty cursor; each later call reuses the cursor from the
            // previous page.
            result = EMClient.getInstance().groupManager().fetchGroupMembers(groupId,result != null?result.getCursor():"", 20);
            EMLog.d(TAG,"fetchGroupMembers result.size:"+result.getData().size());
            allListNumber.addAll(result.getData());
        } while (result.getData().size() == 20);
        return allListNumber;
    }

    public interface JoinGroupListener{
        void joinSuc();
        void joinFal(HyphenateException e);
    }
}
