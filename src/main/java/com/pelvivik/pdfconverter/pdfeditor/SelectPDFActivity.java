/*
 * Lets the user pick PDFs from one of two sources and pass them on. Normally the list comes from
 * FavoriteFileStore.getAllPdfFiles. When the IS_DIRECTORY extra is true, it comes from a
 * MediaStore query of PDFs under DIRECTORY_PATH. onCreate reads the intent extras and grid
 * preferences, fills pdfFiles and hands it to a PdfSelectAdapter, laid out as a grid or a list.
 * The adapter's callbacks then either return the chosen paths as a result, start
 * OrganizeMergePDFActivity or open PDFViewerActivity. The search view filters pdfFiles by name,
 * and the sort menu stores prefs_sort_by and reloads the list.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

import app.history.PdfSelectAdapter;
import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;

import app.pdf.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectPDFActivity extends AppCompatActivity implements PdfSelectAdapter.SelectedPdfClickListener, PdfSelectAdapter.MultiSelectListener, MaterialSearchView_pdf.OnQueryTextListener {
    public final String TAG = PdfSelectAdapter.class.getSimpleName();
    /**
     * Full list behind the adapter; search always filters this list rather than the adapter's
     * current one, and the sort menu replaces it in the non-directory mode.
     */
    public List<FileItem> pdfFiles;
    public PdfSelectAdapter adapter;
    public RecyclerView recyclerView;
    public MaterialSearchView_pdf searchView;
    /**
     * Read from intent extras with a false default, so it is set before any use; passed to the
     * adapter to allow several files to be chosen.
     */
    public Boolean multiSelection;
    /**
     * Chooses the source of the list and also what a single click does: return a result, or open a
     * viewer.
     */
    public Boolean isDirectory;
    public SharedPreferences prefs;
    /**
     * Grid settings default to off and two columns when the preferences were never written.
     */
    public boolean gridViewEnabled;
    public int numOfColumns;
    /**
     * Read only in directory mode, where it becomes the prefix of the LIKE filter in the
     * MediaStore query.
     */
    public String directoryPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_pdf);
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, so AppUtils.showInterstitialAd is called on about one
        // launch in three.
        int rand_int1 = rand.nextInt(3);
        if(rand_int1==1 || rand_int1==3)AppUtils.showInterstitialAd();

        searchView = findViewById(R.id.searchBarPdf);
        searchView.setOnQueryTextListener(this);

        //Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();


        // Extras missing from the intent fall back to false, so both flags can be unboxed below.
        multiSelection = intent.getBooleanExtra("com.pelvivik.pdfconverter.pdfeditor.MULTI_SELECTION", false);
        isDirectory = intent.getBooleanExtra("com.pelvivik.pdfconverter.pdfeditor.IS_DIRECTORY", false);
        directoryPath = intent.getStringExtra("com.pelvivik.pdfconverter.pdfeditor.DIRECTORY_PATH");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gridViewEnabled = prefs.getBoolean("prefs_grid_view_enabled", false);
        numOfColumns = prefs.getInt("prefs_grid_view_num_of_columns", 2);
        // Non-directory mode: the store supplies the whole list and no sort clause is built here.
        if(!isDirectory) {

            pdfFiles = FavoriteFileStore.getInstance(this).getAllPdfFiles();
            adapter = new PdfSelectAdapter(pdfFiles, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if(gridViewEnabled){
                setupGridLayout(this, recyclerView, numOfColumns);
            }else {
                setupListLayout(this, recyclerView);
            }
            recyclerView.setAdapter(adapter);
        }
        else {
            String path = directoryPath;
            FavoriteFileStore dao = FavoriteFileStore.getInstance(this);
            // Reads the same default preferences as the prefs field, through the store's context;
            // this local hides that field inside the branch.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dao.context);
            // Falls back to name; the values match the ones onOptionsItemSelected writes.
            String sortOrder = prefs.getString("prefs_sort_by", "name");

            List<FileItem> allpdf = new ArrayList<FileItem>();
            // Any exception while querying is only printed. The screen then shows whatever was
            // added to allpdf before the failure, which may be nothing.
            try {
                ContentResolver cr = dao.context.getContentResolver();
                // Queries the files table of the external volume, which holds documents as well as
                // media.
                Uri uri = MediaStore.Files.getContentUri("external");
                String tobesorted = "";
                // Builds the ORDER BY clause, always ascending with COLLATE NOCASE; for example
                // "size" gives the SIZE column followed by "COLLATE NOCASE ASC". Unknown values
                // sort by TITLE.
                switch (sortOrder) {

                    case "size":
                        tobesorted = MediaStore.Files.FileColumns.SIZE + "  " + "COLLATE NOCASE ASC";
                        break;
                    case "date modified":
                        tobesorted = MediaStore.Files.FileColumns.DATE_MODIFIED + "  " + "COLLATE NOCASE ASC";
                        break;
                    case "name":
                    default:
                        tobesorted = MediaStore.Files.FileColumns.TITLE + "  " + "COLLATE NOCASE ASC";
                        break;
                }
                // The  selector criteria
                String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " AND "
                        + MediaStore.Files.FileColumns.DATA + " LIKE ?";
                //The  selection arguments

                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");

                // The two '?' marks are filled in order: first the MIME type, then the folder path
                // followed by "/%". So only files under that folder match. For example,
                // "/sdcard/Docs" matches "/sdcard/Docs/a.pdf" but not "/sdcard/Docs2/b.pdf".
                String[] selectionArgs = {mimeType, path + "/%"};

                // Make the query.
                Cursor cur = cr.query(uri, new String[]{MediaStore.Files.FileColumns.DATA},
                        selection,
                        selectionArgs,
                        tobesorted
                ); // Order-by clause

                // A null cursor or an empty result leaves allpdf empty, and an empty list is still
                // shown.
                if (cur != null && cur.moveToFirst()) {
                    do {
                        // pdf file path
                        String filePath = cur.getString(cur
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        // Only the DATA column was requested, so the file path is the one value
                        // read per row.
                        File f = new File(filePath);

                        // File.length() is 0 both for empty files and for files that no longer
                        // exist on disk, so both kinds are left out.
                        if(f.length()!=0) {
                            // Thumbnail path is the store's thumbnailDir plus the file name passed
                            // through AppUtils.removeExtension, with ".jpg" added.
                            String thumbPath = dao.thumbnailDir + AppUtils.removeExtension(f.getName()) + ".jpg";
                            FileItem image = new FileItem();
                            image.name = f.getName();
                            image.path = f.getAbsolutePath();
                            image.size = f.length();
                            image.lastModified = f.lastModified();
                            image.thumbnail = Uri.parse(thumbPath);
                            // Favorite state is looked up in the store per file, keyed by absolute
                            // path.
                            image.favorite = dao.isFavorite(f.getAbsolutePath());
                            allpdf.add(image);
                        }

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }

            } catch (Exception e){
                e.printStackTrace();
            }


            // From here the setup matches the non-directory branch, only with the queried list.
            pdfFiles = allpdf;
            adapter = new PdfSelectAdapter(pdfFiles, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if (gridViewEnabled) {
                setupGridLayout(this, recyclerView, numOfColumns);
            } else {
                setupListLayout(this, recyclerView);
            }
            recyclerView.setAdapter(adapter);
        }


    }

    /**
     * Converts dp padding to pixels with the screen density; at density 2.0 the padding becomes 8,
     * 8, 12 and 10 px for left, top, right and bottom.
     */
    public void setupGridLayout(Context context, RecyclerView recyclerView, int numOfColumns) {
        Float dpi = getResources().getDisplayMetrics().density;
        GridLayoutManager layoutManager = new GridLayoutManager(context, numOfColumns,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        recyclerView.setPadding((int) (4 * dpi), (int) (4 * dpi), (int) (6 * dpi),
                (int) (5 * dpi));
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Resets background and padding so no grid styling stays behind when the list layout is used.
     */
    public void setupListLayout(Context context, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setBackgroundColor(getResources().getColor(android.R.color.white));
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * With a non-empty CALLING_ACTIVITY extra, the paths go back to the caller as RESULT_OK and
     * the screen closes. Otherwise OrganizeMergePDFActivity is started with them, so the intent
     * built first is used only in that case.
     */
    @Override
    public void onPdfsSelected(ArrayList<String> pdfPaths) {
        Intent organizeMergePdfIntent = new Intent(this, OrganizeMergePDFActivity.class);
        organizeMergePdfIntent.putStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS", pdfPaths);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("com.pelvivik.pdfconverter.pdfeditor.CALLING_ACTIVITY"))){
            Intent intent = new Intent();
            intent.putStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS", pdfPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            startActivity(organizeMergePdfIntent);
        }
    }

    /**
     * Case-insensitive substring match on the file name, always over the full pdfFiles; for
     * example "rep" matches "Report.pdf". Returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        ArrayList<FileItem> pdfFilesFound = new ArrayList<>();
        for(FileItem fileItem : pdfFiles) {
            if(fileItem.name.toLowerCase().contains(query.toLowerCase()))
                pdfFilesFound.add(fileItem);
            adapter.pdfs = pdfFilesFound;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onSelectedPdfClicked(FileItem pdf) {
        // Outside directory mode, one click returns a one-item PDF_PATHS list to the caller as
        // RESULT_OK. In directory mode it opens the file in PDFViewerActivity instead.
        if(!isDirectory) {
            ArrayList<String> singlePdf = new ArrayList<>();
            singlePdf.add(pdf.path);

            Intent intent = new Intent();
            intent.putStringArrayListExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_PATHS", singlePdf);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            Intent intent = new Intent(SelectPDFActivity.this, PDFViewerActivity.class);
            intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", pdf.path);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only a second press leaves the screen.
        if(searchView.isSearchOpen()){
            searchView.closeSearch();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_select_pdf, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort choice is saved to prefs_sort_by, which onCreate reads for the directory
        // query. A directory listing is then rebuilt by recreate(); else the list is reloaded from
        // FavoriteFileStore.
        switch(item.getItemId()){
            case R.id.menuSearchPdfBookmark:
                searchView.showSearch();
                break;
            case R.id.action_by_size:
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putString("prefs_sort_by", "size");
                editor1.apply();
                if (isDirectory) {
                    // recreate runs onCreate again, which repeats the MediaStore query with the
                    // newly saved order.
                    recreate();
                    break;
                }
                pdfFiles = FavoriteFileStore.getInstance(this).getAllPdfFiles();
                // Updates both the field and the adapter, so later searches filter the reloaded
                // list.
                adapter.pdfs = pdfFiles;
                adapter.notifyDataSetChanged();
                break;

            case R.id.action_by_date_modified:
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("prefs_sort_by", "date modified");
                editor2.apply();
                if (isDirectory) {
                    recreate();
                    break;
                }
                pdfFiles = FavoriteFileStore.getInstance(this).getAllPdfFiles();
                adapter.pdfs = pdfFiles;
                adapter.notifyDataSetChanged();
                break;

            case R.id.action_by_name:
                SharedPreferences.Editor editor3 = prefs.edit();
                editor3.putString("prefs_sort_by", "name");
                editor3.apply();
                if (isDirectory) {
                    recreate();
                    break;
                }
                pdfFiles = FavoriteFileStore.getInstance(this).getAllPdfFiles();
                adapter.pdfs = pdfFiles;
                adapter.notifyDataSetChanged();
                break;


        }

        return super.onOptionsItemSelected(item);
    }
}
