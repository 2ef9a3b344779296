/*
 * Handles the confirm button of a rename dialog. It renames the file on disk, keeping whatever
 * followed originalName in its name, then updates the favorite and recent stores and moves the
 * cached thumbnail. After a media scan of the new path, it posts PdfListChangedEvent. An unchanged
 * name only closes the dialog, and an invalid one leaves it open with an error on the input.
 */
package app.history;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvivik.pdfconverter.pdfeditor.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import app.pdf.PdfListChangedEvent;
import app.pdf.store.FavoriteFileStore;
import app.pdf.ui.AllPdfFragment;
import app.pdf.utils.AppUtils;

public class RenameFileListener implements View.OnClickListener{

    public final EditText nameInput;
    public final String originalName;
    public final AlertDialog dialog;
    public final String filePath;
    public final File file;
    public final AllPdfFragment mFragment;

    public RenameFileListener(PdfListAdapter pdfListAdapter, EditText nameInput, String originalName, AlertDialog dialog, String filePath, File file, AllPdfFragment fragment) {
        this.nameInput = nameInput;
        this.originalName = originalName;
        this.dialog = dialog;
        this.filePath = filePath;
        this.file = file;
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String newName = nameInput.getText().toString();

        // TextUtils.equals also treats two nulls as equal. An unchanged name closes the dialog
        // without touching the disk.
        if (TextUtils.equals(originalName, newName)) {
            dialog.dismiss();
            return;
        }

        // Only a valid file name is accepted
        if (AppUtils.isValidFileName(newName)) {
            // The new name replaces the name part only and the extension stays, e.g. "/docs/a.pdf"
            // with "a" → "b" gives "/docs/b.pdf".
            String newPath = new File(file.getParent(), newName + file.getName().substring(originalName.length())).getPath();
            // renameTo reports failure by returning false. The dialog then stays open and a toast
            // is shown.
            if (file.renameTo(new File(newPath))) {
                dialog.dismiss();

                FavoriteFileStore store = FavoriteFileStore.getInstance(mFragment.getActivity());
                // Both stores are keyed by path, so each is moved from the old path to the new
                // one.
                store.renameFavorite(filePath, newPath);
                store.renameRecent(filePath, newPath);

                // Move the cached thumbnail along with the file
                String thumbDir = mFragment.getActivity().getCacheDir() + "/Thumbnails/";
                // Thumbnails are named after the file name without its extension, so a.pdf renamed
                // to b.pdf moves Thumbnails/a.jpg to Thumbnails/b.jpg. With no cached thumbnail,
                // renameTo returns false and nothing moves.
                String oldThumbPath = thumbDir + AppUtils.removeExtension(file.getName()) + ".jpg";
                String newThumbPath = thumbDir + AppUtils.removeExtension(new File(newPath).getName()) + ".jpg";
                new File(oldThumbPath).renameTo(new File(newThumbPath));

                // The event is posted only once the scan completes, so list reloads see the new
                // path.
                MediaScannerConnection.scanFile(mFragment.getActivity(), new String[]{newPath},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                EventBus.getDefault().post(new PdfListChangedEvent());
                            }
                        });

            } else {
                Toast.makeText(mFragment.getActivity(), R.string.failed_to_rename_file,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // The dialog stays open so the user can correct the name.
            nameInput.setError(mFragment.getActivity().getString(R.string.invalid_file_name));
        }
    }
}
