/*
 * Turns PDF pages into bitmaps with Pdfium. renderPage is the shared step, used at different
 * scales by the thumbnail, organize and viewer code. SaveAsPicturesTask uses it at full size to
 * write one JPEG per page, then opens ViewImagesActivity on the folder it wrote. The task is an
 * inner, non-static class, so building one needs an enclosing PdfImageExporter instance.
 */
package app.pdf.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.pelvivik.pdfconverter.pdfeditor.AllPDFApplication;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.ViewImagesActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the pages of a PDF as pictures.
 */
public class PdfImageExporter {

    /**
     * Renders page i at its size in points divided by scaleDown.
     */
    public static Bitmap renderPage(PdfiumCore pdfiumCore, PdfDocument document, int i, int scaleDown) {
        // The page must be opened before its size can be read or it can be rendered.
        pdfiumCore.openPage(document, i);
        // Integer division rounds down. A 595 pt wide page at scaleDown 2 gives 297 pixels.
        int width = pdfiumCore.getPageWidthPoint(document, i) / scaleDown;
        int height = pdfiumCore.getPageHeightPoint(document, i) / scaleDown;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // Fills the whole bitmap from its top-left corner. The final true also draws the page's
        // annotations.
        pdfiumCore.renderPageBitmap(document, bitmap, i, 0, 0, width, height, true);
        return bitmap;
    }

    /**
     * Renders each page to a JPEG in <appName>/Pictures/<name>/ and shows them.
     */
    public class SaveAsPicturesTask extends AsyncTask<Void, Void, String> {
        public final Activity activity;
        public final String path;

        public SaveAsPicturesTask(Activity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // The PDF's name without its extension names both the output folder and each
                // image. For example, report.pdf gives Pictures/report/report_1.jpg.
                String name = AppUtils.removeExtension(new File(path).getName());
                File folder = AllPDFApplication.folder("Pictures/" + name);
                PdfiumCore pdfiumCore = new PdfiumCore(activity);
                PdfDocument document = pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = pdfiumCore.getPageCount(document);
                for (int i = 0; i < pageCount; i++) {
                    Bitmap bitmap = renderPage(pdfiumCore, document, i, 1);
                    // Page files are numbered from 1, while Pdfium page indexes start at 0.
                    FileOutputStream out = new FileOutputStream(new File(folder, name + "_" + (i + 1) + ".jpg"));
                    // Quality 90 here, against 50 for thumbnails, because these are the exported
                    // pictures.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                }
                pdfiumCore.closeDocument(document);
                return folder.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns null, which onPostExecute turns into an error toast. Images
                // already written stay on disk.
                return null;
            }
        }

        @Override
        public void onPostExecute(String folder) {
            if (folder == null) {
                Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(activity, ViewImagesActivity.class);
            // ViewImagesActivity gets the folder path under this extra key.
            intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.GENERATED_IMAGES_PATH", folder);
            activity.startActivity(intent);
        }
    }
}
