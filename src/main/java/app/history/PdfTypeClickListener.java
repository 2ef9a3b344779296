package app.history;

import android.view.View;

import app.pdf.model.FileItem;

/**
 * The listener for clicking on the PDF list. It finds the position
 * and opens the corresponding PDf.
 */
public class PdfTypeClickListener implements View.OnClickListener {
    public final RecentPdfAdapter fragment; // The recent list's adapter
    public final RecentPdfAdapter.HistoryViewHolder holder;

    public PdfTypeClickListener(RecentPdfAdapter fragment, RecentPdfAdapter.HistoryViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        //No need to do anything if there is no click listener or no position
        int position = holder.getAdapterPosition();
        if (fragment.listener != null && position >= 0) {
            // A non-negative position must still be below fragment.items.size(), or get() throws.
            FileItem item = fragment.items.get(position);
            fragment.listener.onPdfClicked(item);
        }
    }
}
