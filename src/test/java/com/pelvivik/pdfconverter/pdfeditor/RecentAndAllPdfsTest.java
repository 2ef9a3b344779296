/*
 * Exercises the browse screen's two tabs, recent files and all PDFs, through their rows, row
 * menus, heart toggles and search. Helpers open the activity, let the looper run for half a
 * second, and refresh by pausing and resuming. Others press OK on the latest dialog and click
 * popup menu items by id. A file becomes recent when a viewer is built on it, and lists reload
 * after a PdfListChangedEvent is posted on the default EventBus. FavoriteFileStore is queried
 * directly to check favorites, recents and thumbnail names.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.pdf.PdfListChangedEvent;
import app.pdf.store.FavoriteFileStore;
import app.pdf.ui.AllPdfFragment;
import app.pdf.ui.RecentPdfFragment;

@RunWith(RobolectricTestRunner.class)
public class RecentAndAllPdfsTest {
    /**
     * Intent extra that carries a file path to the viewer.
     */
    static final String LOC = "com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION";
    ActivityController<BrowsePDFActivity> controller;
    BrowsePDFActivity main;
    FavoriteFileStore store;

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    void open() {
        // The controller is kept so refresh can pause and resume this same activity.
        controller = Robolectric.buildActivity(BrowsePDFActivity.class).setup();
        main = controller.get();
        store = FavoriteFileStore.getInstance(main);
        settle();
    }

    void refresh() {
        // The tests rely on resume to reload the tabs, so files opened or deleted since show up.
        controller.pause().resume();
        settle();
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    void settle() {
        // Half a second of looper time lets posted and delayed UI work, such as search filtering,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    RecentPdfFragment recent() {
        // getFragments index 0 is the recent tab and index 1 the all-PDFs tab.
        return (RecentPdfFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    AllPdfFragment all() {
        return (AllPdfFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvPdfTitle)).getText().toString();
    }

    int heart(RecyclerView list, int position) {
        // Returns the resource the star drawable was made from, heart or heart1, which is how
        // favorite state is read from a row.
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.imgStar)).getDrawable()).getCreatedFromResId();
    }

    void menu(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.imgmore).performClick();
        // The popup's items sit in a ListView; each one is checked for the wanted id and clicked,
        // so an absent id clicks nothing.
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        settle();
    }

    void view(File pdf) throws InterruptedException {
        Intent intent = new Intent(main, PDFViewerActivity.class).putExtra(LOC, pdf.getPath());
        Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
        settle();
        // A short real-time pause keeps successive opens apart before the next one is recorded.
        Thread.sleep(5);
    }

    AlertDialog rename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        confirm();
        return dialog;
    }

    @Test
    public void recentTabShowsOpenedFilesNewestFirst() throws Exception {
        open();
        assertEquals(View.VISIBLE, recent().emptyView.getVisibility());
        assertEquals(View.VISIBLE, all().emptyView.getVisibility());
        File alpha = TestDevice.pdf("alpha.pdf", 1), beta = TestDevice.pdf("beta.pdf", 1), gamma = TestDevice.pdf("Download/gamma.pdf", 1);
        view(alpha);
        view(beta);
        view(gamma);
        // Opening alpha again moves it back in front of gamma, and beta is deleted, so after the
        // refresh the list shows alpha then gamma.
        view(alpha);
        beta.delete();
        refresh();
        RecyclerView list = recent().recyclerView;
        assertEquals(View.GONE, recent().emptyView.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("alpha.pdf", title(list, 0));
        assertEquals("gamma.pdf", title(list, 1));

        shadowOf(main).clickMenuItem(R.id.action_search);
        // Search ignores case: GAM matches gamma.pdf.
        main.searchView.searchEditText.setText("GAM");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("gamma.pdf", title(list, 0));
    }

    @Test
    public void allTabHeartsAndRowTaps() throws Exception {
        File notes = TestDevice.pdf("notes.pdf", 1);
        TestDevice.pdf("Download/Atlas.pdf", 1);
        open();
        RecyclerView list = all().recyclerView;
        assertEquals("Atlas.pdf", title(list, 0));
        assertEquals("notes.pdf", title(list, 1));

        // The first star click adds a favorite and shows heart1; the second removes it and shows
        // heart again.
        row(list, 1).findViewById(R.id.imgStar).performClick();
        assertTrue(store.isFavorite(notes.getAbsolutePath()));
        assertEquals(R.drawable.heart1, heart(list, 1));
        row(list, 1).findViewById(R.id.imgStar).performClick();
        assertFalse(store.isFavorite(notes.getAbsolutePath()));
        assertEquals(R.drawable.heart, heart(list, 1));

        row(list, 1).findViewById(R.id.rLayPdf).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(notes.getAbsolutePath(), viewer.getStringExtra(LOC));
        // Building the viewer records notes as recent, so after the refresh it is row 0 of the
        // recent tab.
        Robolectric.buildActivity(PDFViewerActivity.class, viewer).setup();
        settle();
        refresh();
        list = recent().recyclerView;
        row(list, 0).findViewById(R.id.imgStar).performClick();
        assertTrue(store.isFavorite(notes.getAbsolutePath()));
        assertEquals(R.drawable.heart1, heart(list, 0));
        // Settling lets a favorite set from the recent tab reach the matching row of the all tab.
        settle();
        assertEquals(R.drawable.heart1, heart(all().recyclerView, 1));
        row(list, 0).findViewById(R.id.rLayPdf).performClick();
        assertEquals(notes.getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra(LOC));
    }

    @Test
    public void allTabRowMenu() throws Exception {
        File load = TestDevice.pdf("Download/d.pdf", 2);
        File other = TestDevice.pdf("other.pdf", 1);
        open();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        RecyclerView list = all().recyclerView;

        // Row 0 is d.pdf; the location item toasts its absolute path.
        menu(list, 0, R.id.popup_more_location);
        assertEquals(load.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        menu(list, 0, R.id.popup_more_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share starts a chooser around ACTION_SEND whose stream is a FileProvider content URI
        // under the external path.
        assertEquals("content://com.pelvivik.pdfconverter.pdfeditor.fileprovider/external/Download/d.pdf",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Print is clicked with no assertion; the test only requires that it does not throw.
        menu(list, 0, R.id.popup_more_print);

        menu(list, 0, R.id.popup_more_tools);
        Intent tools = shadowOf(main).getNextStartedActivity();
        PDFToolsActivity toolsScreen = Robolectric.buildActivity(PDFToolsActivity.class, tools).setup().get();
        // The tools item starts the tools screen with this file preselected as a file URI.
        assertEquals(Uri.fromFile(load), toolsScreen.preSelectedUri);

        // Marking d as favorite and recent first lets the rename be checked for carrying both
        // records to the new path.
        store.addFavorite(load.getAbsolutePath());
        store.addRecent(load.getAbsolutePath());
        menu(list, 0, R.id.popup_more_rename);
        // Renaming to the current name d closes the dialog and leaves the file where it was.
        assertFalse(rename("d").isShowing());
        assertTrue(load.exists());
        menu(list, 0, R.id.popup_more_rename);
        // A name containing a slash is refused, and the dialog stays open.
        AlertDialog dialog = rename("bad/name");
        assertTrue(dialog.isShowing());
        // A thumbnail named after the base name is created so the rename can be seen to rename it
        // too.
        File thumbnail = new File(store.thumbnailDir, "d.jpg");
        thumbnail.getParentFile().mkdirs();
        thumbnail.createNewFile();
        rename("notes");
        File notes = new File(load.getParent(), "notes.pdf");
        assertFalse(dialog.isShowing());
        assertTrue(notes.exists() && !load.exists() && new File(store.thumbnailDir, "notes.jpg").exists());
        assertTrue(store.isFavorite(notes.getAbsolutePath()));
        assertEquals(notes.getAbsolutePath(), store.getRecentFiles().get(0).path);
        // The new path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(notes.getPath()));
        // Posting the event reloads the list, which then shows the new name.
        EventBus.getDefault().post(new PdfListChangedEvent());
        settle();
        assertEquals("notes.pdf", title(list, 0));

        menu(list, 0, R.id.popup_more_rename);
        // Removing the file after the dialog opens makes the rename fail: the dialog stays and a
        // failure toast shows.
        notes.delete();
        dialog = rename("gone");
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.failed_to_rename_file), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.action_search);
        // Filtering on "oth" puts other.pdf at index 0 for the delete.
        main.searchView.searchEditText.setText("oth");
        settle();
        menu(list, 0, R.id.popup_more_delete);
        confirm();
        assertFalse(other.exists());
        // With the search cleared one row is left: the notes.pdf row, still listed although its
        // file was removed above.
        main.searchView.searchEditText.setText("");
        assertEquals(1, list.getAdapter().getItemCount());

        // a folder with a file in it stands where notes.pdf was: the delete fails and the row stays
        new File(notes, "kept").mkdirs();
        settle();
        menu(list, 0, R.id.popup_more_delete);
        confirm();
        assertEquals(main.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void recentRowMenuRenamesAndDeletesOnlyTheRecord() throws Exception {
        File report = TestDevice.pdf("pd.pdf", 1);
        open();
        view(report);
        refresh();
        RecyclerView list = recent().recyclerView;
        menu(list, 0, R.id.popup_more_rename);
        // Renaming from the recent tab renames the file on disk as well.
        rename("Report");
        File summary = new File(report.getParent(), "Report.pdf");
        assertTrue(summary.exists() && !report.exists());
        EventBus.getDefault().post(new PdfListChangedEvent());
        settle();
        assertEquals("Report.pdf", title(list, 0));

        menu(list, 0, R.id.popup_more_delete);
        // Deleting from the recent tab removes the record but not the file, and after a refresh
        // the tab is empty.
        confirm();
        assertTrue(summary.exists());
        refresh();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recent().emptyView.getVisibility());
    }
}
