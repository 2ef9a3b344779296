/*
 * Lists starred PDFs from the stared_pdfs table, most recently starred first, and opens a tapped
 * one in PDFViewerActivity. onCreate reads the grid preferences and starts LoadStarredTask. The
 * task's background step builds starredFiles and the adapter, dropping rows whose file no longer
 * exists. Its UI step shows the empty-state layout when nothing is left, applies a grid or list
 * layout and attaches the adapter. Search filters starredFiles by name.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

import app.history.StarredPdfAdapter;
import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;

import app.pdf.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarredPDFActivity extends AppCompatActivity implements StarredPdfAdapter.StarredItemClickListener, MaterialSearchView_pdf.OnQueryTextListener {

    public StarredPdfAdapter adapter;
    /**
     * Set to this in onCreate; both the task and the click handler use it to build intents and
     * reach the store.
     */
    public Context context;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Starts empty, so a search before loading finishes iterates over nothing.
     */
    public List<FileItem> starredFiles = new ArrayList<>();
    public SharedPreferences prefs;
    public boolean gridViewEnabled;
    public int numOfColumns;
    public MaterialSearchView_pdf searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_starred_pdf);
        Random rand = new Random();
        int rand_int1 = rand.nextInt(3);
        // nextInt(3) yields 0, 1 or 2, so the ad call runs on about one launch in three.
        if(rand_int1==1 || rand_int1==3)AppUtils.showInterstitialAd();
        recyclerView = findViewById(R.id.recycleBookedPdf);
        emptyLayout = findViewById(R.id.layNoBookmarkPdf);
        searchView = findViewById(R.id.searchBarPdf);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        searchView.setOnQueryTextListener(this);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gridViewEnabled = prefs.getBoolean("prefs_grid_view_enabled", false);
        numOfColumns = prefs.getInt("prefs_grid_view_num_of_columns", 2);
        // Started last because the task reads context, gridViewEnabled and numOfColumns, which
        // must already be set.
        new LoadStarredTask().execute();

    }

    @Override
    public void onStarredItemClicked(FileItem f) {
        String path = f.path;
        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", path);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(searchView.isSearchOpen()){
            searchView.closeSearch();
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly.
     */
    public class LoadStarredTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {
            FavoriteFileStore dao = FavoriteFileStore.getInstance(context);
            ArrayList<FileItem> starred = new ArrayList<>();
            // Newest starred entries come first through created_at DESC; every column is fetched
            // but only path is read.
            Cursor cursor = dao.openDatabase().rawQuery("SELECT * FROM stared_pdfs ORDER BY created_at DESC", null);
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    File file = new File(path);
                    if (file.exists()) {
                        // Thumbnail path is thumbnailDir plus the name passed through
                        // AppUtils.removeExtension, with ".jpg" added, turned into a Uri by
                        // AppUtils.fileUri.
                        Uri thumbnailUri = AppUtils.fileUri(dao.thumbnailDir + AppUtils.removeExtension(file.getName()) + ".jpg");
                        FileItem item = new FileItem();
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.size = file.length();
                        item.lastModified = file.lastModified();
                        item.thumbnail = thumbnailUri;
                        // Every row of this table is starred, so the flag is set without a lookup.
                        item.favorite = true;
                        starred.add(item);
                    } else {
                        // The file is gone, so it is dropped from the starred list
                        dao.removeFavorite(path);
                    }
                } while (cursor.moveToNext());
            }
            // Cursor is closed before the store closes its database.
            cursor.close();
            dao.closeDatabase();
            // Both fields are assigned on the worker thread and only read on the UI thread in
            // onPostExecute.
            starredFiles = starred;
            adapter = new StarredPdfAdapter(StarredPDFActivity.this, starredFiles);
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);

            // The empty-state layout and the list depend on the same filtered list, so removed
            // stale rows count as empty.
            if(starredFiles.isEmpty()) emptyLayout.setVisibility(View.VISIBLE);
            else emptyLayout.setVisibility(View.GONE);

            // Same dp padding and background as SelectPDFActivity.setupGridLayout; at density 2.0
            // that is 8, 8, 12 and 10 px.
            if (gridViewEnabled) {
                Float dpi = getResources().getDisplayMetrics().density;
                GridLayoutManager layoutManager = new GridLayoutManager(context, numOfColumns,
                        GridLayoutManager.VERTICAL, false);
                recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                recyclerView.setPadding((int) (4 * dpi), (int) (4 * dpi), (int) (6 * dpi),
                        (int) (5 * dpi));
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(android.R.color.white));
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Case-insensitive substring match over the full starredFiles list. Each query starts from all
     * starred files rather than from the last result.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        ArrayList<FileItem> pdfFilesFound = new ArrayList<>();
        for(FileItem fileItem : starredFiles) {
            if(fileItem.name.toLowerCase().contains(query.toLowerCase()))
                pdfFilesFound.add(fileItem);
            adapter.files = pdfFilesFound;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_select_pdf, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu is shared with SelectPDFActivity, but here only the search item is handled; the
        // other items go to the superclass.
        switch(item.getItemId()){
            case R.id.menuSearchPdfBookmark:
                searchView.showSearch();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
