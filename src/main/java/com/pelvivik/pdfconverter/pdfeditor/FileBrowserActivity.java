/*
 * Lists folders and files on external storage and opens a chosen PDF in the viewer. onCreate
 * starts at the storage root, saved in currentDir, and calls openPath, which the fragment's list
 * also reaches through onFileClick. A directory becomes a new FileBrowserFragment in the frame,
 * and any other path is handed to PDFViewerActivity.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.pdf.utils.AppUtils;

import app.history.FileAdapter;
import app.pdf.model.FileItem;
import app.pdf.ui.FileBrowserFragment;

import java.io.File;
import java.util.Random;

/**
 * Activity responsible for screen where user can pick PDF file from file browser.
 */
public class FileBrowserActivity extends AppCompatActivity implements FileAdapter.OnFileClickListener {
    public final String TAG = FileBrowserActivity.class.getSimpleName();

    /**
     * The root path, set once in onCreate, which openPath compares against to decide whether to
     * add a back-stack entry.
     */
    public String currentDir;

    public void openPath(String path) {

        File file = new File(path);

        // A path that does not exist also fails isDirectory, so it is sent to the viewer as well.
        if (file.isDirectory()) {
            FileBrowserFragment fragment = new FileBrowserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("file_path", path);
            fragment.setArguments(bundle);

            // The root listing replaces the frame without a back-stack entry, so pressing back
            // does not pop to an empty frame. Every other folder is pushed, so back returns to the
            // previous listing.
            if (TextUtils.equals(path, currentDir)) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framePdfFileList, fragment);
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framePdfFileList, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else {
            Intent intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PDF_LOCATION", path);
            startActivity(intent);
        }
    }

    @Override
    public void onFileClick(FileItem item) {
        openPath(item.path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_browser);
        // nextInt(3) yields 0, 1 or 2, so the ad shows on about one launch in three.
        int val = new Random().nextInt(3);
        if (val == 1 | val == 3) {
            AppUtils.showInterstitialAd();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentDir =  Environment.getExternalStorageDirectory() + "/";
        openPath(currentDir);
    }
}
