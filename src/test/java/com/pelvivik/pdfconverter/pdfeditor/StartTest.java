/*
 * Checks start-up and navigation under Robolectric. This covers the splash screen's permission
 * handling, its timed hand-off to the browse screen or the PDF viewer, screens opening without ads
 * blocking them, each screen's up-navigation parent, and search on the browse screen. Robolectric
 * does not launch started activities. So each test reads the intent from the starting activity's
 * shadow and builds the next activity from it. Main-looper time passes only through idleFor, so
 * the splash's delayed steps run when a test lets the clock move.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvivik.pdfconverter.pdfeditor.Act.SplashScreenAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.pdf.ui.AllPdfFragment;
import app.pdf.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The permission the splash handles, passed to onRequestPermissionsResult as if the system had
     * returned it.
     */
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * Runs the splash through create, start and resume with the given intent. The intent's action
     * then decides which screen comes next.
     */
    ActivityController<SplashScreenAct> splash(Intent intent) {
        return Robolectric.buildActivity(SplashScreenAct.class, intent).setup();
    }

    void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launcherOpensMainScreenAfterFiveSeconds() {
        ActivityController<SplashScreenAct> splash = splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Reports the read permission as granted; 0 is PERMISSION_GRANTED.
        splash.get().onRequestPermissionsResult(100, new String[]{READ}, new int[]{0});
        // After 5 seconds of looper time, the splash must have started the browse screen and be
        // finishing.
        idleFor(5);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BrowsePDFActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class, next).setup().get();
        TestDevice.idle();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void failedAdLeavesTheSplashOnce() {
        ActivityController<SplashScreenAct> splash = splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        splash.get().onRequestPermissionsResult(100, new String[]{READ}, new int[]{0});
        // The ad stub never calls its listener, so the test calls the stored listener's failure
        // callback itself. The splash must finish at once.
        splash.get().interstitialAd.adListener.onAdFailedToLoad(3);
        assertTrue(splash.get().isFinishing());
        // Letting the 5 seconds pass afterwards must not start the browse screen a second time.
        idleFor(5);
        assertEquals(1, browserStarts(splash.get()));
    }

    /**
     * Drains every started intent from the shadow's queue and counts those aimed at
     * BrowsePDFActivity. String.valueOf keeps an intent without a component from throwing. Each
     * call to getNextStartedActivity removes one intent, so a later call counts only newer starts.
     */
    static int browserStarts(Activity activity) {
        int opened = 0;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened += String.valueOf(next.getComponent()).contains("BrowsePDFActivity") ? 1 : 0;
        }
        return opened;
    }

    /**
     * Sets whether the package manager asks for a rationale, then reports the permission denied
     * (-1 is PERMISSION_DENIED). It checks that the dialog's title tells the rationale case from
     * the denied-for-good case.
     */
    AlertDialog deny(SplashScreenAct activity, boolean rationale, String title) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, rationale);
        activity.onRequestPermissionsResult(100, new String[]{READ}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    /**
     * Clicks the button, then runs whatever the click posted to the main looper.
     */
    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestDevice.idle();
    }

    @Test
    public void deniedWithRationaleAsksAgainOrExits() {
        SplashScreenAct activity = splash(new Intent(Intent.ACTION_MAIN)).get();
        // Positive on the rationale dialog must request the read permission again and keep the
        // splash open; negative on the next denial finishes it.
        click(deny(activity, true, "Storage permission"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        click(deny(activity, true, "Storage permission"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodOpensAppSettingsThenGoesOnOnce() {
        ActivityController<SplashScreenAct> splash = splash(new Intent(Intent.ACTION_MAIN));
        SplashScreenAct activity = splash.get();
        // Without a rationale, the positive button must open this app's details page in system
        // settings.
        click(deny(activity, false, "Permission"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Two pause and resume cycles, as when the user comes back from settings twice, must still
        // lead to exactly one browse screen start once 5 seconds pass.
        splash.pause().resume().pause().resume();
        idleFor(5);
        assertEquals(1, browserStarts(activity));
    }

    @Test
    public void openedPdfGoesToViewerAfterTwoSeconds() throws Exception {
        File pdf = TestDevice.pdf("Download/open.pdf", 2);
        // A VIEW intent with a file URI must lead to the viewer after only 2 seconds, instead of
        // to the browse screen.
        SplashScreenAct activity = splash(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).get();
        activity.onRequestPermissionsResult(100, new String[]{READ}, new int[]{0});
        idleFor(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), next.getComponent().getClassName());
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, next).setup().get();
        TestDevice.idle();
        // The two-page file gives pagesLayout two children, and the viewer takes the file name as
        // its title.
        assertEquals(2, viewer.pagesLayout.getChildCount());
        assertEquals("open.pdf", viewer.getTitle().toString());
    }

    @Test
    public void menuReachesEveryScreenAndTheyOpenWithoutAds() {
        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        // The interstitial stub never loads, so asking for an ad must not leave the loading dialog
        // showing, here or after any screen opens.
        AppUtils.showInterstitialAd();
        assertFalse(AppUtils.loadingDialog.isShowing());
        // items[i] and screens[i] are paired: each menu item must start the matching screen, and
        // that screen must open without finishing itself.
        int[] items = {R.id.action_tools, R.id.action_starred, R.id.action_file_browser, R.id.action_settings};
        Class<?>[] screens = {PDFToolsActivity.class, StarredPDFActivity.class, FileBrowserActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], next).setup().get();
            TestDevice.idle();
            assertFalse(screen.isFinishing());
            assertFalse(AppUtils.loadingDialog.isShowing());
        }
    }

    @Test
    public void upArrowLeadsToTheParentScreen() {
        // Every screen in fromMain must name BrowsePDFActivity as its up parent, and every one in
        // fromTools must name PDFToolsActivity. The activities are only created, not set up,
        // because getSupportParentActivityIntent reads the parent declared in the manifest.
        Class<?>[] fromMain = {PDFToolsActivity.class, StarredPDFActivity.class, FileBrowserActivity.class, SettingsActivity.class, PDFViewerActivity.class};
        Class<?>[] fromTools = {SelectPDFActivity.class, OrganizeMergePDFActivity.class, OrganizePagesActivity.class, EditMetadataActivity.class,
                ExtractTextsPagesActivity.class, ViewImagesActivity.class, SelectImagesActivity.class};
        for (Class<?>[] screens : new Class<?>[][]{fromMain, fromTools}) {
            for (Class<?> screen : screens) {
                AppCompatActivity activity = Robolectric.buildActivity((Class<AppCompatActivity>) screen).get();
                // screens == fromMain compares array identity to tell which group is being
                // checked.
                assertEquals((screens == fromMain ? BrowsePDFActivity.class : PDFToolsActivity.class).getName(),
                        activity.getSupportParentActivityIntent().getComponent().getClassName());
            }
        }
    }

    @Test
    public void searchFiltersTheShownTabAndBackClosesItFirst() throws Exception {
        // One PDF sits in the storage root and one under Download. Tab 1 is expected to list both
        // until the search filters them.
        TestDevice.pdf("report.pdf", 1);
        TestDevice.pdf("Download/notes.pdf", 1);
        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestDevice.idle();
        // Takes the fragment at index 1 as the shown tab's AllPdfFragment, which holds only while
        // the fragments were added in tab order.
        RecyclerView list = ((AllPdfFragment) main.getSupportFragmentManager().getFragments().get(1)).recyclerView;
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(main.searchView.isSearchOpen());
        // REP matches report.pdf only, ignoring case; clearing the text brings both rows back.
        main.searchView.searchEditText.setText("REP");
        assertEquals(1, list.getAdapter().getItemCount());
        main.searchView.searchEditText.setText("");
        assertEquals(2, list.getAdapter().getItemCount());

        // The first back press only closes the search, and the second finishes the browse screen.
        main.onBackPressed();
        assertFalse(main.searchView.isSearchOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
