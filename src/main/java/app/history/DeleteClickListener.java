package app.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelvivik.pdfconverter.pdfeditor.R;

import java.io.File;

import app.pdf.ui.AllPdfFragment;

/**
 * Deletes the file on disk and removes its row from the list. A file that stays on disk keeps its
 * row, and the user is told that the delete failed.
 */
public class DeleteClickListener implements DialogInterface.OnClickListener {
    public final PdfListAdapter presenter;
    public final String pdfPath;
    public final int position;
    public final AllPdfFragment fragment;

    public DeleteClickListener(PdfListAdapter presenter, String pdfPath, int position, AllPdfFragment fragment) {
        this.presenter = presenter;
        this.pdfPath = pdfPath;
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(this.pdfPath);
        if (!file.delete() && file.exists()) {
            Toast.makeText(this.fragment.getActivity(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // remove(int) drops by index and shifts later items down, so position must still refer to
        // this file. The fragment's own items, which the search filters from, lose it too.
        this.fragment.items.remove(this.presenter.items.remove(this.position));
        // The scan broadcast lets the media store notice that the file is gone.
        this.presenter.fragment.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
               Uri.fromFile(file)));
        this.presenter.notifyDataSetChanged();
        Toast.makeText(this.fragment.getActivity(), "File Successfully Delete...", Toast.LENGTH_SHORT).show();
    }
}
