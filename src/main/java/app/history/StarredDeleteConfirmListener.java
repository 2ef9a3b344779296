/*
 * Confirms deletion of a starred entry by dropping its path from FavoriteFileStore, removing the
 * list item at the stored position, and redrawing the whole list.
 */
package app.history;

import android.content.DialogInterface;

import app.pdf.store.FavoriteFileStore;

import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

public class StarredDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final StarredPdfAdapter owner;
    public final StarredPDFActivity activity;
    public final String path;
    public final int position;

    public StarredDeleteConfirmListener(StarredPdfAdapter owner, StarredPDFActivity activity,
                                  String filePath, int adapterPosition) {
        this.owner = owner;
        this.activity = activity;
        this.path = filePath;
        this.position = adapterPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteFileStore.getInstance(this.activity).removeFavorite(this.path);
        // The position is fixed at construction, so it names the row as it stood when the popup
        // menu was opened.
        this.owner.files.remove(this.position);
        this.owner.notifyDataSetChanged();
    }
}
