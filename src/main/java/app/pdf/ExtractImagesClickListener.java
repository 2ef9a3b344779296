/*
 * When the dialog button is clicked, a background task loads the PDF at path. It writes each image
 * XObject of each page as a numbered JPEG, at the quality in checkedItem[0], into a folder named
 * after the file under Images. The task's String result carries three outcomes. A folder path
 * opens ViewImagesActivity with that path as an extra, an empty string shows a no-images toast,
 * and null shows a failure toast.
 */
package app.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvivik.pdfconverter.pdfeditor.AllPDFApplication;
import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.ViewImagesActivity;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.FileOutputStream;

import app.pdf.utils.AppUtils;

/**
 * Extract button of the image quality dialog: writes every image of the PDF as a JPEG at the
 * chosen quality into <appName>/Images/<name>/ and shows them.
 */
public class ExtractImagesClickListener implements DialogInterface.OnClickListener {
    public final PDFToolsActivity activity;
    public final SharedPreferences.Editor editor;
    public final String path;
    public final int[] checkedItem;

    public ExtractImagesClickListener(PDFToolsActivity activity, SharedPreferences.Editor editor, String path, int[] checkedItem) {
        this.activity = activity;
        this.editor = editor;
        this.path = path;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ExtractImagesTask().execute();
    }

    /**
     * Gives the folder, an empty string when the PDF has no image, or null on failure.
     */
    public class ExtractImagesTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            try {
                PDFBoxResourceLoader.init(activity);
                // The folder name is the file name without its extension, so scan.pdf gives
                // Images/scan. The folder is created only once an image is found, so a PDF without
                // images leaves no empty folder.
                File folder = new File(AllPDFApplication.folder("Images"), AppUtils.removeExtension(new File(path).getName()));
                PDDocument document = PDDocument.load(new File(path));
                // Numbers the images across all pages, and its final value separates the no-images
                // case from success.
                int count = 0;
                for (PDPage page : document.getPages()) {
                    PDResources resources = page.getResources();
                    for (COSName name : resources.getXObjectNames()) {
                        PDXObject xObject = resources.getXObject(name);
                        if (xObject instanceof PDImageXObject) {
                            folder.mkdirs();
                            Bitmap image = ((PDImageXObject) xObject).getImage();
                            // The pre-increment makes names start at image_1.jpg. A second run on
                            // the same PDF writes the same names again.
                            FileOutputStream out = new FileOutputStream(new File(folder, "image_" + (++count) + ".jpg"));
                            // Bitmap.compress takes the 0..100 quality directly, unlike
                            // JPEGFactory, which takes a 0..1 float.
                            image.compress(Bitmap.CompressFormat.JPEG, checkedItem[0], out);
                            out.close();
                        }
                    }
                }
                document.close();
                // An empty string rather than null lets onPostExecute tell a PDF without images
                // apart from a failure.
                return count == 0 ? "" : folder.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String folder) {
            if (folder == null) {
                Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
            } else if (folder.isEmpty()) {
                Toast.makeText(activity, R.string.no_images_in_pdf, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(activity, ViewImagesActivity.class);
                // ViewImagesActivity receives the generated folder's path under this key.
                intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.GENERATED_IMAGES_PATH", folder);
                activity.startActivity(intent);
            }
        }
    }
}
