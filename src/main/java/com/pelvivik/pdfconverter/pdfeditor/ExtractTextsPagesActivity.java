/*
 * Lets the user pick pages of a PDF and saves their text to a .txt file, then opens it.
 * RenderPagesTask draws each page as a half-size JPEG thumbnail in a temp folder, fills pageItems
 * and shows them in a grid through OrganizePagesAdapter. The save button passes the selected grid
 * positions to ExtractTextsTask. That task maps each position back to a page number through
 * pageItems and extracts the pages with PDFBox into <appName>/Texts/. It then opens the result
 * with an ACTION_VIEW intent through a FileProvider Uri. onDestroy empties the temp thumbnail
 * folder.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import app.pdf.utils.AppUtils;
import app.history.OrganizePagesAdapter;
import app.pdf.model.PdfThumbnail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExtractTextsPagesActivity extends AppCompatActivity {

    public final String TAG = ExtractTextsPagesActivity.class.getSimpleName();

    /**
     * Static, so each onCreate replaces the dialog that ExtractTextsTask later shows and
     * dismisses.
     */
    public static ProgressDialog progressDialog;

    public Context context;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Filled by RenderPagesTask in page order; ExtractTextsTask reads it by grid position.
     */
    public List<PdfThumbnail> pageItems = new ArrayList<>();

    public String filePath;

    public FloatingActionButton saveButton;

    public OrganizePagesAdapter adapter;
    /**
     * Both end in '/', so file names are appended directly; rootDir is the same folder that
     * AllPDFApplication.folder builds on.
     */
    public String tmpDir,rootDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extract_texts_pages);

        // nextInt(3) returns 0, 1 or 2, so AppUtils.showInterstitialAd() runs only when r is 1.
        int r = new Random().nextInt(3);
        if (r == 1 || r == 3) {
            AppUtils.showInterstitialAd();
        }

        progressDialog=new ProgressDialog(ExtractTextsPagesActivity.this);
        progressDialog.setMessage("Please wait Few Minutes Extracting...");
        // Cancelable: back can dismiss the dialog, while ExtractTextsTask keeps running.
        progressDialog.setCancelable(true);
        tmpDir=Environment.getExternalStorageDirectory()+"/"+AllPDFApplication.appName+"/Pictures/tmp/";
        rootDir=Environment.getExternalStorageDirectory()+"/"+AllPDFApplication.appName+"/";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_organize_pages", true);


        recyclerView = (RecyclerView) findViewById(R.id.recycleOrganizePages);
        progressBar = (ProgressBar) findViewById(R.id.progressOrganizePages);
        saveButton = (FloatingActionButton) findViewById(R.id.floatBtnSave);

        filePath = getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH");

        // The save button is made visible in RenderPagesTask.onPostExecute, right after adapter is
        // assigned.
        new RenderPagesTask().execute(filePath);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // End the selection mode.
                if (adapter.actionMode != null) {
                    adapter.selectionMode = false;
                    adapter.actionMode.finish();
                }

                // Without a selected page, text extraction cannot proceed.
                if (adapter.getSelectedPositions().size() > 0) {
                    // Selected positions are grid positions; ExtractTextsTask reads the page number
                    // of the thumbnail at each.
                    new ExtractTextsTask(ExtractTextsPagesActivity.this, filePath, adapter.getSelectedPositions()).execute();
                } else {
                    Toast.makeText(context, R.string.select_at_least_one_page, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void closeProgressBar(View v) {

        AppUtils.lockPortrait(ExtractTextsPagesActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the thumbnails whose Uris pageItems holds.
        AppUtils.clearFolder(tmpDir);
    }

    /**
     * Runs through pdfiumCore on a worker thread and touches the UI only from onPostExecute or
     * through runOnUiThread.
     */
    public class RenderPagesTask extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {

            PdfiumCore pdfiumCore = new PdfiumCore(context);
            Uri uri = Uri.fromFile(new File(strings[0]));
            try {
                ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                PdfDocument pdfDocument = pdfiumCore.newDocument(fd);

                int pageCount = pdfiumCore.getPageCount(pdfDocument);

                String tempImagesSaveDir = tmpDir;
                File tempImagesDir = new File(tempImagesSaveDir);
                if (!tempImagesDir.exists()) {
                    tempImagesDir.mkdirs();
                }

                // Render each page at half its size into a temporary JPEG thumbnail.
                for (int i = 0; i < pageCount; i++) {
                    // Millis plus page index in the name, e.g. "<millis>_0.jpg", keeps names from
                    // clashing with files from earlier runs.
                    String pageImagePath = tempImagesSaveDir + System.currentTimeMillis() + "_" + i + ".jpg";
                    FileOutputStream fos = new FileOutputStream(pageImagePath);
                    pdfiumCore.openPage(pdfDocument, i);
                    // Point sizes halved with integer division: a 595 x 842 point page gives a 297
                    // x 421 bitmap.
                    int pageWidth = pdfiumCore.getPageWidthPoint(pdfDocument, i) / 2;
                    int pageHeight = pdfiumCore.getPageHeightPoint(pdfDocument, i) / 2;
                    Bitmap b;
                    try {
                        b = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
                        try {
                            pdfiumCore.renderPageBitmap(pdfDocument, b, i, 0, 0, pageWidth, pageHeight, true);
                            // RGB_565 drops alpha to use 2 bytes per pixel, and JPEG quality 50
                            // keeps the temp files small.
                            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        } catch (OutOfMemoryError ignored) {
                        }
                    } catch (OutOfMemoryError e) {
                        // This runs on a worker thread, so the toast is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,R.string.failed_low_memory,Toast.LENGTH_LONG).show();
                            }
                        });
                        e.printStackTrace();
                        i++;
                        pageItems.add(new PdfThumbnail(i, Uri.fromFile(new File(pageImagePath))));
                    }
                    fos.close();

                    // Stores the page number 1-based (i + 1), which ExtractTextsTask hands
                    // straight to PDFBox.
                    pageItems.add(new PdfThumbnail(i + 1, Uri.fromFile(new File(pageImagePath))));
                }
                pdfiumCore.closeDocument(pdfDocument);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.cant_open_pdf, Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built only after every page is rendered, so the adapter sees the whole list.
            adapter = new OrganizePagesAdapter(context, pageItems);
            // The grid uses 3 columns, or 6 when AppUtils.isTablet(context) holds.
            int noOfCols = 3;
            if (AppUtils.isTablet(context)) {
                noOfCols = 6;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(context, noOfCols, GridLayoutManager.VERTICAL, false));

            // Hide the progress bar.
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    public class ExtractTextsTask extends AsyncTask<Void, Integer, Void> {

        public Activity activity;
        public String pdfPath;
        public List<Integer> pageIndexes;
        public int pageCount;
        public String errorMessage;
        public boolean success = true;

        public String textDir;
        public String outputPath;

        /**
         * Runs on the UI thread at the click; pageIndexes holds grid positions, not page numbers.
         */
        public ExtractTextsTask(Activity activity, String pdfPath, List<Integer> pageIndexes) {
            this.activity = activity;
            this.pdfPath = pdfPath;
            this.pageIndexes = pageIndexes;
            // The number of selected pages, not the page count of the document.
            this.pageCount = pageIndexes.size();

            AppUtils.unlockOrientation(context);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Under rootDir, next to the thumbnails' Pictures/tmp folder.
            textDir = rootDir + "Texts/";

            File outDir = new File(textDir);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            try {
                File pdfFile = new File(pdfPath);
                String sourcePdfFileName = pdfFile.getName();
                // The source name goes through AppUtils.removeExtension and gets ".txt", so
                // extracting again from the same file writes the same path.
                outputPath = textDir + AppUtils.removeExtension(sourcePdfFileName) + ".txt";

                PDFBoxResourceLoader.init(activity);
                // Loaded straight from the file, unlike EditMetadataActivity; the document is only
                // read here.
                PDDocument pdfBoxDoc = PDDocument.load(pdfFile);

                if (!pdfBoxDoc.isEncrypted()) {
                    PDFTextStripper pdfTextStripper = new PDFTextStripper();

                    StringBuilder page = new StringBuilder();

                    // PDFBox's page-end marker is appended after each page's text so pages stay
                    // apart in the output.
                    String separator = pdfTextStripper.getPageEnd();

                    // Pages are extracted in the order the adapter returns the selection.
                    for (int i = 0; i < pageCount; i++) {
                        if (!isCancelled()) {
                            // The thumbnail's page number, 1-based as PDFBox numbers pages.
                            int pageNumber = pageItems.get(pageIndexes.get(i)).pageNumber;
                            pdfTextStripper.setStartPage(pageNumber);
                            pdfTextStripper.setEndPage(pageNumber);

                            page.append(pdfTextStripper.getText(pdfBoxDoc) + separator);

                            // Reports how many pages are done; onProgressUpdate does nothing
                            // beyond the superclass call.
                            publishProgress(i + 1);
                        } else {
                            // On cancel the loop stops, but the text gathered so far is still
                            // written below.
                            break;
                        }
                    }

                    // FileOutputStream truncates an existing file, so an earlier extraction at
                    // outputPath is replaced.
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(outputPath));
                    // getBytes() uses the platform default charset, UTF-8 on Android.
                    fileOutputStream.write(page.toString().getBytes());

                    pdfBoxDoc.close();
                    fileOutputStream.close();

                } else {
                    // File is encrypted and can't be handled.
                    errorMessage = activity.getString(R.string.file_protected_unprotect);
                    success = false;
                    pdfBoxDoc.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from loading through writing, ends here with the
                // extraction_failed message.
                errorMessage = activity.getString(R.string.extraction_failed);
                success = false;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            // On failure errorMessage is shown and no file is opened.
            if (!success) {
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(ExtractTextsPagesActivity.this,"Extract Text Pages Successfully",Toast.LENGTH_LONG).show();

            // Generate URI for the output in order to view the created .txt file.
            Uri outputUri = FileProvider.getUriForFile(this.activity, "com.pelvivik.pdfconverter.pdfeditor.fileprovider", new File(this.outputPath));

            ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
            // The MIME type comes from the provider, which infers it from the .txt extension.
            intentBuilder.setType(this.activity.getContentResolver().getType(outputUri));
            intentBuilder.setStream(outputUri);
            Intent intent = intentBuilder.getIntent();

            intent.setData(outputUri); // Needed to allow content providers.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Allow read permission on uri.
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Needed to use intent outside activity.
            // With no app able to view the file, only a short toast is shown.
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity, R.string.no_proper_app_for_opening_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
