/*
 * Toggles a page's selection in an OrganizePagesAdapter grid when its cell is clicked, reading and
 * writing the adapter's shared actionMode and selectedPositions fields directly. The first click
 * starts the support action mode, and later clicks keep the mode's title in step with the
 * selection count.
 */
package app.history;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivik.pdfconverter.pdfeditor.R;

public class GridItemClickListener implements View.OnClickListener{

    public final OrganizePagesAdapter adapter;
    public final OrganizePagesAdapter.PageViewHolder holder;

    public GridItemClickListener(OrganizePagesAdapter adapter, OrganizePagesAdapter.PageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than bind time, so the position follows any move of the holder
        // since it was bound.
        int clickedPosition = holder.getAdapterPosition();

        // A null actionMode means no selection is running, so the first click starts the mode and
        // later clicks reuse it.
        if (adapter.actionMode == null) {
            adapter.actionMode = ((AppCompatActivity) adapter.context).
                    startSupportActionMode(adapter.actionModeCallback);
        }

        if (adapter.selectedPositions.get(clickedPosition, false)) {
            adapter.selectedPositions.delete(clickedPosition);
        } else {
            adapter.selectedPositions.put(clickedPosition, true);
        }
        // Rebinds only the clicked cell so its selected look matches the new state.
        adapter.notifyItemRangeChanged(clickedPosition,1,null);
        int count = adapter.selectedPositions.size();
        // Unselecting the last page calls finish(). Otherwise the title shows the count followed by the
        // selected string.
        if (count == 0) {
            adapter.actionMode.finish();
        } else {
            adapter.actionMode.setTitle(count + " "+ adapter.context.getString(R.string.selected));
            adapter.actionMode.invalidate();
        }
    }
}
