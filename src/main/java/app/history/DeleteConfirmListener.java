/*
 * Delete confirmation for the recent list. It passes the path to FavoriteFileStore.deleteRecord
 * and touches no file on disk, so the PDF itself remains wherever it is stored.
 */
package app.history;

import android.content.DialogInterface;

import app.pdf.store.FavoriteFileStore;
import app.pdf.ui.RecentPdfFragment;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final RecentPdfFragment fragment;
    public final String pdfPath;

    public DeleteConfirmListener(RecentPdfAdapter adapter, RecentPdfFragment fragment, String pdfPath) {
        this.fragment = fragment;
        this.pdfPath = pdfPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteFileStore.getInstance(this.fragment.getActivity()).deleteRecord(this.pdfPath);
    }
}
