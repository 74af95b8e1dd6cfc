package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIsWelcomeActivityAndApplicationHasResources() {
        GlycuresisApplication app = (GlycuresisApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GlycuresisApplication.getInstance());
        assertEquals("Glycuresis", app.getString(R.string.app_name));
        assertEquals("早餐前", app.getString(0x7f09020c));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("com.telnolio.glycuresis.ui.mian.WelcomeActivity", found.get(0).activityInfo.name);
    }
}
