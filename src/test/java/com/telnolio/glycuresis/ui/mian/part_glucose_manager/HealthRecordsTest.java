package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.customview.AddPressureRecordView;
import com.telnolio.glycuresis.ui.mian.part_home.BloodPressureHistoryFragment;
import com.telnolio.glycuresis.ui.mian.part_home.CheckListHistoryFragment;
import com.telnolio.glycuresis.ui.mian.part_home.HistoryGlycosylatedHemoglobinFragment;
import com.telnolio.glycuresis.ui.mian.part_home.HistoryRecordActivity;
import com.telnolio.glycuresis.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Blood pressure, HbA1c and lab check-lists: each is stored from its screen, then opened from its
 * history tab, edited and deleted; the glucose tab's cards show the newest of each.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return GlucoseTests.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    /** The history tab the glucose tab opens for a kind; its list's last row is clicked once it holds n rows. */
    private HistoryRecordActivity history(int showIndex, final Class<? extends Fragment> tab, final int listId,
                                          final int rows) throws Exception {
        final HistoryRecordActivity history = GlucoseTests.open(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)
                        .putExtra("showIndex", showIndex)).get();
        final ListView[] list = new ListView[1];
        server.await(() -> {
            for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = (ListView) fragment.getView().findViewById(listId);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows;
        });
        shadowOf(list[0]).performItemClick(rows - 1);
        return history;
    }

    private void confirmDelete(final Activity screen) throws Exception {
        AppDriver.click(screen.findViewById(R.id.iv_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        server.await(() -> screen.isFinishing());
    }

    private List<Map<String, Object>> records(String controller) {
        return server.server().records(controller);
    }

    /** The text of a view of a card of the glucose tab. */
    private static String shown(MainActivity main, int card, int view) {
        return ((TextView) main.findViewById(card).findViewById(view)).getText().toString();
    }

    @Test
    public void theGlucoseTabsCardsShowWhatWasRecordedThroughThem() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, server.server(), "13800138201");
        main.findViewById(R.id.rb_manage).performClick();
        driver.run(300);
        GlucoseTests.recordReading(driver, main, "6.5");

        main.findViewById(R.id.layout_blood_pressure).findViewById(R.id.tv_record).performClick();
        AddPressureRecordView pressure = driver.until(AddBloodPressureRecordActivity.class).findViewById(R.id.add_pressure_view);
        pressure.setHighValue(135);
        pressure.setLowValue(88);
        driver.top().findViewById(R.id.tv_save).performClick();
        driver.until(MainActivity.class);
        main.findViewById(R.id.layout_glycosylated_hemoglobin).findViewById(R.id.tv_record).performClick();
        driver.until(AddGlycosylatedHemoglobinActivity.class).findViewById(R.id.tv_save).performClick();
        driver.until(MainActivity.class);
        main.findViewById(R.id.layout_check_list).findViewById(R.id.tv_record).performClick();
        AddCheckListActivity sheet = driver.until(AddCheckListActivity.class);
        ListImageBean photo = new ListImageBean();
        photo.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        BitmapUtils.imageList.add(photo);
        sheet.findViewById(R.id.tv_save).performClick();
        driver.until(MainActivity.class);

        driver.until(() -> main.findViewById(R.id.layout_check_list).findViewById(R.id.layout_value).isShown());
        assertEquals("6.5", ((TextView) main.findViewById(R.id.tv_glucose_count)).getText().toString());
        assertEquals("135/88", shown(main, R.id.layout_blood_pressure, R.id.tv_value));
        assertEquals("6.0", shown(main, R.id.layout_glycosylated_hemoglobin, R.id.tv_value));
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) main.findViewById(R.id.layout_check_list)
                .findViewById(R.id.layout_image)).getChildAt(0).getVisibility());
    }

    @Test
    public void aBloodPressureIsStoredThenEditedFromItsHistoryAndDeleted() throws Exception {
        final AddBloodPressureRecordActivity add = open(AddBloodPressureRecordActivity.class);
        AddPressureRecordView pressure = (AddPressureRecordView) add.findViewById(R.id.add_pressure_view);
        pressure.setHighValue(135);
        pressure.setLowValue(88);
        add.findViewById(R.id.tv_save).performClick();
        server.await(() -> add.isFinishing());
        assertEquals("135", records("webapp/blood_pressure").get(0).get("systolic_pressure"));
        assertEquals("88", records("webapp/blood_pressure").get(0).get("diastolic_pressure"));

        HistoryRecordActivity history = history(3, BloodPressureHistoryFragment.class, R.id.lv_blood_pressure, 2);
        final AddBloodPressureRecordActivity edit = GlucoseTests.next(history, AddBloodPressureRecordActivity.class);
        final TextView high = (TextView) edit.findViewById(R.id.tv_high_pressure);
        server.await(() -> "135".equals(high.getText().toString()));
        confirmDelete(edit);
        assertTrue(records("webapp/blood_pressure").isEmpty());
    }

    @Test
    public void aPressureWhoseSystolicIsNotAboveItsDiastolicIsRefused() {
        AddBloodPressureRecordActivity add = open(AddBloodPressureRecordActivity.class);
        AddPressureRecordView pressure = (AddPressureRecordView) add.findViewById(R.id.add_pressure_view);
        pressure.setHighValue(80);
        pressure.setLowValue(80);
        add.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.high_pre_most_higher), ShadowToast.getTextOfLatestToast());
        assertTrue(records("webapp/blood_pressure").isEmpty());
    }

    @Test
    public void anHbA1cIsStoredThenEditedFromItsHistoryAndDeleted() throws Exception {
        final AddGlycosylatedHemoglobinActivity add = open(AddGlycosylatedHemoglobinActivity.class);
        ((EditText) add.findViewById(R.id.et_remark)).setText("体检");
        add.findViewById(R.id.tv_save).performClick();
        server.await(() -> add.isFinishing());
        assertEquals("6.0", records("webapp/glycosylated_hemoglobin").get(0).get("measure_value"));

        HistoryRecordActivity history = history(4, HistoryGlycosylatedHemoglobinFragment.class, R.id.lv_food, 2);
        AddGlycosylatedHemoglobinActivity edit = GlucoseTests.next(history, AddGlycosylatedHemoglobinActivity.class);
        assertEquals("体检", ((EditText) edit.findViewById(R.id.et_remark)).getText().toString());
        assertEquals("6.0%", ((TextView) edit.findViewById(R.id.tv_value)).getText().toString());
        confirmDelete(edit);
        assertTrue(records("webapp/glycosylated_hemoglobin").isEmpty());
    }

    @Test
    public void aCheckListIsStoredWithItsPhotoThenEditedFromItsHistoryAndDeleted() throws Exception {
        ActivityController<AddCheckListActivity> screen = GlucoseTests.open(AddCheckListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCheckListActivity.class));
        final AddCheckListActivity add = screen.get();
        // What the camera or the album hands back, once compressed.
        ListImageBean photo = new ListImageBean();
        photo.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        BitmapUtils.imageList.add(photo);
        ((EditText) add.findViewById(R.id.et_remark)).setText("糖化检查");
        add.findViewById(R.id.tv_save).performClick();
        server.await(() -> add.isFinishing());
        Map<String, Object> sheet = records("webapp/examination_sheet").get(0);
        assertEquals("糖化检查", sheet.get("remark"));
        assertEquals(1, ((List<?>) sheet.get("image")).size());
        // Leaving the screen lets its photos go.
        screen.destroy();

        HistoryRecordActivity history = history(5, CheckListHistoryFragment.class, R.id.lv_food, 2);
        final AddCheckListActivity edit = GlucoseTests.next(history, AddCheckListActivity.class);
        final EditText remark = (EditText) edit.findViewById(R.id.et_remark);
        server.await(() -> "糖化检查".equals(remark.getText().toString()));
        // Its photo is fetched from the address the server gave and shows as the thumbnail.
        server.await(() -> BitmapUtils.imageList.size() == 1 && BitmapUtils.imageList.get(0).getBitmap() != null);
        GridView photos = (GridView) edit.findViewById(R.id.photo_grid_view);
        ImageView thumbnail = photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_grid_image);
        assertEquals(8, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        confirmDelete(edit);
        assertTrue(records("webapp/examination_sheet").isEmpty());
        // The finished screen is destroyed too, and lets the photo it loaded go.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(edit);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsStoredWithTheCheckList() throws Exception {
        AddCheckListActivity add = (AddCheckListActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), AddCheckListActivity.class));
        AppDriver.insertCard();
        ((GridView) add.findViewById(R.id.photo_grid_view)).performItemClick(null, 0, 0);
        driver.dialog().findViewById(R.id.btn_open_camera).performClick();
        driver.takePhoto(add);
        driver.until(() -> BitmapUtils.imageList.size() == 1);

        add.findViewById(R.id.tv_save).performClick();
        driver.until(add::isFinishing);
        assertEquals(1, ((List<?>) records("webapp/examination_sheet").get(0).get("image")).size());
    }

    @Test
    public void aCheckListIsEditedFromItsHistoryDroppingOneOfItsPhotos() throws Exception {
        Map<String, String> sheet = new HashMap<>();
        sheet.put("remark", "两张化验单");
        sheet.put("image_arr", "[\"AAAA\",\"BBBB\"]");
        String second = GlucoseTests.post(server, "http://api.example/webapp/examination_sheet/add", sheet)
                .getJSONArray("image").getJSONObject(1).getString("image_id");

        HistoryRecordActivity history = history(5, CheckListHistoryFragment.class, R.id.lv_food, 2);
        ActivityController<AddCheckListActivity> screen = GlucoseTests.open(AddCheckListActivity.class,
                shadowOf(history).getNextStartedActivity());
        final AddCheckListActivity edit = screen.get();
        // The stored photos are fetched one after another before they can be dropped.
        server.await(() -> BitmapUtils.imageList.size() == 2 && BitmapUtils.imageList.get(1).getImageId() != null);
        GridView photos = (GridView) edit.findViewById(R.id.photo_grid_view);
        AppDriver.click(photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete));
        ((EditText) edit.findViewById(R.id.et_remark)).setText("一张化验单");
        edit.findViewById(R.id.tv_save).performClick();
        server.await(() -> edit.isFinishing());

        assertEquals(1, records("webapp/examination_sheet").size());
        Map<String, Object> stored = records("webapp/examination_sheet").get(0);
        assertEquals("一张化验单", stored.get("remark"));
        List<?> kept = (List<?>) stored.get("image");
        assertEquals(1, kept.size());
        assertEquals(second, ((Map<?, ?>) kept.get(0)).get("image_id"));
        screen.destroy();
    }
}
