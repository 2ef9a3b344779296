/*
 * Lets the user arrange a set of PDFs in a grid and merge them into one file under a chosen name.
 * Paths arrive in the PDF_PATHS extra: first from the launching intent, later from
 * SelectPDFActivity results. Each batch goes through MergeTask, which makes any missing thumbnails
 * off the main thread, appends the files to selectedFiles, then rebuilds the adapter over that
 * whole list. The save button reads the adapter's files and passes their paths, with the typed
 * name, to MergeNameClickListener. The tempDir folder is cleared when the activity is destroyed.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.pdf.utils.AppUtils;

import app.pdf.ItemTouchCallback;
import app.pdf.MergeNameClickListener;
import app.history.SelectableFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OrganizeMergePDFActivity extends AppCompatActivity {

    public final String TAG = OrganizeMergePDFActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    public Context context;
    public SelectableFileAdapter adapter;
    public List<String> pdfPaths;
    /**
     * Collects every file loaded so far. Each MergeTask appends to it, so files added later join
     * those already shown rather than replacing them.
     */
    public List<File> selectedFiles;
    /**
     * Request code used when opening SelectPDFActivity to add more files.
     */
    public int requestCode = 62;
    public FloatingActionButton saveButton;
    public ProgressBar progressBar;
    public String tempDir;

    public OrganizeMergePDFActivity() {
        this.selectedFiles = new ArrayList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data, whatever its request or result code, is read as new paths
        // and loaded. A null intent only shows an error toast.
        if (data != null) {
            this.pdfPaths = data.getStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS");
            new MergeTask().execute(new List[]{this.pdfPaths});
            return;
        }
        Toast.makeText(this, "An Error Occured", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organize_merge_pdf);
        int val = new Random().nextInt(3);
        if (val == 1 | val == 3) {
            AppUtils.showInterstitialAd();
        }
        this.tempDir = Environment.getExternalStorageDirectory().toString() + "/" + AllPDFApplication.appName + "/Pictures/tmp/";
        String str = AllPDFApplication.appName;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isRawSaving = prefs.getBoolean("prefs_organize_merge_pages", true);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycleOrganizePages);
        this.progressBar = (ProgressBar) findViewById(R.id.progressMergePdf);
        this.saveButton = (FloatingActionButton) findViewById(R.id.floatBtnSave);
        new ItemTouchHelper(new ItemTouchCallback(this, 15, 0)).attachToRecyclerView(this.recyclerView);

        Intent intent = getIntent();
        this.pdfPaths = intent.getStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS");
        new MergeTask().execute(new List[]{this.pdfPaths});
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends any active selection mode before the file list is read.
                if (adapter.actionMode != null) {
                    adapter.actionMode.finish();
                }
                // A merge needs at least two files; with fewer, a toast is shown instead of the
                // name dialog.
                if(adapter.files.size() >= 2) {
                    List<File> tmp = adapter.files;
                    final List<String> files = new ArrayList();

                    for (File file : tmp) {
                        files.add(file.getAbsolutePath());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    float dpi = context.getResources().getDisplayMetrics().density;
                    EditText editText = new EditText(context);
                    // The default name is "Merged" followed by the current time in milliseconds.
                    // It is preselected so that typing replaces it.
                    editText.setText(new StringBuilder("Merged").append(System.currentTimeMillis()).toString());
                    editText.setSelectAllOnFocus(true);

                    builder.setTitle(R.string.enter_file_name);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.create();

                    // Margins are given in dp and converted with the screen density: at density
                    // 2.0 the sides get 48 px, the top 16 px and the bottom 10 px.
                    int padding = (int) (24 * dpi);
                    dialog.setView(editText, padding, (int) (8 * dpi), padding, (int) (5 * dpi));

                    dialog.show();

                    // The positive button can only be fetched after show(). Replacing its listener
                    // here means the dialog stays open unless MergeNameClickListener, which
                    // receives the dialog, dismisses it.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MergeNameClickListener(OrganizeMergePDFActivity.this, editText, dialog, files));

                }
                else {
                    Toast.makeText(context, R.string.at_least_two_files, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_organize_pages, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the Pictures/tmp folder whose path was built in onCreate.
        AppUtils.clearFolder(this.tempDir);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_file:
                Intent intent1 = new Intent(this, SelectPDFActivity.class);
                intent1.putExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION", true);
                intent1.putExtra("com.pelvivik.pdfconverter.pdfeditor.CALLING_ACTIVITY", OrganizeMergePDFActivity.class.getSimpleName());
                // The chosen paths come back through onActivityResult.
                startActivityForResult(intent1, this.requestCode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class MergeTask extends AsyncTask<List<String>, Integer, Void> {
        public MergeTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(List<String>... files) {
            // Only the first argument list is used.
            List<String> selected = files[0];

            int filesNum = selected.size();

            for (int i = 0; i < filesNum; i++) {
                String filePath = selected.get(i);
                // A thumbnail is only generated when missing, so files seen before skip that work.
                if (!AppUtils.thumbnailExists(context, filePath)) {
                    AppUtils.createThumbnail(context, filePath);
                }
                // Files are appended in the same order as the incoming paths.
                selectedFiles.add(new File(filePath));

            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fresh adapter over the full selectedFiles list replaces any earlier one, so the
            // grid shows every file loaded so far.
            adapter = new SelectableFileAdapter(context, selectedFiles);

            // The grid has 6 columns when AppUtils.isTablet is true and 3 otherwise. The 1 is the vertical
            // orientation, and false means the layout is not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(context, AppUtils.isTablet(context) ? 6 : 3, 1, false);
            recyclerView.setLayoutManager(layoutManager);

            // The save button is revealed only once the adapter exists, because its click handler
            // reads adapter.
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            saveButton.setVisibility(View.VISIBLE);
        }

    }
}
