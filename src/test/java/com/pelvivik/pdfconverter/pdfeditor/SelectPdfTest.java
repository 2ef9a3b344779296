/*
 * Tests the PDF picker screen in single-pick, multi-select and directory modes, along with its
 * sorting and search. Before each test three PDFs of 5, 2 and 1 pages are made, two of them in
 * Docs. Name order is a_big, b_mid, c_small, and the size sort gives the reverse. Rows are read by
 * child index and exist only after layout. So open lays the list out at 1000 by 1000 pixels, and
 * tap lays it out again after each click.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectPdfTest {
    /**
     * Prefix shared by the picker's intent extra keys.
     */
    static final String KEY = "com.pelvivik.pdfconverter.pdfeditor.";
    File big, mid, small;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        big = TestDevice.pdf("Docs/a_big.pdf", 5);
        mid = TestDevice.pdf("Docs/b_mid.pdf", 2);
        small = TestDevice.pdf("c_small.pdf", 1);
    }

    static Intent picker() {
        return new Intent(RuntimeEnvironment.getApplication(), SelectPDFActivity.class);
    }

    static SelectPDFActivity open(Intent intent) {
        SelectPDFActivity picker = Robolectric.buildActivity(SelectPDFActivity.class, intent).setup().get();
        layout(picker.recyclerView);
        return picker;
    }

    static void layout(RecyclerView list) {
        // A raw 1000 carries no mode bits, so both specs are UNSPECIFIED with size 1000; the
        // layout call then fixes the bounds so rows are created.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
    }

    static String titles(RecyclerView list) {
        String titles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the titles of laid-out children in child order, which follows adapter order
            // while the list is not scrolled.
            titles += ((TextView) list.getChildAt(i).findViewById(R.id.tvPdfTitle)).getText() + " ";
        }
        return titles.trim();
    }

    static void tap(RecyclerView list, int i) {
        // Clicks the row's selection area, then idles and lays the list out again so changed rows
        // are rebound.
        list.getChildAt(i).findViewById(R.id.rlayPdfSelected).performClick();
        TestDevice.idle();
        layout(list);
    }

    @Test
    public void singlePickReturnsItsPath() {
        SelectPDFActivity picker = open(picker());
        assertEquals("a_big.pdf b_mid.pdf c_small.pdf", titles(picker.recyclerView));
        // In single mode one tap returns that file, b_mid, as a one-element PDF_PATHS list and
        // finishes the picker.
        tap(picker.recyclerView, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(mid.getAbsolutePath()), shadowOf(picker).getResultIntent().getStringArrayListExtra(KEY + "PDF_PATHS"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void multiSelectionSendsPathsToMergeOrBackToCaller() {
        SelectPDFActivity picker = open(picker().putExtra(KEY + "MULTI_SELECTION", true));
        // The taps select c_small, a_big and b_mid, then the second tap on b_mid unselects it, so
        // two stay selected and the action mode title says so.
        tap(picker.recyclerView, 2);
        tap(picker.recyclerView, 0);
        tap(picker.recyclerView, 1);
        tap(picker.recyclerView, 1);
        assertEquals("2 " + picker.getString(R.string.selected), picker.adapter.actionMode.getTitle().toString());
        int[] bar = new int[2], toolbar = new int[2];
        picker.findViewById(androidx.appcompat.R.id.action_mode_bar).getLocationInWindow(bar);
        picker.findViewById(R.id.toolbar).getLocationInWindow(toolbar);
        // The action mode bar must sit at the same window height as the toolbar.
        assertEquals(toolbar[1], bar[1]);
        picker.adapter.actionMode.getMenu().performIdentifierAction(R.id.action_select, 0);
        Intent merge = shadowOf(picker).getNextStartedActivity();
        assertEquals(OrganizeMergePDFActivity.class.getName(), merge.getComponent().getClassName());
        // The merge screen gets the paths in list order, a_big then c_small, not in tap order.
        assertEquals(Arrays.asList(big.getAbsolutePath(), small.getAbsolutePath()), merge.getStringArrayListExtra(KEY + "PDF_PATHS"));

        // With CALLING_ACTIVITY set to the merge screen's simple name, the select action returns
        // the paths as a result and finishes instead of starting merge.
        SelectPDFActivity back = open(picker().putExtra(KEY + "MULTI_SELECTION", true)
                .putExtra(KEY + "CALLING_ACTIVITY", OrganizeMergePDFActivity.class.getSimpleName()));
        tap(back.recyclerView, 1);
        back.adapter.actionMode.getMenu().performIdentifierAction(R.id.action_select, 0);
        assertEquals(Arrays.asList(mid.getAbsolutePath()), shadowOf(back).getResultIntent().getStringArrayListExtra(KEY + "PDF_PATHS"));
        assertTrue(back.isFinishing());
    }

    @Test
    public void sortIsSavedAndSearchFilters() {
        SelectPDFActivity picker = open(picker());
        // Choosing size sort puts the smallest first and stores "size" under prefs_sort_by, which
        // a newly opened picker reads back.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_by_size));
        layout(picker.recyclerView);
        assertEquals("c_small.pdf b_mid.pdf a_big.pdf", titles(picker.recyclerView));
        assertEquals("size", PreferenceManager.getDefaultSharedPreferences(picker).getString("prefs_sort_by", null));

        SelectPDFActivity again = open(picker());
        assertEquals("c_small.pdf b_mid.pdf a_big.pdf", titles(again.recyclerView));
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menuSearchPdfBookmark));
        // Search ignores case: MID matches b_mid.pdf.
        again.searchView.searchEditText.setText("MID");
        layout(again.recyclerView);
        assertEquals("b_mid.pdf", titles(again.recyclerView));
    }

    @Test
    public void directoryListsItsPdfsAndOpensViewer() {
        // Directory mode lists the PDFs of the given folder, Docs, leaving out c_small in the
        // root. A tap there opens the viewer instead of returning a result.
        SelectPDFActivity picker = open(picker().putExtra(KEY + "IS_DIRECTORY", true)
                .putExtra(KEY + "DIRECTORY_PATH", big.getParent()));
        assertEquals("a_big.pdf b_mid.pdf", titles(picker.recyclerView));
        tap(picker.recyclerView, 1);
        Intent viewer = shadowOf(picker).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(mid.getAbsolutePath(), viewer.getStringExtra(KEY + "PDF_LOCATION"));

        // A second picker on the same intent checks that the size sort also applies in directory
        // mode.
        ActivityController<SelectPDFActivity> sorted = Robolectric.buildActivity(SelectPDFActivity.class, picker.getIntent()).setup();
        sorted.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_by_size));
        TestDevice.idle();
        layout(sorted.get().recyclerView);
        assertEquals("b_mid.pdf a_big.pdf", titles(sorted.get().recyclerView));
    }
}
