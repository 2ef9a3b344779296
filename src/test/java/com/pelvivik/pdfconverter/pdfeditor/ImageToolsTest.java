/*
 * Robolectric tests with native graphics for the image tools reached from the PDF tools screen:
 * extracting images, saving pages as pictures, compressing, and building a PDF from chosen images.
 * Each test makes its input PDF or PNGs, uses tap to start a tool by its position in the tools
 * list, and answers the tool's dialog through choose when it has one. Then it checks the files
 * written under the app folder, the toast, the stored preference or the next started activity.
 * jpegs reads only image headers, so sizes and types are checked without decoding the pixels.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.history.ImageSelectAdapter;
import app.history.PreviewImageAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {
    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * The app's output folder on external storage, with a trailing slash so that subfolder names
     * can be appended directly.
     */
    static String root() {
        return Environment.getExternalStorageDirectory() + "/" + AllPDFApplication.appName + "/";
    }

    /**
     * Every pixel gets a colour derived from its position, so the image is not a single flat
     * colour. For example, pixel (10, 3) becomes rgb(70, 39, 30).
     */
    static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 7 % 256, y * 13 % 256, (x * y) % 256));
            }
        }
        return bitmap;
    }

    /** A one-page PDF drawing a lossless image of each given size. */
    static File imagePdf(String name, int[]... sizes) throws IOException {
        // Starts from a one-page PDF made by TestDevice and appends an image to that page.
        File file = TestDevice.pdf(name, 1);
        PDDocument document = PDDocument.load(file);
        PDPage page = document.getPage(0);
        // APPEND keeps the page's existing content. The final false asks PDFBox not to compress
        // the added content stream.
        PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, false);
        for (int[] size : sizes) {
            // Each size becomes its own lossless image object, drawn at (50, 50). The images
            // overlap on the page, but each is still a separate image in the page resources.
            content.drawImage(LosslessFactory.createFromImage(document, bitmap(size[0], size[1])), 50, 50);
        }
        content.close();
        document.save(file);
        document.close();
        return file;
    }

    /**
     * Opens the tools screen with the PDF preselected. It then lays out the tools list large
     * enough that a view holder exists at position tool, and clicks that tile. The tool positions
     * used here are 2 extract images, 3 save as pictures, 6 compress and 8 images to PDF.
     */
    static PDFToolsActivity tap(File pdf, int tool) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFToolsActivity.class)
                .putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH", pdf.getPath());
        PDFToolsActivity activity = Robolectric.buildActivity(PDFToolsActivity.class, intent).setup().get();
        RecyclerView tools = activity.findViewById(R.id.recyclePdfTools);
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 3000);
        tools.findViewHolderForAdapterPosition(tool).itemView.findViewById(R.id.layPdfTool).performClick();
        return activity;
    }

    /**
     * Clicks list entry item in the latest dialog, presses the given button, then idles so the
     * work started by the dialog finishes before any assertion.
     */
    static void choose(int item, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(button).performClick();
        TestDevice.idle();
    }

    /** The sizes of the JPEGs in folder, by file name. */
    static List<String> jpegs(String folder) {
        // Files are sorted by name so the list follows file-name order. Each file is decoded for
        // its bounds only, and must report the JPEG MIME type.
        List<String> sizes = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            sizes.add(options.outWidth + "x" + options.outHeight);
        }
        return sizes;
    }

    @Test
    public void extractImagesWritesEveryImageAsJpegAndShowsThem() throws IOException {
        // Two images, 40x30 and 20x50, in a PDF; tool 2 extracts them.
        PDFToolsActivity activity = tap(imagePdf("pics.pdf", new int[]{40, 30}, new int[]{20, 50}), 2);
        choose(2, DialogInterface.BUTTON_POSITIVE);

        // The chosen quality entry index (2) is stored as a preference.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefs_checked_img_quality", -1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), next.getComponent().getClassName());
        String folder = next.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.GENERATED_IMAGES_PATH");
        assertEquals(new File(root() + "Images/pics").getPath(), new File(folder).getPath());
        List<String> sizes = jpegs(folder);
        // Sorted before comparing, so the order in which the images are extracted does not matter.
        Collections.sort(sizes);
        assertEquals(Arrays.asList("20x50", "40x30"), sizes);
    }

    @Test
    public void extractImagesFromPdfWithoutImagesSaysSo() throws IOException {
        // A PDF with text but no images, so the tool stops with a toast and starts nothing.
        PDFToolsActivity activity = tap(TestDevice.pdf("text.pdf", 1), 2);
        choose(0, DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.no_images_in_pdf), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveAsPicturesWritesAJpegPerPageAndViewImagesListsThem() throws IOException {
        // Tool 3 shows no dialog, so idling alone runs the conversion of the three pages.
        PDFToolsActivity activity = tap(TestDevice.pdf("three.pdf", 3), 3);
        TestDevice.idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), next.getComponent().getClassName());
        String folder = next.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.GENERATED_IMAGES_PATH");
        assertEquals(Arrays.asList("612x792", "612x792", "612x792"), jpegs(folder));
        // At least one written page is checked for visible rendered text, not just its size.
        assertTrue(TestDevice.showsText(BitmapFactory.decodeFile(folder + "/three_2.jpg")));

        ViewImagesActivity view = Robolectric.buildActivity(ViewImagesActivity.class, next).setup().get();
        TestDevice.idle();
        RecyclerView list = view.findViewById(R.id.recycleViewPdfImage);
        PreviewImageAdapter adapter = (PreviewImageAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // A tap on a preview toggles its selection. After the second tap the map is empty, so a
        // deselected position is removed rather than stored as false.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(adapter.selectedPages.get(1));
        assertEquals(1, adapter.selectedPages.size());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, adapter.selectedPages.size());
    }

    @Test
    public void compressReencodesImagesAsJpeg() throws IOException {
        // One 300x300 lossless image, compressed with tool 6 at quality entry 2.
        File pdf = imagePdf("big.pdf", new int[]{300, 300});
        PDFToolsActivity activity = tap(pdf, 6);
        choose(2, DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefs_checked_compression_quality", -1));
        File output = new File(root() + "Compressed/big_compressed.pdf");
        assertEquals(activity.getString(R.string.saved_to, output.getPath()), ShadowToast.getTextOfLatestToast());
        // The output must be smaller than the input. Its image must be JPEG ("jpg" suffix) at the
        // same 300-pixel width, so it is re-encoded, not scaled.
        assertTrue(output.length() < pdf.length());
        PDDocument document = PDDocument.load(output);
        PDResources resources = document.getPage(0).getResources();
        PDImageXObject image = (PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
        assertEquals("jpg", image.getSuffix());
        assertEquals(300, image.getWidth());
        document.close();
    }

    @Test
    public void compressIsRefusedOnLowMemory() throws IOException {
        // The shadow ActivityManager reports low memory before the tool is tapped. Compress then
        // refuses with a toast and never opens its quality dialog.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.lowMemory = true;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        PDFToolsActivity activity = tap(imagePdf("big.pdf", new int[]{30, 30}), 6);

        assertEquals(activity.getString(R.string.cant_compress_low_memory), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void imagesToPdfWritesAPagePerSelectedImage() throws IOException {
        // Three PNG images of different sizes in DCIM are the images offered for selection. PNG is
        // lossless, so the quality value 100 has no effect on them.
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
        pictures.mkdirs();
        int[][] sizes = {{60, 40}, {30, 90}, {50, 50}};
        for (int i = 0; i < sizes.length; i++) {
            FileOutputStream out = new FileOutputStream(new File(pictures, "img" + i + ".png"));
            bitmap(sizes[i][0], sizes[i][1]).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // The tools screen needs a preselected PDF to open, although tool 8 works from images.
        PDFToolsActivity tools = tap(TestDevice.pdf("unused.pdf", 1), 8);
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(SelectImagesActivity.class.getName(), next.getComponent().getClassName());

        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, next).setup().get();
        RecyclerView grid = select.findViewById(R.id.recycleSelectImages);
        ImageSelectAdapter adapter = (ImageSelectAdapter) grid.getAdapter();
        assertEquals(3, adapter.getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);
        // Selects positions 0 and 2, then runs the select action through the callback directly
        // instead of through a toolbar view.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumbPdf).performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgThumbPdf).performClick();
        adapter.actionCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(R.id.action_select));
        TestDevice.idle();

        File[] outputs = new File(root() + "Converted/").listFiles();
        // Exactly one PDF is written to Converted, and the toast names it.
        assertEquals(1, outputs.length);
        assertEquals(select.getString(R.string.saved_to, outputs[0].getPath()), ShadowToast.getTextOfLatestToast());
        PDDocument document = PDDocument.load(outputs[0]);
        assertEquals(2, document.getNumberOfPages());
        for (int p = 0; p < 2; p++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Page p is matched with adapter item p*2: page 0 with item 0 and page 1 with item 2,
            // the two selected images in selection order.
            BitmapFactory.decodeFile(adapter.uris.get(p * 2).getPath(), options);
            PDResources resources = document.getPage(p).getResources();
            PDImageXObject image = (PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
            assertEquals(options.outWidth, image.getWidth());
            assertEquals(options.outHeight, image.getHeight());
            // The page width equals the image width in pixels, so each page uses one point per
            // pixel.
            assertEquals(options.outWidth, document.getPage(p).getMediaBox().getWidth(), 0f);
        }
        document.close();
        assertTrue(select.isFinishing());
    }
}
