/*
 * Viewer. RenderPagesTask opens the PDF path from the intent with Pdfium and renders every page at
 * full size in the background. On the main thread, each bitmap is then added as an ImageView to a
 * vertical container. Only a file that opens and renders is recorded as recent. Any failure,
 * including a missing path, shows a cannot-open message in its place.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.pdf.store.FavoriteFileStore;
import app.pdf.utils.PdfImageExporter;

/**
 * Shows the pages of the PDF passed under PDF_LOCATION and records it as a recent file.
 */
public class PDFViewerActivity extends AppCompatActivity {
    public String filePath;
    public LinearLayout pagesLayout;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf_viewer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagesLayout = findViewById(R.id.layPdfPages);
        messageView = findViewById(R.id.tvViewerMessage);

        // Same key that BrowsePDFActivity uses when it opens a file.
        filePath = getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION");
        // Without a path the title stays as it is. The render task then fails on the null path and
        // the error message is shown.
        if (filePath != null) {
            setTitle(new File(filePath).getName());
        }
        new RenderPagesTask().execute();
    }

    /**
     * Renders every page; a file that can't be opened gives null.
     */
    public class RenderPagesTask extends AsyncTask<Void, Void, List<Bitmap>> {
        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            try {
                PdfiumCore pdfiumCore = new PdfiumCore(PDFViewerActivity.this);
                PdfDocument document = pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
                List<Bitmap> pages = new ArrayList<>();
                int pageCount = pdfiumCore.getPageCount(document);
                for (int i = 0; i < pageCount; i++) {
                    // A scale-down of 1 means one pixel per PDF point.
                    pages.add(PdfImageExporter.renderPage(pdfiumCore, document, i, 1));
                }
                pdfiumCore.closeDocument(document);
                return pages;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(List<Bitmap> pages) {
            // A null result, from any exception while opening or rendering, shows only the message
            // and adds no pages.
            if (pages == null) {
                messageView.setText(R.string.cant_open_pdf);
                messageView.setVisibility(View.VISIBLE);
                return;
            }
            // Stored as an absolute path, and only after a successful render.
            FavoriteFileStore.getInstance(PDFViewerActivity.this).addRecent(new File(filePath).getAbsolutePath());
            for (Bitmap page : pages) {
                ImageView pageView = new ImageView(PDFViewerActivity.this);
                // Lets each image's height follow its bitmap's aspect ratio as the view is sized
                // to the layout width.
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(page);
                pagesLayout.addView(pageView);
            }
        }
    }
}
