/*
 * Lists one folder, named by the "file_path" argument, as its visible subfolders and PDF files,
 * and shows them in a RecyclerView as a grid or a list. onCreate reads the folder, the thumbnail
 * cache folder and the grid settings, and onViewCreated finds the views and starts LoadFilesTask.
 * That task sets the layout manager, then calls loadFiles and builds the adapter off the main
 * thread, then attaches the adapter and shows or hides the empty view. The files and adapter
 * fields carry the result from the background step to the main-thread step.
 */
package app.pdf.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.utils.AppUtils;
import app.history.FileAdapter;
import app.pdf.model.FileItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserFragment extends Fragment implements FileAdapter.OnFileClickListener {

    /**
     * Replaced by the list loadFiles returns in the background step; onPostExecute reads its size
     * to choose whether the empty view shows.
     */
    public List<FileItem> files = new ArrayList<>();
    public Context context;
    /**
     * Ends with a slash, so a file's base name can be appended directly to form a thumbnail path.
     */
    public String thumbnailDir;

    public String path;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    public int columnCount;
    public boolean gridEnabled;
    public FileAdapter adapter;
    public LinearLayout emptyView;

    public FileBrowserFragment() {

    }

    /**
     * Returns the non-hidden folders and the files whose extension is exactly "pdf" or "PDF"
     * directly inside path, folders first. If path is not a folder, or listFiles returns null, the
     * result is empty. Each folder is counted by calling this method on it, so the whole subtree
     * below path is walked.
     */
    public List<FileItem> loadFiles(String path) {
        File f = new File(path);
        List<FileItem> files = new ArrayList<>();
        if (f.isDirectory()) {
            File[] fs = f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // The extension comes from the file's URI, so "Report.pdf" gives "pdf" and is
                    // kept, while "Report.Pdf" gives "Pdf" and is dropped. Hidden files pass when
                    // their extension matches; only hidden folders are left out.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    return (file.isDirectory() && !file.isHidden()) || TextUtils.equals(extension, "pdf") || TextUtils.equals(extension, "PDF");
                }
            });

            if (fs != null) {
                for (File child : fs) {
                    Uri thumbnail = null;
                    if (!child.isDirectory()) {
                        // Thumbnails are looked up by base name: "Report.pdf" maps to thumbnailDir
                        // + "Report.jpg". Folders keep a null thumbnail.
                        thumbnail = AppUtils.fileUri(this.thumbnailDir + AppUtils.removeExtension(child.getName()) + ".jpg");
                    }

                    // Folders show how many entries they hold
                    int childs = 0;
                    if (child.isDirectory()) {
                        // Counts the folder's own matching entries, but the recursive call also
                        // walks every folder beneath it.
                        childs = loadFiles(child.getAbsolutePath()).size();
                    }

                    FileItem item = new FileItem();
                    item.name = child.getName();
                    item.path = child.getAbsolutePath();
                    item.size = child.length();
                    item.lastModified = child.lastModified();
                    item.thumbnail = thumbnail;
                    item.directory = child.isDirectory();
                    item.childCount = childs;

                    files.add(item);


                }
            }
        }
        // Folders sort before files, then names compare ignoring case: folder "Zed" and files
        // "b.pdf" and "A.pdf" come out as "Zed", "A.pdf", "b.pdf".
        Collections.sort(files, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem o1, FileItem o2) {
                if (o1.directory && !o2.directory) {
                    return -1;
                } else if (!o1.directory && o2.directory) {
                    return 1;
                }
                return o1.name.compareToIgnoreCase(o2.name);
            }
        });
        return files;
    }

    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            if (gridEnabled) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                // Grid mode uses columnCount columns on a light gray background; list mode uses
                // one column on white.
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount, LinearLayoutManager.VERTICAL, false));
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(android.R.color.white));
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }

        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread, so it only writes the fields; the views are touched in
            // onPostExecute.
            files = loadFiles(path);
            adapter = new FileAdapter(context, files);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            if (files.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Without arguments, path and thumbnailDir stay null, columnCount stays 0 and gridEnabled
        // stays false.
        if (getArguments() != null) {
            path = getArguments().getString("file_path");
            thumbnailDir = context.getCacheDir() + "/Thumbnails/";
            // A stored column count wins. Without one, the default is 6 when AppUtils.isTablet(context) is
            // true, else 3.
            int intDefaultColun = AppUtils.isTablet(context) ? 6 : 3;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            columnCount = prefs.getInt("prefs_grid_view_num_of_columns", intDefaultColun);
            gridEnabled = prefs.getBoolean("prefs_grid_view_enabled", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_file_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerBrowsePdf);
        progressBar = view.findViewById(R.id.progressBrowsePdf);
        emptyView = view.findViewById(R.id.layNoBrowserData);


        // Started only after the three views are found, because the task's main-thread steps use
        // them.
        new LoadFilesTask().execute();
    }


    @Override
    public void onFileClick(FileItem item) {
    }
}
