/*
 * Shows the images in a folder named by the GENERATED_IMAGES_PATH extra as a vertical list. When
 * extras exist, onCreate sets the layout manager and starts two background tasks on that path.
 * ListImagesTask scans the folder into the imageUris field, newest first, keeping image file
 * names. LoadImagesTask gets a list from FavoriteFileStore.getImageUris, builds a
 * PreviewImageAdapter from it, then hides the progress bar and attaches the adapter.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.utils.AppUtils;

import app.history.PreviewImageAdapter;
import app.pdf.store.FavoriteFileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class ViewImagesActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public final String tag = ViewImagesActivity.class.getSimpleName();
    public String imagesDirectory;
    public String currentFileName;
    public List<Uri> imageUris;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_images);
        Random rand = new Random();
        int rand_int1 = rand.nextInt(3);
        // nextInt(3) yields 0, 1 or 2, so the ad call runs on about one launch in three.
        if(rand_int1==1 || rand_int1==3)AppUtils.showInterstitialAd();

        recyclerView = findViewById(R.id.recycleViewPdfImage);
        progressBar = findViewById(R.id.progressViewImage);

        //Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Without extras no task starts and the progress bar stays visible.
        if(bundle!=null){
            String generatedImagesPath = bundle.getString("com.pelvivik.pdfconverter.pdfeditor.GENERATED_IMAGES_PATH");
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // The layout manager is in place before either task can attach an adapter.
            recyclerView.setLayoutManager(layoutManager);
            new ListImagesTask(generatedImagesPath).execute();
            new LoadImagesTask(this, generatedImagesPath).execute();
        }

    }


    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public String imagesPath;
        public PreviewImageAdapter adapter;

        public LoadImagesTask(Context context, String imagesPath) {
            this.context = context;
            this.imagesPath = imagesPath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            FavoriteFileStore fileSourceDAO = FavoriteFileStore.getInstance(context);
            // This local list, not the activity's imageUris field, feeds the adapter.
            List<Uri> imageUris = fileSourceDAO.getImageUris(imagesPath);
            adapter = new PreviewImageAdapter(context, imageUris);
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            // The progress bar is hidden only once the adapter is ready.
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }
    }

    public class ListImagesTask extends AsyncTask<Void, Void, List<Uri>> {
        /**
         * Stores the path in the activity field imagesDirectory, which doInBackground then reads.
         */
        public ListImagesTask(String imagesPath) {
            imagesDirectory = imagesPath;
        }

        @Override
        public List<Uri> doInBackground(Void... voids) {
            File root = new File(imagesDirectory);
            // Creates the folder when absent; the listing that follows may then be empty.
            if (!root.exists()) {
                root.mkdir();
            }
            File path = new File(root.getPath());
            // Replaces the activity's imageUris field from the worker thread.
            imageUris = new ArrayList<>();
            File[] files = path.listFiles();
            // listFiles returns null when the path is not a readable directory, leaving the list
            // empty.
            if (files != null) {
                // Newest files first, by last-modified time.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file : files) {
                    if (file.isDirectory())
                        continue;
                    currentFileName = file.getName();
                    // Extension check is case-sensitive, so "photo.JPG" is not listed while
                    // "photo.jpg" is.
                    if (currentFileName.endsWith(".jpg") || currentFileName.endsWith(".jpeg") ||
                            currentFileName.endsWith(".png") || currentFileName.endsWith(".gif"))
                        imageUris.add(Uri.fromFile(new File(file.getPath())));
                }
            }

            return imageUris;
        }

        @Override
        public void onPostExecute(List<Uri> uris) {
            super.onPostExecute(uris);
        }
    }
}
