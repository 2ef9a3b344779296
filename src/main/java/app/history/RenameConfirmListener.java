package app.history;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

import app.pdf.utils.AppUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import app.pdf.PdfListChangedEvent;
import app.pdf.store.FavoriteFileStore;
import app.pdf.ui.RecentPdfFragment;

/**
 * Confirm handler for the rename dialog of the recent and the starred lists. It closes the dialog
 * only on an unchanged name or a successful rename.
 */
public class RenameConfirmListener implements View.OnClickListener {
    public final EditText input;
    public final String oldName;
    public final AlertDialog dialog;
    public final String oldPath;
    public final File file;
    public final Activity activity;

    public RenameConfirmListener(RecentPdfAdapter finalPdfAdapter, EditText input, String oldName, AlertDialog dialog, String finalFilePath, File file, RecentPdfFragment finalFragment) {
        this(input, oldName, dialog, finalFilePath, file, finalFragment.getActivity());
    }

    public RenameConfirmListener(StarredPdfAdapter adapter, EditText input, String oldName, AlertDialog dialog, String finalFilePath, File file, StarredPDFActivity activity) {
        this(input, oldName, dialog, finalFilePath, file, activity);
    }

    public RenameConfirmListener(EditText input, String oldName, AlertDialog dialog, String finalFilePath, File file, Activity activity) {
        this.input = input;
        this.oldName = oldName;
        this.dialog = dialog;
        this.oldPath = finalFilePath;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String updatedName = input.getText().toString();
        // check if name changed
        if (TextUtils.equals(oldName, updatedName)) {
            // not changed, just dismiss
            dialog.dismiss();
        } else if (AppUtils.isValidFileName(updatedName)) {
            // name valid, perform actual rename:
            // rename file, keeping it in its folder
            // The new name replaces the name part only and the extension stays: "report.pdf"
            // renamed to "summary" becomes "summary.pdf". If renameTo returns false, nothing below
            // runs.
            String newPath = new File(file.getParent(), updatedName + file.getName().substring(oldName.length())).getPath();
            boolean success = file.renameTo(new File(newPath));
            if (success) {
                // dismiss dialog
                dialog.dismiss();

                // update record
                FavoriteFileStore store = FavoriteFileStore.getInstance(activity);
                // Both record kinds move to the new path so favorites and recents keep pointing
                // at the file.
                store.renameFavorite(oldPath, newPath);
                store.renameRecent(oldPath, newPath);
                // the starred screen lists its rows from the store, so it reloads them
                if (activity instanceof StarredPDFActivity) {
                    ((StarredPDFActivity) activity).new LoadStarredTask().execute();
                }

                // rename cached thumbnail
                String thumbnailPath = activity.getCacheDir() + "/Thumbnails/";
                // The thumbnail is keyed by AppUtils.removeExtension of the name. If no cached thumbnail exists, its
                // renameTo returns false and the result is ignored.
                String oldThumbPath = thumbnailPath + AppUtils.removeExtension(file.getName()) + ".jpg";
                String newThumbPath = thumbnailPath + AppUtils.removeExtension(new File(newPath).getName()) + ".jpg";
                new File(oldThumbPath).renameTo(new File(newThumbPath));

                // scan the renamed file, then announce that the list changed
                MediaScannerConnection.scanFile(activity,
                        new String[] { newPath },
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // The event is posted only after the scan completes, so listeners
                                // reload after the new path has been scanned.
                                EventBus.getDefault().post(new PdfListChangedEvent());
                            }
                        });
            } else {
                // On failure the dialog stays open and the records are not touched.
                Toast.makeText(activity, R.string.failed_to_rename_file, Toast.LENGTH_LONG).show();
            }
        } else {
            input.setError(activity.getString(R.string.invalid_file_name));
        }
    }
}
