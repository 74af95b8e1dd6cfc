package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The glucose-control summary counts the readings above, within and below the common range.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlGlucoseRecordTest {
    @Rule
    public AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
        // Signed in, as the login leaves the user.
        User.getInstance().setId(1);
    }

    @After
    public void tearDown() {
        User.getInstance().setId(0);
    }

    @Test
    public void theSummaryCountsHighNormalAndLowReadings() throws Exception {
        for (String value : new String[]{"12.5", "11.0", "6.0", "3.1"}) {
            postReading("1", value);
        }
        ControlGlucoseRecordActivity summary = open();
        final TextView high = (TextView) summary.findViewById(R.id.tv_high);
        server.await(() -> "2次".equals(high.getText().toString()));
        assertEquals("1次", ((TextView) summary.findViewById(R.id.tv_normal)).getText().toString());
        assertEquals("1次", ((TextView) summary.findViewById(R.id.tv_bottom)).getText().toString());
    }

    @Test
    public void theSummaryCountsTheSignedInUsersReadingsOnly() throws Exception {
        User.getInstance().setId(2);
        postReading("1", "12.5");
        postReading("2", "6.0");
        ControlGlucoseRecordActivity summary = open();
        final TextView normal = (TextView) summary.findViewById(R.id.tv_normal);
        server.await(() -> "1次".equals(normal.getText().toString()));
        assertEquals("0次", ((TextView) summary.findViewById(R.id.tv_high)).getText().toString());
    }

    /** Posts a reading of now, of the given user. */
    private void postReading(String userId, String value) throws Exception {
        Map<String, String> reading = new HashMap<>();
        reading.put("user_id", userId);
        reading.put("glucose", value);
        reading.put("time_slot", "random");
        reading.put("measurement_time", System.currentTimeMillis() / 1000 + "");
        GlucoseTests.post(server, "http://api.example/webapp/Bloodglucoserecordingindex/add", reading);
    }

    private static ControlGlucoseRecordActivity open() {
        return GlucoseTests.open(ControlGlucoseRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlGlucoseRecordActivity.class)).get();
    }
}
