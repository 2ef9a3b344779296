/*
 * Robolectric tests of merging PDFs in the organize screen. They use tap, output and pages from
 * PdfToolsSplitTest. The first test opens three files, drags one tile, deletes one, adds another
 * through the picker result and saves, then checks the merged page texts follow the shown order.
 * The second test checks that saving is refused with fewer than two files or with an invalid name.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.output;
import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.pages;
import static com.pelvivik.pdfconverter.pdfeditor.PdfToolsSplitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.history.SelectableFileAdapter;
import app.pdf.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {
    /**
     * The same extra key carries the file list into the merge screen and back from the file
     * picker's result.
     */
    static final String PATHS = "com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS";

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * Keeps the files in the order given, which becomes the order of the tiles.
     */
    static ArrayList<String> paths(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Taps save and types the name; the dialog's EditText is the view the app set on it. */
    static AlertDialog save(OrganizeMergePDFActivity merge, String name) {
        // Save opens the name dialog. The idle before getCurrentFocus lets the dialog show and its
        // EditText take focus.
        merge.findViewById(R.id.floatBtnSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestDevice.idle();
        EditText input = (EditText) dialog.getCurrentFocus();
        input.setText(name);
        // Presses OK and idles. The dialog is returned so a caller can check whether it stayed
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        return dialog;
    }

    @Test
    public void mergeWritesFilesInShownOrderAfterDragDeleteAndAdd() throws IOException {
        File one = TestDevice.pdf("one.pdf", 1), two = TestDevice.pdf("two.pdf", 2), three = TestDevice.pdf("three.pdf", 3);
        OrganizeMergePDFActivity merge = Robolectric.buildActivity(OrganizeMergePDFActivity.class,
                new Intent().putStringArrayListExtra(PATHS, paths(one, two, three))).setup().get();
        TestDevice.idle();
        RecyclerView grid = merge.findViewById(R.id.recycleOrganizePages);
        // Moves the tile at 2 (three) to 0, giving three, one, two.
        new ItemTouchCallback(null, 15, 0).onMove(grid, grid.findViewHolderForAdapterPosition(2), grid.findViewHolderForAdapterPosition(0));
        // Selects the tile now at position 2 (two), which the delete action removes, leaving
        // three, one.
        tap(grid, 2);
        SelectableFileAdapter adapter = merge.adapter;
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, new RoboMenuItem(R.id.action_delete));

        merge.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_file));
        Intent picker = shadowOf(merge).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION", false));
        // The picker result adds four, giving three, one, four. That is why the expected page list
        // is three's 3 pages, one's 1 page, then four's 4 pages.
        shadowOf(merge).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PATHS, paths(TestDevice.pdf("four.pdf", 4))));
        TestDevice.idle();
        // one ItemTouchHelper drags the tiles: it is the grid's only decoration
        assertEquals(1, grid.getItemDecorationCount());

        save(merge, "joined");
        File out = output("Merged", "joined.pdf");
        assertEquals("Saved: " + out.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3", "Page 1", "Page 1", "Page 2", "Page 3", "Page 4"), pages(out));
    }

    @Test
    public void saveNeedsTwoFilesAndAValidName() throws IOException {
        File one = TestDevice.pdf("one.pdf", 1);
        PDFToolsActivity tools = Robolectric.buildActivity(PDFToolsActivity.class, new Intent()
                .putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH", Uri.fromFile(one).toString())).setup().get();
        // Tool 0 in the tools list opens the merge screen with the preselected file, passed as a
        // file URI string.
        tap((RecyclerView) tools.findViewById(R.id.recyclePdfTools), 0);
        OrganizeMergePDFActivity merge = Robolectric.buildActivity(OrganizeMergePDFActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        merge.findViewById(R.id.floatBtnSave).performClick();
        assertEquals("Pick at least two files", ShadowToast.getTextOfLatestToast());

        // Calls the result handler directly with request code 62 to add a second file, so saving
        // can get past the two-file check.
        merge.onActivityResult(62, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PATHS, paths(TestDevice.pdf("two.pdf", 2))));
        TestDevice.idle();
        // "a/b" contains a slash. The dialog stays open with an error on the name field, and the
        // Merged folder is never created.
        AlertDialog dialog = save(merge, "a/b");
        assertTrue(dialog.isShowing());
        assertEquals("Invalid file name", ((EditText) dialog.getCurrentFocus()).getError().toString());
        assertFalse(output("Merged", "").exists());
    }
}
