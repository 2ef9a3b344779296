/*
 * Compresses a PDF off the main thread when the dialog button is clicked. The click starts a
 * background task that loads the file at path, replaces each image XObject on every page with a
 * JPEG re-encoding at the quality in checkedItem[0], and saves the result as a new file.
 * checkedItem is a one-element array, so a quality written into it after construction is the one
 * the task uses. The saved path, or null on any failure, goes to AllPDFApplication.showSaved on
 * the main thread.
 */
package app.pdf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pelvivik.pdfconverter.pdfeditor.AllPDFApplication;
import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;

import app.pdf.utils.AppUtils;

/**
 * Compress button of the compression dialog: writes a copy of the PDF whose images are re-encoded
 * as JPEG at the chosen quality into <appName>/Compressed/.
 */
public class CompressClickListener implements DialogInterface.OnClickListener {
    public final PDFToolsActivity activity;
    public final SharedPreferences.Editor editor;
    public final String path;
    /**
     * Element 0 holds the JPEG quality as a percent and is read only when the task runs; 60
     * becomes 0.6f in the JPEGFactory call.
     */
    public final int[] checkedItem;

    public CompressClickListener(PDFToolsActivity activity, SharedPreferences.Editor editor, String path, int[] checkedItem) {
        this.activity = activity;
        this.editor = editor;
        this.path = path;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click builds a fresh task, because an AsyncTask instance can be executed only once.
        new CompressTask().execute();
    }

    public class CompressTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            try {
                // PDFBox's Android port needs its resource loader initialised before a document is
                // loaded.
                PDFBoxResourceLoader.init(activity);
                File folder = AllPDFApplication.folder("Compressed");
                PDDocument document = PDDocument.load(new File(path));
                for (PDPage page : document.getPages()) {
                    PDResources resources = page.getResources();
                    for (COSName name : resources.getXObjectNames()) {
                        PDXObject xObject = resources.getXObject(name);
                        if (xObject instanceof PDImageXObject) {
                            // The JPEG is stored under the same resource name, so every
                            // content-stream reference to the old image now draws it; quality 60
                            // gives 60 / 100f = 0.6.
                            resources.put(name, JPEGFactory.createFromImage(document,
                                    ((PDImageXObject) xObject).getImage(), checkedItem[0] / 100f));
                        }
                    }
                }
                // The output name drops the source extension, so report.pdf becomes
                // report_compressed.pdf in the Compressed folder.
                File output = new File(folder, AppUtils.removeExtension(new File(path).getName()) + "_compressed.pdf");
                document.save(output);
                document.close();
                return output.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing file or an unreadable PDF, becomes a null result
                // for onPostExecute.
                return null;
            }
        }

        @Override
        public void onPostExecute(String output) {
            AllPDFApplication.showSaved(activity, output);
        }
    }
}
