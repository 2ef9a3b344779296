package com.pelvivik.pdfconverter.pdfeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * What a device gives the app: the media provider, storage permission as a user grants it, and
 * files on external storage. Background tasks run at once; their results post to the main looper.
 */
public final class TestDevice {
    public static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the storage roots it saw first; each test has new ones.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A PDF of the given pages on external storage, page i showing "Page i". */
    public static File pdf(String name, int pages) throws IOException {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        PDDocument document = new PDDocument();
        for (int i = 1; i <= pages; i++) {
            PDPage page = new PDPage();
            document.addPage(page);
            PDPageContentStream content = new PDPageContentStream(document, page);
            content.beginText();
            content.setFont(PDType1Font.HELVETICA, 12);
            content.newLineAtOffset(72, 720);
            content.showText("Page " + i);
            content.endText();
            content.close();
        }
        document.save(file);
        document.close();
        return file;
    }

    /** Whether a page drawn from pdf() shows its text: dark pixels where "Page i" stands, white at a corner. */
    public static boolean showsText(Bitmap page) {
        float scale = page.getWidth() / 612f;
        boolean dark = false;
        for (int x = (int) (72 * scale); x < 110 * scale; x++) {
            for (int y = (int) (60 * scale); y < 76 * scale; y++) {
                dark |= Color.red(page.getPixel(x, y)) < 100;
            }
        }
        return dark && page.getPixel(1, 1) == Color.WHITE;
    }

    public static int pageCount(File file) throws IOException {
        PDDocument document = PDDocument.load(file);
        int count = document.getNumberOfPages();
        document.close();
        return count;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
