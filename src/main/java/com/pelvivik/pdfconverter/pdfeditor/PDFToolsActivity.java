/*
 * Presents a three-column grid of PDF tools and routes each tap to the matching tool. A tap either
 * goes straight to handleTool with a path passed in through the launching intent, or first opens a
 * picker activity whose result returns through onActivityResult, with pendingAction remembering
 * which tool was tapped. handleTool then starts another activity, runs a background task or shows
 * a choice dialog whose listeners do the work. Splitting counts pages in PageCountTask first and
 * opens the split dialog only after that. Ad view lifecycle calls are forwarded from the activity
 * callbacks, and each creation starts a background task that empties a temporary pictures folder.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import app.pdf.utils.AppUtils;
import app.pdf.ExtractImagesCancelListener;
import app.pdf.ExtractImagesClickListener;
import app.pdf.ImageQualityChoiceListener;
import app.pdf.adapter.PdfToolsAdapter;
import app.pdf.model.ToolItem;
import app.pdf.utils.PdfImageExporter;
import app.pdf.CompressCancelListener;
import app.pdf.CompressClickListener;
import app.pdf.CompressionLevelChoiceListener;
import app.pdf.SplitModeSelectedListener;
import app.pdf.PageRangeClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class PDFToolsActivity extends AppCompatActivity implements PdfToolsAdapter.OnToolClickListener {

    public final String tag = PDFToolsActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the nested tasks and the preference lookups in handleTool
     * read it, so it must be set before any tool is handled.
     */
    public Context context;
    /**
     * Position from the last tap, kept so onActivityResult can hand the picked files to the same
     * tool; both pickers use request code 4842, so this field is the only record of which tool
     * asked.
     */
    public int pendingAction;
    /**
     * Null when the launching intent carried no path or an empty one; otherwise its getPath()
     * becomes the single file for every tool except images to PDF.
     */
    public Uri preSelectedUri;
    public AdView adView;
    public AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdftools);

        Random rand = new Random();
        // nextInt(3) draws 0, 1 or 2, so the interstitial is requested only when the draw is 1.
        int randomNum = rand.nextInt(3);
        if (randomNum == 1 || randomNum == 3) {
            AppUtils.showInterstitialAd();
        }

        adView = (AdView) findViewById(R.id.ad_view);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        RecyclerView recyclerViewPdfTools = (RecyclerView) findViewById(R.id.recyclePdfTools);
        // Three columns in a vertical grid, so the nine tools fill three full rows.
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);

        ArrayList<ToolItem> pdfTools = new ArrayList<>();
        String merge = getString(R.string.merge);
        // The first ToolItem argument runs from 1 to 9, while onToolClick and handleTool compare
        // against the zero-based order of this list, where split is 1 and images to PDF is 8.
        pdfTools.add(new ToolItem(1, merge, "#6db9e5", R.drawable.merge_but));
        String split = getString(R.string.split);
        pdfTools.add(new ToolItem(2, split, "#9ccc66", R.drawable.split_but));
        String extract_images = getString(R.string.extract_images);
        pdfTools.add(new ToolItem(3, extract_images, "#ffb74d", R.drawable.extract_images_but));
        String save_as_pictures = getString(R.string.save_as_pictures);
        pdfTools.add(new ToolItem(4, save_as_pictures, "#7986cb", R.drawable.save_as_pictures_but));
        String organize_pages = getString(R.string.organize_pages);
        pdfTools.add(new ToolItem(5, organize_pages, "#78909c", R.drawable.organize_pages_but));
        String edit_metadata = getString(R.string.edit_metadata);
        pdfTools.add(new ToolItem(6, edit_metadata, "#78909c", R.drawable.edit_metadata_but));
        String compress = getString(R.string.compress);
        pdfTools.add(new ToolItem(7, compress, "#7ecdc8", R.drawable.compress_but));
        String extract_text = getString(R.string.extract_text);
        pdfTools.add(new ToolItem(8, extract_text, "#9761a9", R.drawable.extract_text_but));
        String images_to_pdf = getString(R.string.images_to_pdf);
        pdfTools.add(new ToolItem(9, images_to_pdf, "#f2af49", R.drawable.images_to_pdf_but));
        String protect = getString(R.string.protect);
        String unprotect = getString(R.string.unprotect);
        String stamp = getString(R.string.stamp);

        // Our RecyclerView's Adapter. Give it the Data we want it to display.
        PdfToolsAdapter pAdapter = new PdfToolsAdapter(this, pdfTools);

        recyclerViewPdfTools.setLayoutManager(gridLayoutManager);
        recyclerViewPdfTools.setAdapter(pAdapter);

        // Uri.parse on a plain file path gives a Uri whose getPath() returns that same path, which
        // is how it is read back in onToolClick.
        String preSelectedPdfPath = getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH");
        preSelectedUri = TextUtils.isEmpty(preSelectedPdfPath) ? null : Uri.parse(preSelectedPdfPath);

        // Runs on the thread pool instead of the serial executor that execute() uses, so the
        // cleanup does not queue ahead of PageCountTask.
        new CleanTempTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // Pausing happens before super.onPause and resuming after super.onResume, so the ad runs
        // only while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * An async task to clear temporary files
     */
    public class CleanTempTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Gives the external storage root, then the app name, then Pictures/tmp/ with a
            // trailing slash; clearFolder receives this string rather than the File.
            String dstPath = Environment.getExternalStorageDirectory() + "/" + AllPDFApplication.appName + "/Pictures/tmp/";
            File folder = new File(dstPath);
            // The folder is only passed to AppUtils.clearFolder when it exists.
            if (folder.exists()) {
                AppUtils.clearFolder(dstPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Position 8 always opens the image picker, even with a pre-selected file; every other
     * position either uses the pre-selected file directly or opens the PDF picker.
     */
    @Override
    public void onToolClick(int pos) {
        pendingAction = pos;
        if (pos != 8) {
            Intent intent = new Intent(this, SelectPDFActivity.class);
            // Merge with a pre-selected file bypasses handleTool and opens the merge organizer
            // with that one path.
            if (pos == 0 && preSelectedUri != null) {
                intent = new Intent(this, OrganizeMergePDFActivity.class);
                ArrayList<String> selectedPdfList = new ArrayList<>();
                selectedPdfList.add(preSelectedUri.getPath());
                intent.putStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS", selectedPdfList);
                startActivity(intent);
                return;
            }
            if (pos == 0) {
                // Only merge asks the picker to allow several files.
                intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION", true);
            }
            // For the single-file tools the picker is skipped and the pre-selected path is handed
            // over as a one-item list.
            if (preSelectedUri != null) {
                ArrayList<String> selectedPdfList = new ArrayList<>();
                selectedPdfList.add(preSelectedUri.getPath());
                handleTool(pos, selectedPdfList);
                return;
            }
            // A RESULT_OK reply comes back to onActivityResult under this same request code.
            startActivityForResult(intent, 4842);
        } else {
            //images to pdf
            Intent intent = new Intent(this, SelectImagesActivity.class);
            startActivityForResult(intent, 4842);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, triggers nothing; a RESULT_OK intent
        // is expected to carry the PDF_PATHS list.
        if (requestCode == 4842 && resultCode == RESULT_OK) {
            ArrayList<String> selectedPdfList = data.getStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS");
            handleTool(pendingAction, selectedPdfList);
        }
    }

    /**
     * Takes a position from onToolClick and the chosen paths; each case that reads a path uses
     * only the first entry, so the list must hold at least one path or get(0) throws.
     */
    public void handleTool(int id, ArrayList<String> selectedPdfList) {

        // SaveAsPicturesTask is an inner class of PdfImageExporter, so an exporter instance is
        // needed to construct it in case 3.
        PdfImageExporter source = new PdfImageExporter();
        switch (id) {
            case 0:
                break;
            case 1:
                //split
                new PageCountTask(selectedPdfList.get(0)).execute();
                break;
            case 2:
                //extract images
                final String path = selectedPdfList.get(0);
                // The same array object goes to both listeners, so a value either one stores in it
                // is seen by the other; it holds 50 until then.
                final int[] checkedItem = new int[]{50};
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = preferences.edit();
                // The radio list preselects the index saved under prefs_checked_img_quality, or
                // index 1 when nothing is saved; both listeners receive the same editor.
                builder2.setTitle(R.string.image_quality)
                        .setSingleChoiceItems(R.array.compression_level, preferences.getInt("prefs_checked_img_quality", 1), new ImageQualityChoiceListener(this, editor, checkedItem))
                        .setPositiveButton(R.string.extract, new ExtractImagesClickListener(this, editor, path, checkedItem)).setNegativeButton(R.string.cancel, new ExtractImagesCancelListener(this));
                builder2.create().show();
                break;
            case 3:
                //save as pictures
                source.new SaveAsPicturesTask(this, selectedPdfList.get(0)).execute();
                break;
            case 4:
                //organize pages
                String path2 = selectedPdfList.get(0);
                // Organize pages, edit metadata and extract text each pass the first path to their
                // own activity under the PDF_PATH extra.
                Intent intent2 = new Intent(this, OrganizePagesActivity.class);
                intent2.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH", path2);
                startActivity(intent2);
                break;
            case 5:
                //edit metadata
                String path3 = selectedPdfList.get(0);
                Intent intent3 = new Intent(this, EditMetadataActivity.class);
                intent3.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH", path3);
                startActivity(intent3);
                break;
            case 6:
                //compress
                String path4 = selectedPdfList.get(0);

                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                // When the system reports low memory, only a toast is shown and no compression
                // dialog opens.
                if (mi.lowMemory) {
                    Toast.makeText(this, R.string.cant_compress_low_memory, Toast.LENGTH_LONG).show();
                } else {

                    // Shared by the level choice listener and the compress button listener in the
                    // same way as in the extract images case.
                    final int[] checkedItem1 = new int[]{50};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(context);
                    final SharedPreferences.Editor editor1 = preferences1.edit();
                    // The preselected level comes from prefs_checked_compression_quality, or index
                    // 1 when nothing is saved.
                    builder.setTitle(R.string.compression_level)
                            .setSingleChoiceItems(R.array.compression_level, preferences1.getInt("prefs_checked_compression_quality", 1), new CompressionLevelChoiceListener(this, editor1, checkedItem1))
                            .setPositiveButton(R.string.compress, new CompressClickListener(this, editor1, path4, checkedItem1)).setNegativeButton(R.string.cancel, new CompressCancelListener(this));
                    builder.create().show();

                }
                break;
            case 7:
                //extract texts
                final String path2t = selectedPdfList.get(0);
                Intent intent2t = new Intent(this, ExtractTextsPagesActivity.class);
                intent2t.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATH", path2t);
                startActivity(intent2t);
                break;
            default:
                Toast.makeText(this, "Clicked", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * An AsyncTask for calculating the total number of pages in a PDF file
     */
    public class PageCountTask extends AsyncTask<Void, Void, Void> {

        /**
         * The path to count; pageCount keeps its default of 0 unless Pdfium opens the file and
         * reports its pages.
         */
        public String path;
        public int pageCount;
        public ProgressDialog progressDialog;

        public PageCountTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Neither back nor an outside touch can cancel the dialog, so it stays up until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            PdfiumCore pdfiumCore = new PdfiumCore(context);
            try {
                // The path is wrapped as a file Uri and opened read-only through the content
                // resolver to get the descriptor Pdfium needs.
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.fromFile(new File(path)), "r");
                PdfDocument pdfDocument = pdfiumCore.newDocument(pfd);
                pageCount = pdfiumCore.getPageCount(pdfDocument);
                pdfiumCore.closeDocument(pdfDocument);
            } catch (Exception e) {
                // A failure while opening or reading is only logged, which leaves pageCount at 0
                // for onPostExecute to report.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A file that could not be read has no pages to split.
            if (pageCount == 0) {
                Toast.makeText(context, R.string.cant_open_pdf, Toast.LENGTH_LONG).show();
                return;
            }
            showSplitDialog(path, pageCount);
        }
    }

    /**
     * Shows the split options for the file at path. The page count is displayed in the dialog
     * and bounds the pages typed into it.
     */
    private void showSplitDialog(final String path, int pageCount) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(R.string.split_pdf);
        final View view = getLayoutInflater().inflate(R.layout.dialog_split_options, null);
        // The null listeners still create both buttons; the positive one is rewired after show().
        dialogBuilder.setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        final EditText etSplitFrom = (EditText) dialog.findViewById(R.id.etSplitFrom);
        final EditText etSplitTo = (EditText) dialog.findViewById(R.id.etSplitTo);
        ((TextView) dialog.findViewById(R.id.tvNumberOfPages)).setText(getString(R.string.number_of_pages) + " " + pageCount);
        // Split mode index shared by the spinner listener and the OK listener; it stays 0 until
        // the spinner reports a selection.
        final int[] choice = new int[]{0};
        Spinner spinnerSplitting = (Spinner) dialog.findViewById(R.id.spinnerSplitting);
        spinnerSplitting.setOnItemSelectedListener(new SplitModeSelectedListener(this, choice, etSplitFrom, etSplitTo));

        // getButton is called after show(), once the button exists; setting its click listener
        // directly replaces the default handler that would close the dialog, so
        // PageRangeClickListener receives the dialog and decides when it closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PageRangeClickListener(this, choice, path, dialog, etSplitFrom, etSplitTo, pageCount));
    }
}
