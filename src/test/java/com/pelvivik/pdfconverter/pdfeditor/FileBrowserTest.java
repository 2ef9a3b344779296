/*
 * Robolectric tests that put folders and PDFs on the emulated external storage, reach the file
 * browser from the main screen's menu and walk through it. The test checks the top-level rows,
 * opens a folder, opens a PDF in the viewer, goes back and then opens an empty folder. Every
 * navigation is followed by shown, which idles and lays out the list so that its rows exist before
 * row reads them.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import app.pdf.ui.FileBrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * Idles first so the pending fragment transaction commits and the current fragment is found.
     * The recycler is then measured and laid out at 1000x1000, because an unlaid-out RecyclerView
     * has no child views for getChildAt.
     */
    static FileBrowserFragment shown(FileBrowserActivity activity) {
        TestDevice.idle();
        FileBrowserFragment fragment = (FileBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framePdfFileList);
        fragment.recyclerView.measure(1000, 1000);
        fragment.recyclerView.layout(0, 0, 1000, 1000);
        return fragment;
    }

    /**
     * i is an index among the laid-out child views, not an adapter position. The result joins the
     * name and info texts as "name | info".
     */
    static String row(FileBrowserFragment fragment, int i) {
        View row = fragment.recyclerView.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tvFileName)).getText() + " | " + ((TextView) row.findViewById(R.id.tvFileInfo)).getText();
    }

    @Test
    public void browsesFoldersAndOpensPdf() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        TestDevice.pdf("a.pdf", 1);
        TestDevice.pdf("Docs/x.pdf", 1);
        File y = TestDevice.pdf("Docs/y.pdf", 2);
        new File(root, "Docs/notes.txt").createNewFile();
        new File(root, "Empty").mkdirs();

        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_file_browser));
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        FileBrowserFragment top = shown(browser);
        // Three rows: the folders Docs and Empty, then a.pdf. Docs shows 2 items although it holds
        // x.pdf, y.pdf and notes.txt, so the text file is not counted.
        assertEquals(3, top.recyclerView.getAdapter().getItemCount());
        assertEquals("Docs | 2 items", row(top, 0));
        assertEquals("Empty | 0 items", row(top, 1));
        // The info text of a PDF row has more words after the name, so only the first
        // space-separated word is compared.
        assertEquals("a.pdf", row(top, 2).split(" ")[0]);

        top.recyclerView.getChildAt(0).performClick();
        FileBrowserFragment docs = shown(browser);
        assertEquals(2, docs.recyclerView.getAdapter().getItemCount());
        // Child 1 in Docs is y.pdf, the two-page file, which is why the viewer at the end of this
        // step holds 2 page views.
        docs.recyclerView.getChildAt(1).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(y.getAbsolutePath(), open.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION"));
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();
        TestDevice.idle();
        assertEquals(2, viewer.pagesLayout.getChildCount());

        // Back returns to the top-level listing. It is laid out again before the Empty folder at
        // child 1 is clicked.
        browser.onBackPressed();
        top = shown(browser);
        assertEquals("Docs | 2 items", row(top, 0));
        top.recyclerView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, shown(browser).emptyView.getVisibility());
    }
}
