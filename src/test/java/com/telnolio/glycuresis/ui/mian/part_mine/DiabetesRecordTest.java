package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The diabetes record: the type, the treatment picked on its own screen, the medical history and
 * the complications ticked and noted on others, and a free-text field are saved with the record and
 * shown when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiabetesRecordTest {
    private static final String RECORD = "webapp/healthrecordsindex";

    @Rule
    public AppServerRule server = new AppServerRule();
    private final List<ActivityController<GlucoseRecordActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private ActivityController<GlucoseRecordActivity> openRecord() {
        ActivityController<GlucoseRecordActivity> screen = GlucoseTests.open(GlucoseRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlucoseRecordActivity.class));
        opened.add(screen);
        return screen;
    }

    /** An open record screen saves on the edits of any other test's screens: each closes with its test. */
    @After
    public void closeRecords() {
        for (ActivityController<GlucoseRecordActivity> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
    }

    /** Ticks the rows of a checklist screen by their texts. */
    private static void tick(Activity screen, int listId, String... titles) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(listId);
        for (String title : titles) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_feature)).getText().toString())) {
                    list.getChildAt(i).findViewById(R.id.cb_feature).performClick();
                }
            }
        }
    }

    private Map<String, Object> saved() {
        List<Map<String, Object>> records = server.server().records(RECORD);
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    @Test
    public void theTreatmentAndMedicalHistoryAreSavedAndShownAgain() throws Exception {
        ActivityController<GlucoseRecordActivity> screen = openRecord();
        final GlucoseRecordActivity record = screen.get();

        record.findViewById(R.id.relative_treatment).performClick();
        Intent asked = shadowOf(record).peekNextStartedActivityForResult().intent;
        SelectTypeActivity treatment = GlucoseTests.next(record, SelectTypeActivity.class);
        tick(treatment, R.id.lv_type, "胰岛素", "饮食控制");
        AppDriver.click(treatment.findViewById(R.id.tv_right));
        shadowOf(record).receiveResult(asked, shadowOf(treatment).getResultCode(), shadowOf(treatment).getResultIntent());
        server.await(() -> saved() != null && "胰岛素,饮食控制".equals(saved().get("treatment_method")));

        record.findViewById(R.id.layout_medical_history).performClick();
        MedicalHistoryActivity history = GlucoseTests.next(record, MedicalHistoryActivity.class);
        tick(history, R.id.lv_feature, "高血压");
        ((EditText) history.findViewById(R.id.et_add)).setText("十年");
        AppDriver.click(history.findViewById(R.id.tv_right));
        server.await(() -> "高血压".equals(saved().get("anamnesis")));
        assertEquals("十年", saved().get("anamnesis_bc"));
        screen.destroy();

        final GlucoseRecordActivity again = openRecord().get();
        final TextView medical = (TextView) again.findViewById(R.id.tv_medical_history);
        server.await(() -> medical.getText().toString().startsWith("高血压"));
        assertEquals("高血压\n补充: 十年", medical.getText().toString());
        TextView treatmentValue = (TextView) again.findViewById(R.id.relative_treatment).findViewById(R.id.tv_item_value);
        assertEquals("胰岛素,饮食控制", treatmentValue.getText().toString());
    }

    @Test
    public void theTypeAComplicationWithItsNoteAndAFreeTextAreSavedAndShownAgain() throws Exception {
        ActivityController<GlucoseRecordActivity> screen = openRecord();
        GlucoseRecordActivity record = screen.get();
        record.findViewById(R.id.relative_glycuresis_type).performClick();
        MineTestBase.pickOption(2);
        server.await(() -> saved() != null && "2型糖尿病".equals(saved().get("diabetes_type")));

        record.findViewById(R.id.relative_other_disease).performClick();
        Intent asked = shadowOf(record).peekNextStartedActivityForResult().intent;
        SelectFeaturePlusActivity other = GlucoseTests.next(record, SelectFeaturePlusActivity.class);
        tick(other, R.id.lv_feature, "肥胖");
        ((EditText) other.findViewById(R.id.et_add)).setText("偶尔头晕");
        AppDriver.click(other.findViewById(R.id.tv_right));
        shadowOf(record).receiveResult(asked, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        server.await(() -> "肥胖".equals(saved().get("other_diseases")));
        assertEquals("偶尔头晕", saved().get("other_diseases_bc"));

        record.findViewById(R.id.layout_max_trouble).performClick();
        MaxTroubleActivity trouble = GlucoseTests.next(record, MaxTroubleActivity.class);
        ((EditText) trouble.findViewById(R.id.et_add)).setText("早餐后血糖高");
        AppDriver.click(trouble.findViewById(R.id.tv_right));
        server.await(() -> "早餐后血糖高".equals(saved().get("greatest_plaguing")));
        screen.destroy();

        GlucoseRecordActivity again = openRecord().get();
        final TextView maxTrouble = (TextView) again.findViewById(R.id.tv_max_trouble);
        server.await(() -> "早餐后血糖高".equals(maxTrouble.getText().toString()));
        assertEquals("2型糖尿病", itemValue(again, R.id.relative_glycuresis_type));
        assertEquals("肥胖", itemValue(again, R.id.relative_other_disease));
    }

    @Test
    public void aStoredMedicalHistoryOutlivesTheSaveOfAnotherField() throws Exception {
        GlucoseTests.post(server, "https://api.healthrecords.example/webapp/Healthrecordsindex/update",
                new HashMap<>(Map.of("doSubmit", "1", "diagnosis_year", "0", "anamnesis", "高血压")));
        GlucoseRecordActivity record = openRecord().get();
        final TextView medical = (TextView) record.findViewById(R.id.tv_medical_history);
        server.await(() -> "高血压".equals(medical.getText().toString()));
        record.findViewById(R.id.relative_glycuresis_type).performClick();
        MineTestBase.pickOption(2);
        server.await(() -> "2型糖尿病".equals(saved().get("diabetes_type")));
        assertEquals("高血压", saved().get("anamnesis"));
    }

    private static String itemValue(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_item_value)).getText().toString();
    }

    @Test
    public void theOtherDiseasesTickedOnTheFeatureListAreGivenBackOnSave() {
        SelectFeatureActivity other = GlucoseTests.open(SelectFeatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectFeatureActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) other.findViewById(R.id.lv_feature);
        list.getChildAt(1).findViewById(R.id.cb_feature).performClick();
        list.getChildAt(2).findViewById(R.id.cb_feature).performClick();
        AppDriver.click(other.findViewById(R.id.tv_right));
        assertTrue(other.isFinishing());
        assertEquals(Arrays.asList("高血压", "肥胖"), shadowOf(other).getResultIntent().getStringArrayListExtra("other_disease"));
    }

    @Test
    public void aNoteLeftEmptyIsNotTaken() {
        MaxTroubleActivity trouble = GlucoseTests.open(MaxTroubleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaxTroubleActivity.class)
                        .putExtra("from", "max_trouble").putExtra("max_trouble", "")).get();
        ((EditText) trouble.findViewById(R.id.et_add)).setText("   ");
        AppDriver.click(trouble.findViewById(R.id.tv_right));
        assertEquals("请输入相关信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(!trouble.isFinishing());
    }
}
