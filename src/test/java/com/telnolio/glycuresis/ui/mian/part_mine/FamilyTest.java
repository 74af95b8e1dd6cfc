package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family: the members list, add or edit a member, their reminder switches. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends MineTestBase {

    @Test
    public void anAddedMemberIsListedAmongTheFamily() throws Exception {
        signUp("13800000011");
        LockFamilyActivity family = launch(LockFamilyActivity.class);
        assertEquals(View.VISIBLE, family.findViewById(R.id.tv_empty_view).getVisibility());

        click(family, R.id.iv_right);
        AddFamilyActivity add = launch(AddFamilyActivity.class, nextStarted(family));
        click(add, R.id.ll_layout_connection);
        confirmPicker();
        click(add, R.id.ll_layout_phone);
        answerInputDialog("13900000011");
        click(add, R.id.tv_right);
        app.await(add::isFinishing);

        ListView list = family.findViewById(R.id.lv_lock_family);
        app.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("爸爸", rowText(list, 0, R.id.tv_item_name));
        Map<String, Object> stored = app.server().records("webapp/user/family").get(0);
        assertEquals("13900000011", stored.get("family_mobile"));
        assertEquals(0, stored.get("is_start"));
    }

    @Test
    public void aMemberNeedsARelationAndAPhoneNumber() throws Exception {
        signUp("13800000012");
        AddFamilyActivity add = launch(AddFamilyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFamilyActivity.class).putExtra("type", 0));
        click(add, R.id.tv_right);
        assertEquals(add.getString(R.string.please_choose_connection), latestToast());

        click(add, R.id.ll_layout_connection);
        confirmPicker();
        click(add, R.id.tv_right);
        assertEquals(add.getString(R.string.empty_number), latestToast());

        click(add, R.id.ll_layout_phone);
        answerInputDialog("1390000001");
        assertEquals(add.getString(R.string.check_phone_number), latestToast());
        assertTrue(app.server().records("webapp/user/family").isEmpty());
    }

    @Test
    public void anEditedMemberKeepsTheNewSwitchAndADeletedOneLeavesTheList() throws Exception {
        signUp("13800000013");
        call("/webapp/User/setFamily", "call", "妈妈", "mobile", "13900000013", "is_start", "0");
        LockFamilyActivity family = launch(LockFamilyActivity.class);
        ListView list = family.findViewById(R.id.lv_lock_family);
        app.await(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        AddFamilyActivity edit = launch(AddFamilyActivity.class, nextStarted(family));
        assertEquals("13900000013", ((TextView) edit.findViewById(R.id.tv_phone)).getText().toString());
        click(edit, R.id.switch_button);
        click(edit, R.id.tv_right);
        app.await(edit::isFinishing);
        assertEquals(1, app.server().records("webapp/user/family").get(0).get("is_start"));

        list.performItemClick(null, 0, 0);
        AddFamilyActivity delete = launch(AddFamilyActivity.class, nextStarted(family));
        click(delete, R.id.btn_delete_family);
        confirmDialog();
        app.await(() -> app.server().records("webapp/user/family").isEmpty());
        app.await(() -> list.getAdapter().getCount() == 0);
    }
}
