package app.history;

import android.view.View;

/**
 * Forwards a row click to fileClickListener. Rows do nothing while no listener is set.
 */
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
        int position = this.holder.getAdapterPosition();
        FileAdapter.OnFileClickListener listener = recyclerAdapter.fileClickListener;
        if (listener != null)
            listener.onFileClick(recyclerAdapter.files.get(position));
    }
}
