/*
 * Drives the page-organizing flow end to end under Robolectric, with the pages, output and tap
 * helpers borrowed from PdfToolsSplitTest. A PDF of numbered pages is opened from the tools
 * screen, and chosen grid cells are tapped. Delete is then fired through the adapter's action-mode
 * callback and the save button is clicked. Finally the text of each page in the saved file is
 * compared with the pages expected to survive.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.output;
import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.pages;
import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.history.OrganizePagesAdapter2;

@RunWith(RobolectricTestRunner.class)
public class OrganizePagesTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /** Opens the file from the tools screen as a file's menu does, deletes the tapped pages and saves. */
    static List<String> organize(File file, int... positions) throws IOException {
        // Passing a file URI under the preselected-path extra makes the tools screen work on that
        // file without showing a picker.
        PDFToolsActivity tools = Robolectric.buildActivity(PDFToolsActivity.class, new Intent()
                .putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH", Uri.fromFile(file).toString())).setup().get();
        // Cell 4 of the tools grid starts the organize screen, and the started intent must carry
        // the plain path of the preselected file.
        tap((RecyclerView) tools.findViewById(R.id.recyclePdfTools), 4);
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(file.getPath(), intent.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH"));
        OrganizePagesActivity organize = Robolectric.buildActivity(OrganizePagesActivity.class, intent).setup().get();
        // The organize screen fills its grid after posting work to the main looper, so it must
        // idle before there are cells to tap.
        TestDevice.idle();
        RecyclerView grid = organize.findViewById(R.id.recycleOrganizePages);
        for (int position : positions) {
            tap(grid, position);
        }
        OrganizePagesAdapter2 adapter = organize.adapter;
        // Calls the action-mode callback directly with a menu item holding the delete id, as if
        // the toolbar delete were pressed; the taps above must already have opened an action mode.
        adapter.callback.onActionItemClicked(adapter.actionMode, new RoboMenuItem(R.id.action_delete));
        TestDevice.idle();
        organize.findViewById(R.id.floatBtnSave).performClick();
        TestDevice.idle();
        // The result goes to the Organized folder under the source's own file name, and the toast
        // reports that path.
        File out = output("Organized", file.getName());
        assertEquals("Saved: " + out.getPath(), ShadowToast.getTextOfLatestToast());
        return pages(out);
    }

    @Test
    public void savesRemainingPagesAfterDeletingSelected() throws IOException {
        // Grid positions are zero-based while page texts count from 1, so deleting positions 0 and
        // 2 of four pages keeps pages 2 and 4.
        assertEquals(Arrays.asList("Page 2", "Page 4"), organize(TestDevice.pdf("four.pdf", 4), 0, 2));
    }

    @Test
    public void deletesAdjacentPagesTogether() throws IOException {
        // Taps in the order 3, 1, 2 remove pages 4, 2 and 3 of six, so tap order does not matter
        // and pages 1, 5 and 6 remain.
        assertEquals(Arrays.asList("Page 1", "Page 5", "Page 6"), organize(TestDevice.pdf("six.pdf", 6), 3, 1, 2));
    }
}
