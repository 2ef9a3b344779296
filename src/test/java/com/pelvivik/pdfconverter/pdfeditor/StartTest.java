package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvivik.pdfconverter.pdfeditor.Act.SplashScreenAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @Test
    public void launcherOpensMainScreenAfterFiveSeconds() {
        ActivityController<SplashScreenAct> splash = Robolectric.buildActivity(SplashScreenAct.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        splash.get().onRequestPermissionsResult(100, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BrowsePDFActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class, next).setup().get();
        TestDevice.idle();
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }
}
