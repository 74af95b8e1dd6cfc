package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Invite friends with a link that names me, and the invite history. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends MineTestBase {

    @Test
    public void anInviteSharesTheLinkWithMyId() throws Exception {
        JSONObject me = signUp("13800000101");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        RecommendFriendActivity invite = launch(RecommendFriendActivity.class);
        app.await(() -> (int) ReflectionHelpers.getField(invite, "inviteUserId") != 0);
        click(invite, R.id.tv_recommend_friend);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent sent = nextStarted(invite);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT),
                sent.getStringExtra(Intent.EXTRA_TEXT).contains("/share_get/index.html?user_id=" + me.get("id")));
        assertEquals("qq" + invite.getString(R.string.share_success), latestToast());
    }

    @Test
    public void theInviteHistoryListsTheFriendsInvited() throws Exception {
        signUp("13800000102");
        call("/webapp/Inviteindex/add", "invited_mobile", "13900001111", "status", "1");
        RecommendFriendActivity invite = launch(RecommendFriendActivity.class);
        click(invite, R.id.tv_recommend_history);
        RecommendHistoryActivity history = launch(RecommendHistoryActivity.class, nextStarted(invite));
        EasyRecyclerView list = history.findViewById(R.id.recycler_view);
        app.await(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        assertEquals("您已邀请糖友13900001111", ((TextView) row(list, 0).findViewById(R.id.tv_phone)).getText().toString());
    }
}
