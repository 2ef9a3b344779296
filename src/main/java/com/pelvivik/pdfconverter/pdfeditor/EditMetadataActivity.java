/*
 * Shows the metadata of the PDF named by the PDF_PATH intent extra and writes edits back to that
 * same file. LoadMetadataTask reads the metadata with Pdfium on a worker thread and fills the
 * EditTexts on the UI thread. The Save menu item runs SaveMetadataTask, which copies six text
 * fields into the PDFBox document information and saves over the original path. Both tasks use the
 * context field and the inputs assigned in onCreate, so these must be set before either task
 * starts.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import app.pdf.utils.AppUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Field order in onCreate matters: context and the inputs are assigned before LoadMetadataTask
 * starts, because its onPreExecute and onPostExecute use them.
 */
public class EditMetadataActivity extends AppCompatActivity {

    public final String TAG = EditMetadataActivity.class.getSimpleName();

    public Context context;

    public EditText titleInput;
    public EditText authorInput;
    public EditText creatorInput;
    public EditText producerInput;
    public EditText subjectInput;
    public EditText keywordsInput;
    public EditText createdDateInput;
    public EditText modifiedDateInput;

    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_metadata);

        // nextInt(3) returns 0, 1 or 2, so AppUtils.showInterstitialAd() runs only when r is 1, about one call in three.
        int r = new Random().nextInt(3);
        if (r == 1 || r == 3) {
            AppUtils.showInterstitialAd();
        }
        // The R.bool.isTablet resource picks between AppUtils.unlockOrientation and
        // AppUtils.lockPortrait.
        if (getResources().getBoolean(R.bool.isTablet)) {
            AppUtils.unlockOrientation(EditMetadataActivity.this);


        }else {
            AppUtils.lockPortrait(EditMetadataActivity.this);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        titleInput = (EditText) findViewById(R.id.etTitle);
        authorInput = (EditText) findViewById(R.id.etAuthor);
        creatorInput = (EditText) findViewById(R.id.etCreatorName);
        producerInput = (EditText) findViewById(R.id.etProducerName);
        subjectInput = (EditText) findViewById(R.id.etSubject);
        keywordsInput = (EditText) findViewById(R.id.etKeywords);
        createdDateInput = (EditText) findViewById(R.id.etCreatedDate);
        modifiedDateInput = (EditText) findViewById(R.id.etModifiedDate);

        // If the extra is missing, filePath is null; LoadMetadataTask then catches the resulting
        // exception, leaves meta null and shows cant_load_metadata.
        filePath = getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH");

        // Started last, after every input field is found, since its onPostExecute writes into
        // them.
        new LoadMetadataTask().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_edit_metadata, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menuSave) {
            // Each tap starts a new task; while it runs, its non-cancelable dialog covers the
            // screen.
            new SaveMetadataTask().execute();
        }

        return super.onOptionsItemSelected(item);
    }

    public class SaveMetadataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both flags stay false for an encrypted file, so onPostExecute shows no toast of its own
         * and only the encrypted-file toast appears.
         */
        public boolean succeeded = false;
        public boolean failed = false;

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // setCancelable(false) and setCanceledOnTouchOutside(false) keep the dialog up until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.saving_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Loading an existing document into memory, as PDFBox can't save over the file it reads
            PDFBoxResourceLoader.init(context);
            try {
                PDDocument pdfBoxDoc = PDDocument.load(FileUtils.readFileToByteArray(new File(filePath)));
                if (!pdfBoxDoc.isEncrypted()) {
                    // Only the six text fields are copied; creation and modification dates keep
                    // their stored values.
                    PDDocumentInformation information = pdfBoxDoc.getDocumentInformation();
                    information.setTitle(titleInput.getText().toString());
                    information.setAuthor(authorInput.getText().toString());
                    information.setCreator(creatorInput.getText().toString());
                    information.setProducer(producerInput.getText().toString());
                    information.setSubject(subjectInput.getText().toString());
                    information.setKeywords(keywordsInput.getText().toString());
                    pdfBoxDoc.setDocumentInformation(information);
                    // Overwrites the file at filePath in place; the document was loaded from a
                    // byte array, so nothing is still reading that file.
                    pdfBoxDoc.save(new File(filePath));

                    succeeded = true;

                    // Tell the media scanner about the saved file.
                    MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"application/pdf"}, null);

                } else {
                    // doInBackground runs on a worker thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            // Tell the user that encrypted documents can't be modified.
                            Toast.makeText(getApplicationContext(), R.string.cant_save_metadata_encrypted_droid, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                pdfBoxDoc.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, whether from reading, loading or saving, ends here and leads to
                // the operation_failed toast.
                failed = true;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (succeeded) {
                Toast.makeText(context, R.string.saved, Toast.LENGTH_LONG).show();
            } else if (failed) {
                Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    public class LoadMetadataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when any step in doInBackground throws, which onPostExecute treats as a load
         * failure.
         */
        public PdfDocument.Meta meta;

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                PdfiumCore pdfiumCore = new PdfiumCore(context);
                PdfDocument pdfDocument = pdfiumCore.newDocument(context.getContentResolver().openFileDescriptor(Uri.fromFile(new File(filePath)), "r"));
                meta = pdfiumCore.getDocumentMeta(pdfDocument);
                // The document is closed as soon as the metadata is read; only the Meta object is
                // kept.
                pdfiumCore.closeDocument(pdfDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (meta != null) {
                titleInput.setText(meta.getTitle());
                authorInput.setText(meta.getAuthor());
                creatorInput.setText(meta.getCreator());
                producerInput.setText(meta.getProducer());
                subjectInput.setText(meta.getSubject());
                keywordsInput.setText(meta.getKeywords());
                // Only these date fields go through AppUtils.formatPdfDate; the save task never reads them back.
                createdDateInput.setText(AppUtils.formatPdfDate(getApplicationContext(), meta.getCreationDate()));
                modifiedDateInput.setText(AppUtils.formatPdfDate(getApplicationContext(), meta.getModDate()));
            } else {
                Toast.makeText(context, R.string.cant_load_metadata, Toast.LENGTH_LONG).show();
            }
        }
    }

}
