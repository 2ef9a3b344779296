/*
 * Forwards a tap on a FileAdapter row to the adapter's fileClickListener, passing the entry of
 * files at the holder's current adapter position.
 */
package app.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PageItemClickListener implements View.OnClickListener {

    public final FileAdapter owner;
    public final FileAdapter.PageListViewHolder holder;

    public PageItemClickListener(FileAdapter owner, FileAdapter.PageListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FileAdapter recyclerAdapter = this.owner;
        // The position is read at tap time, not bind time, so rows that moved since binding still
        // map to the right file.
        int position = this.holder.getAdapterPosition();
        FileAdapter.OnFileClickListener listener = recyclerAdapter.fileClickListener;
        // A row being removed has no position until the next layout, and its tap is dropped.
        if (listener != null && position != RecyclerView.NO_POSITION)
            listener.onFileClick(recyclerAdapter.files.get(position));
    }
}
