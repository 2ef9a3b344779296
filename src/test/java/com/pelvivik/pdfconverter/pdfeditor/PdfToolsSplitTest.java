/*
 * Tests the PDF tools screen: the size of its tool grid, how the merge tool launches its picker,
 * and the split dialog's three modes and input checks. openSplit taps tool 1 and answers the
 * picker with one path. It then sets the dialog's spinner and fields and presses OK. Results are
 * read back with PDFBox as lists of "Page i" texts from files located by output. pages, output and
 * tap are static so OrganizePagesTest can reuse them.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfToolsSplitTest {
    /**
     * Built fresh in setUp for every test and driven by openSplit.
     */
    PDFToolsActivity tools;

    @Before
    public void setUp() {
        TestDevice.setUp();
        tools = Robolectric.buildActivity(PDFToolsActivity.class).setup().get();
    }

    /** The "Page i" texts of the file's pages, in order. */
    public static List<String> pages(File file) throws IOException {
        PDDocument document = PDDocument.load(file);
        List<String> texts = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper();
        // PDFBox page numbers start at 1 and the start and end pages are inclusive, so each pass
        // extracts exactly page i; trim drops the line breaks the stripper adds.
        for (int i = 1; i <= document.getNumberOfPages(); i++) {
            stripper.setStartPage(i);
            stripper.setEndPage(i);
            texts.add(stripper.getText(document).trim());
        }
        document.close();
        return texts;
    }

    public static File output(String folder, String name) {
        // Joins the external storage root, the app folder, the given folder and the name; with an
        // empty name it yields the folder itself, which splitRejectsPagesOutsideTheFile uses to
        // check that nothing was written.
        return new File(Environment.getExternalStorageDirectory() + "/" + AllPDFApplication.appName + "/" + folder + "/" + name);
    }

    /** Lays the grid out itself: on the tools screen the ad stand-in, a plain View, takes all the height and leaves the grid none. */
    public static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, which
        // makes this line throw; the idle afterwards runs whatever the click posted to the main
        // looper.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestDevice.idle();
    }

    AlertDialog openSplit(File file, int mode, String from, String to) {
        // Tool 1 starts a picker for a result, and unlike merge it must not ask for multiple
        // selection.
        tap((RecyclerView) tools.findViewById(R.id.recyclePdfTools), 1);
        Intent picker = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertFalse(picker.hasExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION"));
        // Hands back the result the picker would return: a PDF_PATHS list holding the one file.
        shadowOf(tools).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS", new ArrayList<>(Arrays.asList(file.getPath()))));
        TestDevice.idle();
        // As the tests below use them, spinner position 0 splits every page, 1 splits after a page
        // and 2 extracts a page range.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerSplitting)).setSelection(mode);
        // Idling lets the spinner's selection listener show or hide the From and To fields before
        // they are filled.
        TestDevice.idle();
        ((EditText) dialog.findViewById(R.id.etSplitFrom)).setText(from);
        ((EditText) dialog.findViewById(R.id.etSplitTo)).setText(to);
        // On valid input OK splits and closes the dialog; on invalid input the dialog stays shown
        // and the bad field gets an error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        return dialog;
    }

    @Test
    public void gridShowsNineToolsAndMergeOpensMultiPicker() {
        RecyclerView grid = tools.findViewById(R.id.recyclePdfTools);
        // The grid holds nine tools; position 0 is merge, whose picker allows several files.
        assertEquals(9, grid.getAdapter().getItemCount());
        tap(grid, 0);
        Intent picker = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals(SelectPDFActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION", false));
    }

    @Test
    public void splitExtractsPageRange() throws IOException {
        // Mode 2 with 2 to 4 on a five-page file writes five_2-4.pdf, named from the base name and
        // the inclusive range, holding pages 2, 3 and 4.
        AlertDialog dialog = openSplit(TestDevice.pdf("five.pdf", 5), 2, "2", "4");
        assertEquals("Number of pages: 5", ((TextView) dialog.findViewById(R.id.tvNumberOfPages)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Page 2", "Page 3", "Page 4"), pages(output("Split", "five_2-4.pdf")));
    }

    @Test
    public void splitEveryPageAndAfterAPage() throws IOException {
        // Mode 0 hides both fields and writes one file per page, every_1 to every_3.
        AlertDialog dialog = openSplit(TestDevice.pdf("every.pdf", 3), 0, "", "");
        assertEquals(View.GONE, dialog.findViewById(R.id.etSplitFrom).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.etSplitTo).getVisibility());
        for (int i = 1; i <= 3; i++) {
            assertEquals(Arrays.asList("Page " + i), pages(output("Split", "every_" + i + ".pdf")));
        }
        // Mode 1 with page 3 on five pages writes two parts: after_1 holds pages 1 to 3 and
        // after_2 holds pages 4 and 5.
        dialog = openSplit(TestDevice.pdf("after.pdf", 5), 1, "3", "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.etSplitFrom).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.etSplitTo).getVisibility());
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3"), pages(output("Split", "after_1.pdf")));
        assertEquals(Arrays.asList("Page 4", "Page 5"), pages(output("Split", "after_2.pdf")));
    }

    @Test
    public void splitRejectsPagesOutsideTheFile() throws IOException {
        File file = TestDevice.pdf("short.pdf", 5);
        // Page 6 is beyond a five-page file, so From gets the error.
        AlertDialog dialog = openSplit(file, 1, "6", "");
        assertEquals("Invalid value", ((EditText) dialog.findViewById(R.id.etSplitFrom)).getError().toString());
        // The range 4 to 3 has a valid start but an end before it, so only To gets the error and
        // the dialog stays open.
        dialog = openSplit(file, 2, "4", "3");
        assertNull(((EditText) dialog.findViewById(R.id.etSplitFrom)).getError());
        assertEquals("Invalid value", ((EditText) dialog.findViewById(R.id.etSplitTo)).getError().toString());
        assertTrue(dialog.isShowing());
        // Neither rejected attempt created the Split folder.
        assertFalse(output("Split", "").exists());
    }
}
