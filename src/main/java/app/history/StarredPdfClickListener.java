/*
 * Passes the starred file at the tapped row's current adapter position to the adapter's
 * itemClickListener, and does nothing when no listener is set.
 */
package app.history;

import android.view.View;

public class StarredPdfClickListener implements View.OnClickListener {

    public final StarredPdfAdapter owner;
    public final StarredPdfAdapter.StarredViewHolder holder;

    public StarredPdfClickListener(StarredPdfAdapter owner, StarredPdfAdapter.StarredViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This is read on each tap, so the index follows rows that moved after binding.
        int position = this.holder.getAdapterPosition();
        StarredPdfAdapter.StarredItemClickListener listener = this.owner.itemClickListener;
        // files is indexed with the value of holder.getAdapterPosition(), which must be within range.
        if (listener != null)
            listener.onStarredItemClicked(this.owner.files.get(position));
    }
}
