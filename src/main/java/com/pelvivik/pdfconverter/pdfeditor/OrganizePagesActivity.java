/*
 * Page organizer. RenderPagesTask renders each page at half size to a JPEG in a temporary folder
 * and fills pages with a page number and image Uri. The grid adapter is then built on that same
 * list. On save, SavePagesTask copies the source pages named in pages, in list order, into a new
 * PDF. The temporary images are deleted when the activity is destroyed. The list is shared by the
 * render task, the adapter and the save task, so its contents at save time decide the output.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.history.OrganizePagesAdapter2;
import app.pdf.model.PdfThumbnail;
import app.pdf.utils.PdfImageExporter;
import app.pdf.utils.AppUtils;

/**
 * Shows the pages of the PDF under PDF_PATH; selected pages can be deleted, and save writes the
 * remaining pages, in their order, to <appName>/Organized/.
 */
public class OrganizePagesActivity extends AppCompatActivity {
    public String filePath;
    public String tmpDir;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FloatingActionButton saveButton;
    public List<PdfThumbnail> pages = new ArrayList<>();
    public OrganizePagesAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extract_texts_pages);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shared scratch folder on external storage. Every image in it is deleted in onDestroy.
        tmpDir = Environment.getExternalStorageDirectory() + "/" + AllPDFApplication.appName + "/Pictures/tmp/";
        recyclerView = findViewById(R.id.recycleOrganizePages);
        progressBar = findViewById(R.id.progressOrganizePages);
        saveButton = findViewById(R.id.floatBtnSave);
        // The source PDF's path, read under the PDF_PATH key.
        filePath = getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH");
        new RenderPagesTask().execute();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing any open selection mode before saving lets the adapter's selection
                // state settle first.
                if (adapter.actionMode != null) {
                    adapter.actionMode.finish();
                }
                new SavePagesTask().execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the page images but keeps the folder itself.
        AppUtils.clearFolder(tmpDir);
    }

    public class RenderPagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The folder may not exist yet on first use.
                new File(tmpDir).mkdirs();
                String name = AppUtils.removeExtension(new File(filePath).getName());
                PdfiumCore pdfiumCore = new PdfiumCore(OrganizePagesActivity.this);
                PdfDocument document = pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = pdfiumCore.getPageCount(document);
                for (int i = 0; i < pageCount; i++) {
                    // Half size and JPEG quality 50 are enough for grid previews.
                    Bitmap bitmap = PdfImageExporter.renderPage(pdfiumCore, document, i, 2);
                    File image = new File(tmpDir, name + "_" + (i + 1) + ".jpg");
                    FileOutputStream out = new FileOutputStream(image);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                    // Page numbers start at 1. SavePagesTask subtracts 1 to get back to the source
                    // index.
                    pages.add(new PdfThumbnail(i + 1, AppUtils.fileUri(image.getPath())));
                }
                pdfiumCore.closeDocument(document);
            } catch (Exception e) {
                // On failure, pages holds whatever was rendered before the error, and
                // onPostExecute still shows that partial grid.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The adapter gets the same list object that SavePagesTask later reads.
            adapter = new OrganizePagesAdapter2(OrganizePagesActivity.this, pages);
            // Six columns on tablets and three otherwise, following the isTablet resource.
            recyclerView.setLayoutManager(new GridLayoutManager(OrganizePagesActivity.this, AppUtils.isTablet(OrganizePagesActivity.this) ? 6 : 3));
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            // The save button only appears once the grid, and so the adapter, exists.
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    public class SavePagesTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            try {
                // PDFBox on Android needs its resources set up before it loads any document.
                PDFBoxResourceLoader.init(OrganizePagesActivity.this);
                File folder = AllPDFApplication.folder("Organized");
                PDDocument source = PDDocument.load(new File(filePath));
                PDDocument document = new PDDocument();
                for (PdfThumbnail page : pages) {
                    // For example, if pages holds page numbers 3 and 1 in that order, the output's
                    // first page is source page 3 and its second is source page 1.
                    document.addPage(source.getPage(page.pageNumber - 1));
                }
                // The output keeps the source file's name, so organizing the same file again
                // writes to the same path in Organized.
                File output = new File(folder, new File(filePath).getName());
                document.save(output);
                document.close();
                // The source is closed only after the save, because the copied pages still refer
                // to its content until then.
                source.close();
                return output.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, null is passed to showSaved.
                return null;
            }
        }

        @Override
        public void onPostExecute(String output) {
            AllPDFApplication.showSaved(OrganizePagesActivity.this, output);
        }
    }
}
