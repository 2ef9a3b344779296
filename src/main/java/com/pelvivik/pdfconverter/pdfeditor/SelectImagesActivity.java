/*
 * Image-to-PDF conversion. onCreate lists file Uris for all images in the media store, newest
 * first, and shows them in a selectable grid. The selected paths come back through
 * onImagesSelected. ImagesToPdfTask then builds one PDF page per image, each page the image's own
 * pixel size. The PDF is saved under a time-stamped name in the Converted folder. The activity
 * closes only when the save succeeds.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.history.ImageSelectAdapter;
import app.pdf.utils.AppUtils;

/**
 * Lists the device's images; the selected ones become one PDF, a page per image, under
 * <appName>/Converted/.
 */
public class SelectImagesActivity extends AppCompatActivity implements ImageSelectAdapter.ImageSelectListener {
    public RecyclerView recyclerView;
    public List<Uri> imageUris = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_images);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads only the DATA column, the image's file path, sorted by last-modified time with the
        // newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, so the no-images message is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row's file path becomes a file Uri for the grid.
                imageUris.add(Uri.fromFile(new File(cursor.getString(0))));
            }
            cursor.close();
        }
        // The empty-state view shows only when no image was found.
        findViewById(R.id.layNoImages).setVisibility(imageUris.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.recycleSelectImages);
        // Six columns on tablets and three otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppUtils.isTablet(this) ? 6 : 3));
        recyclerView.setAdapter(new ImageSelectAdapter(this, imageUris));
    }

    @Override
    public void onImagesSelected(ArrayList<String> filePaths) {
        // Each selection starts a new conversion on its own background task.
        new ImagesToPdfTask(filePaths).execute();
    }

    public class ImagesToPdfTask extends AsyncTask<Void, Void, String> {
        /**
         * The selected strings for this task. Inside the task this name refers to them, not to the
         * activity's own list.
         */
        public final List<String> imageUris;

        public ImagesToPdfTask(List<String> imageUris) {
            this.imageUris = imageUris;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                PDFBoxResourceLoader.init(SelectImagesActivity.this);
                File folder = AllPDFApplication.folder("Converted");
                PDDocument document = new PDDocument();
                for (String uri : imageUris) {
                    Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
                    // Each bitmap is re-encoded as JPEG into the document.
                    PDImageXObject image = JPEGFactory.createFromImage(document, bitmap);
                    // The page takes the bitmap's size in points. A 1200×1600 image gives a
                    // 1200×1600 pt page.
                    PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
                    document.addPage(page);
                    PDPageContentStream content = new PDPageContentStream(document, page);
                    // Drawn at the origin at its own size, so the image fills the page exactly.
                    content.drawImage(image, 0, 0);
                    content.close();
                }
                // The millisecond timestamp gives each conversion its own file name.
                File output = new File(folder, "Images_" + System.currentTimeMillis() + ".pdf");
                document.save(output);
                document.close();
                return output.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String output) {
            AllPDFApplication.showSaved(SelectImagesActivity.this, output);
            if (output != null) {
                // On failure the activity stays open, so the user can select images again.
                finish();
            }
        }
    }
}
