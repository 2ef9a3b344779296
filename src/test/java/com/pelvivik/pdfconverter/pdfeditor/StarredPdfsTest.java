/*
 * Drives the starred-PDFs screen under Robolectric, reaching it the way a user does: from the
 * browse screen's menu. Before each test, PDFs are written to emulated storage and starred through
 * the store from FavoriteFileStore.getInstance. Each test lays out the RecyclerView by hand so
 * that its rows exist as children. It then clicks rows, hearts and row-menu items. It checks the
 * started intents, the toasts, the dialogs, the store's answers and the files on disk.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.pdf.store.FavoriteFileStore;

@RunWith(RobolectricTestRunner.class)
public class StarredPdfsTest {
    /**
     * Store taken from FavoriteFileStore.getInstance on the test application, fetched again in
     * setUp after TestDevice.setUp for every test.
     */
    FavoriteFileStore store;
    /**
     * alpha.pdf with one page and beta.pdf with two pages, created on external storage before each
     * test.
     */
    File a, b;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        store = FavoriteFileStore.getInstance(RuntimeEnvironment.getApplication());
        a = TestDevice.pdf("alpha.pdf", 1);
        b = TestDevice.pdf("beta.pdf", 2);
    }

    /**
     * After each file, advances the main-looper clock by a second and runs whatever is due by
     * then. The tests then expect the file starred last to be listed first, so when starring a and
     * then b, b is at row 0.
     */
    void star(File... files) {
        for (File file : files) {
            store.addFavorite(file.getAbsolutePath());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Builds StarredPDFActivity from the intent that the browse screen's action_starred item
     * started, so the screen gets exactly the extras the browse screen sends. The list is then
     * laid out, because rows become children of the RecyclerView only after a measure and layout
     * pass.
     */
    static StarredPDFActivity open() {
        BrowsePDFActivity main = Robolectric.buildActivity(BrowsePDFActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_starred));
        StarredPDFActivity starred = Robolectric.buildActivity(StarredPDFActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        layout(starred.recyclerView);
        return starred;
    }

    /**
     * Passing 1000 straight to measure gives a MeasureSpec with mode UNSPECIFIED and size 1000.
     * Call this again after any data change so that getChildAt sees the current rows.
     */
    static void layout(RecyclerView list) {
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
    }

    /**
     * The i-th laid-out child matches adapter position i only while every row fits in the
     * 1000-pixel list and none has been scrolled away.
     */
    static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvPdfTitle)).getText().toString();
    }

    /** Opens a row's menu and taps the item in the popup list, as the user does. */
    static void pick(RecyclerView list, int row, int itemId) {
        // Clicking the row's imgmore view opens the popup. Its list is then read from the latest
        // popup window that the application shadow recorded.
        list.getChildAt(row).findViewById(R.id.imgmore).performClick();
        TestDevice.idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks each entry whose item id matches. An id that is missing from the popup clicks
        // nothing, so the checks after it fail instead.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Runs the chosen action's posted work, then lays the list out again so the row views show
        // the result.
        TestDevice.idle();
        layout(list);
    }

    @Test
    public void listsFavoritesNewestFirstAndOpensThem() {
        star(a, b);
        StarredPDFActivity starred = open();
        // Both favourites are listed, and beta.pdf, starred last, comes first.
        assertEquals(2, starred.recyclerView.getAdapter().getItemCount());
        assertEquals("beta.pdf", title(starred.recyclerView, 0));
        assertEquals("alpha.pdf", title(starred.recyclerView, 1));
        // Clicking row 1 (alpha.pdf) must start an activity whose PDF_LOCATION extra is the file's
        // absolute path.
        starred.recyclerView.getChildAt(1).performClick();
        assertEquals(a.getAbsolutePath(), shadowOf(starred).getNextStartedActivity()
                .getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION"));

        // Typing upper-case ALP still matches alpha.pdf, so the search filter ignores case.
        starred.onOptionsItemSelected(new RoboMenuItem(R.id.menuSearchPdfBookmark));
        starred.searchView.searchEditText.setText("ALP");
        layout(starred.recyclerView);
        assertEquals(1, starred.recyclerView.getAdapter().getItemCount());
        assertEquals("alpha.pdf", title(starred.recyclerView, 0));

        // The same heart view is clicked twice: the first click removes alpha.pdf from the store
        // and the second adds it back.
        View heart = starred.recyclerView.getChildAt(0).findViewById(R.id.imgStar);
        heart.performClick();
        assertFalse(store.isFavorite(a.getAbsolutePath()));
        heart.performClick();
        assertTrue(store.isFavorite(a.getAbsolutePath()));
    }

    @Test
    public void goneFavoriteIsDroppedAndEmptyViewShows() {
        // gone.pdf is starred but never written, so the only favourite has no file behind it.
        File gone = new File(a.getParent(), "gone.pdf");
        star(gone);
        StarredPDFActivity starred = open();
        // The screen shows its empty layout and also removes the missing path from the store,
        // rather than only hiding it.
        assertEquals(View.VISIBLE, starred.emptyLayout.getVisibility());
        assertEquals(0, starred.recyclerView.getAdapter().getItemCount());
        assertFalse(store.isFavorite(gone.getAbsolutePath()));
    }

    @Test
    public void rowMenuActsOnItsFile() throws Exception {
        star(a, b);
        StarredPDFActivity starred = open();
        // Row 0 is beta.pdf; the location item shows its absolute path in a toast.
        pick(starred.recyclerView, 0, R.id.popup_more_location);
        assertEquals(b.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Share starts a wrapping intent whose EXTRA_INTENT holds the share intent, and that
        // intent's EXTRA_STREAM URI ends in the file name.
        pick(starred.recyclerView, 0, R.id.popup_more_share);
        Intent share = shadowOf(starred).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("beta.pdf", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Delete, once confirmed, unstars beta.pdf but leaves the file on disk, so only alpha.pdf
        // stays listed.
        pick(starred.recyclerView, 0, R.id.popup_more_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        layout(starred.recyclerView);
        assertFalse(store.isFavorite(b.getAbsolutePath()));
        assertTrue(b.exists());
        assertEquals(1, starred.recyclerView.getAdapter().getItemCount());

        // The dialog's custom view holds the EditText as its first child. Typing gamma without an
        // extension yields gamma.pdf in the same folder, keeps the file's single page, and moves
        // the favourite to the new path.
        pick(starred.recyclerView, 0, R.id.popup_more_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("gamma");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        layout(starred.recyclerView);
        File renamed = new File(a.getParent(), "gamma.pdf");
        assertFalse(a.exists());
        assertEquals(1, TestDevice.pageCount(renamed));
        assertTrue(store.isFavorite(renamed.getAbsolutePath()));
        assertEquals("gamma.pdf", title(starred.recyclerView, 0));

        // Tools must start PDFToolsActivity with the renamed file preselected, passed as a file
        // URI string rather than a bare path.
        pick(starred.recyclerView, 0, R.id.popup_more_tools);
        Intent tools = shadowOf(starred).getNextStartedActivity();
        assertEquals(PDFToolsActivity.class.getName(), tools.getComponent().getClassName());
        assertEquals(Uri.fromFile(renamed).toString(), tools.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH"));
    }
}
