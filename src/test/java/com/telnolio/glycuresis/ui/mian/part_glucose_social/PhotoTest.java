package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.telnolio.glycuresis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A photo full screen: a long press offers to save it; with no picture loaded it says so. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Before
    public void setUp() throws Exception {
        SocialData.useThisTestsApplication();
    }

    @Test
    public void aLongPressOffersToSaveThePhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPhotoActivity.class)
                .putExtra("url", "http://img.example/none.jpg");
        DetailPhotoActivity activity = Robolectric.buildActivity(DetailPhotoActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_photo).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.save_pic).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
