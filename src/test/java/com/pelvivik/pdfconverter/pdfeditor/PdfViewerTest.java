/*
 * Tests the PDF viewer through two entry routes. One is a VIEW intent handled by the splash
 * screen, which starts the viewer once storage permission is granted; the other is a direct intent
 * carrying a path extra. A readable file must render one image per page, hide the message view and
 * become the first recent file. A file that cannot be parsed, or a path that does not exist, must
 * show the cannot-open message, render no pages and leave the recent list empty.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelvivik.pdfconverter.pdfeditor.Act.SplashScreenAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.pdf.store.FavoriteFileStore;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openedFileShowsItsPagesAndBecomesRecent() throws Exception {
        File file = TestDevice.pdf("Docs/report.pdf", 3);
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Answers the permission request as granted; 0 equals PackageManager.PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(100, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        // Advances the main looper clock by two seconds so the splash screen's posted work,
        // including starting the viewer, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Robolectric records started activities without launching them, so the recorded intent is
        // used here to build the viewer.
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        TestDevice.idle();
        assertEquals("report.pdf", viewer.getTitle().toString());
        assertEquals(3, viewer.pagesLayout.getChildCount());
        // a US Letter page, 612 x 792 points
        Bitmap page = ((BitmapDrawable) ((ImageView) viewer.pagesLayout.getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(792, page.getHeight());
        // showsText inspects real pixel values, which is why this test runs in native graphics
        // mode.
        assertTrue(TestDevice.showsText(page));
        assertEquals(View.GONE, viewer.messageView.getVisibility());
        assertEquals(file.getAbsolutePath(), FavoriteFileStore.getInstance(viewer).getRecentFiles().get(0).path);
    }

    @Test
    public void missingOrUnreadableFileShowsMessage() throws Exception {
        // A valid file is made only to obtain the test folder; non-PDF bytes are then written
        // beside it.
        File broken = new File(TestDevice.pdf("ok.pdf", 1).getParent(), "broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        // Covers a file that exists but cannot be parsed and a path that does not exist.
        for (String path : new String[]{broken.getPath(), broken.getParent() + "/gone.pdf"}) {
            PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                            .putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", path)).setup().get();
            TestDevice.idle();
            assertEquals(View.VISIBLE, viewer.messageView.getVisibility());
            assertEquals(viewer.getString(R.string.cant_open_pdf), viewer.messageView.getText().toString());
            assertEquals(0, viewer.pagesLayout.getChildCount());
        }
        // Neither failed open was recorded as recent.
        assertTrue(FavoriteFileStore.getInstance(RuntimeEnvironment.getApplication()).getRecentFiles().isEmpty());
    }
}
