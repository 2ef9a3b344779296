/*
 * Forwards a tap on a row of the PDF list to the adapter's PdfClickListener, passing that row's
 * FileItem.
 */
package app.history;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final PdfListAdapter presenter;
    public final PdfListAdapter.PdfViewHolder holder;

    public ItemClickListener(PdfListAdapter presenter, PdfListAdapter.PdfViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or the list
        // is being updated. Such taps are dropped, as are taps when no listener is set.
        int position = this.holder.getAdapterPosition();
        PdfListAdapter.PdfClickListener pdfTypeClickListener = this.presenter.listener;
        if (pdfTypeClickListener != null && position >= 0) {
            pdfTypeClickListener.onPdfClicked(this.presenter.items.get(position));
        }
    }
}
