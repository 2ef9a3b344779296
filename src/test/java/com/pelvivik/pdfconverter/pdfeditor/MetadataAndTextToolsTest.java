/*
 * Robolectric tests of the metadata editor and the text extractor, both opened by open from the
 * tools screen. Metadata tests write document information into a PDF, check what the editor loads
 * and saves, and check that an encrypted file is left unchanged. Text tests select pages in a
 * thumbnail grid and read the written text file. They also check the view intent that opens the
 * file, a page too large to render, and which page a selection means after a delete.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MetadataAndTextToolsTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * Taps tool, checks that the next screen is the expected class and got this PDF's path, then
     * starts it and idles so its loading finishes.
     */
    static <T extends android.app.Activity> T open(File pdf, int tool, Class<T> screen) {
        PDFToolsActivity tools = ImageToolsTest.tap(pdf, tool);
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getPath(), next.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH"));
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        TestDevice.idle();
        return activity;
    }

    @Test
    public void editMetadataLoadsAllFieldsAndSavesTheTextOnes() throws IOException {
        File pdf = TestDevice.pdf("meta.pdf", 1);
        PDDocument document = PDDocument.load(pdf);
        PDDocumentInformation info = document.getDocumentInformation();
        info.setTitle("Old title");
        info.setAuthor("Ann");
        info.setCreator("Writer");
        info.setProducer("Maker");
        info.setSubject("Things");
        info.setKeywords("a, b");
        Calendar created = Calendar.getInstance();
        // Calendar.set leaves milliseconds unchanged, so the creation date is later compared in
        // whole seconds.
        created.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        info.setCreationDate(created);
        Calendar modified = Calendar.getInstance();
        modified.set(2024, Calendar.MARCH, 4, 17, 6, 7);
        info.setModificationDate(modified);
        document.save(pdf);
        document.close();

        EditMetadataActivity activity = open(pdf, 5, EditMetadataActivity.class);
        int[] fields = {R.id.etTitle, R.id.etAuthor, R.id.etCreatorName, R.id.etProducerName, R.id.etSubject, R.id.etKeywords};
        String[] loaded = {"Old title", "Ann", "Writer", "Maker", "Things", "a, b"};
        // Each field must show the loaded value and is then replaced with "new " plus its index,
        // which the save must write back.
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            assertEquals(loaded[i], field.getText().toString());
            field.setText("new " + i);
        }
        // The dates are shown in short date and time form: January 2, 03:04:05 shows as "1/2/24
        // 3:04 AM", and 17:06 shows as "5:06 PM".
        assertEquals("1/2/24 3:04 AM", ((EditText) activity.findViewById(R.id.etCreatedDate)).getText().toString());
        assertEquals("3/4/24 5:06 PM", ((EditText) activity.findViewById(R.id.etModifiedDate)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        TestDevice.idle();

        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        document = PDDocument.load(pdf);
        info = document.getDocumentInformation();
        assertArrayEquals(new String[]{"new 0", "new 1", "new 2", "new 3", "new 4", "new 5"}, new String[]{info.getTitle(),
                info.getAuthor(), info.getCreator(), info.getProducer(), info.getSubject(), info.getKeywords()});
        // The creation date, not edited here, survives the save to the second.
        assertEquals(created.getTimeInMillis() / 1000, info.getCreationDate().getTimeInMillis() / 1000);
        document.close();
    }

    @Test
    public void editMetadataOfEncryptedPdfIsRefused() throws IOException {
        File pdf = TestDevice.pdf("locked.pdf", 1);
        PDDocument document = PDDocument.load(pdf);
        // Encrypted with an owner password and an empty user password, so the PDF still opens
        // without a password.
        document.protect(new StandardProtectionPolicy("owner", "", new AccessPermission()));
        document.save(pdf);
        document.close();
        // The length is kept to show that the refused save leaves the file unchanged.
        long length = pdf.length();

        EditMetadataActivity activity = open(pdf, 5, EditMetadataActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        TestDevice.idle();

        assertEquals(activity.getString(R.string.cant_save_metadata_encrypted_droid), ShadowToast.getTextOfLatestToast());
        assertEquals(length, pdf.length());
    }

    @Test
    public void extractTextWritesSelectedPagesAndOpensTheFile() throws Exception {
        // Registers a viewer for ACTION_VIEW on content URIs, so the app's intent to open the text
        // file has an activity to resolve to.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Viewer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        ExtractTextsPagesActivity activity = open(TestDevice.pdf("three.pdf", 3), 7, ExtractTextsPagesActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recycleOrganizePages);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);

        activity.findViewById(R.id.floatBtnSave).performClick();
        assertEquals(activity.getString(R.string.select_at_least_one_page), ShadowToast.getTextOfLatestToast());

        // Pages 3 and 1 are selected in that order, yet the text has Page 1 before Page 3 and no
        // Page 2, so output follows page order.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rLayMain).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rLayMain).performClick();
        activity.findViewById(R.id.floatBtnSave).performClick();
        TestDevice.idle();

        File output = new File(Environment.getExternalStorageDirectory(), AllPDFApplication.appName + "/Texts/three.txt");
        String text = FileUtils.readFileToString(output, StandardCharsets.UTF_8);
        assertTrue(text, text.indexOf("Page 1") >= 0 && text.indexOf("Page 3") > text.indexOf("Page 1"));
        assertTrue(text, !text.contains("Page 2"));
        // The file is opened through a content URI ending in the file name, with read permission
        // granted.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(output.getName(), view.getData().getLastPathSegment());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void extractTextShowsEveryPageWhenOneIsTooLargeToRender() throws Exception {
        File pdf = TestDevice.pdf("huge.pdf", 3);
        PDDocument document = PDDocument.load(pdf);
        // half of it is 49981 x 42966 pixels, more than one array can hold
        document.getPage(1).setMediaBox(new PDRectangle(99962, 85932));
        document.save(pdf);
        document.close();
        // AsyncTask work runs on a real single-thread executor. shutdown and awaitTermination wait
        // for the rendering to end, then idle runs the main-thread results.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(worker);

        ExtractTextsPagesActivity activity = open(pdf, 7, ExtractTextsPagesActivity.class);
        worker.shutdown();
        assertTrue(worker.awaitTermination(1, TimeUnit.MINUTES));
        TestDevice.idle();

        // The failed render gives a low-memory toast, yet all three pages still appear in the
        // grid.
        assertEquals(activity.getString(R.string.failed_low_memory), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycleOrganizePages)).getAdapter().getItemCount());
    }

    @Test
    public void extractTextAfterDeleteTakesTheSelectedThumbnailsPage() throws Exception {
        ExtractTextsPagesActivity activity = open(TestDevice.pdf("four.pdf", 4), 7, ExtractTextsPagesActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recycleOrganizePages);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);
        // page 4 is selected, then back closes the selection bar and drops it
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rLayMain).performClick();
        activity.adapter.actionMode.finish();
        // Selects the thumbnail of page 1, which the delete action then removes, leaving pages 2,
        // 3 and 4.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rLayMain).performClick();
        activity.adapter.actionModeCallback.onActionItemClicked(activity.adapter.actionMode, new RoboMenuItem(R.id.action_delete));
        assertEquals(3, grid.getAdapter().getItemCount());
        // Laid out again after the removal, so position 0 has a view holder for what is now page
        // 2, the only page written.
        grid.layout(0, 0, 1080, 3000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rLayMain).performClick();
        activity.findViewById(R.id.floatBtnSave).performClick();
        TestDevice.idle();

        File output = new File(Environment.getExternalStorageDirectory(), AllPDFApplication.appName + "/Texts/four.txt");
        assertEquals("Page 2", FileUtils.readFileToString(output, StandardCharsets.UTF_8).trim());
    }
}
