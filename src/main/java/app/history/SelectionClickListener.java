/*
 * Toggles one image's selection in ImageSelectAdapter and keeps the support action mode in step
 * with it. The first tap starts the action mode, every tap refreshes only that row, and the title
 * shows the new count. Clearing the last selection finishes the mode.
 */
package app.history;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivik.pdfconverter.pdfeditor.R;

public class SelectionClickListener implements View.OnClickListener {
    public final ImageSelectAdapter adapter;
    public final ImageSelectAdapter.ImageViewHolder holder;

    public SelectionClickListener(ImageSelectAdapter adapter, ImageSelectAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The first tap starts the action mode. The cast requires adapter.context to be an AppCompatActivity.
        if (adapter.actionMode == null) {
            // The new mode is stored on the adapter, and the check against null means later taps
            // reuse it instead of starting another.
            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.actionCallback);
        }
        ImageSelectAdapter adapter = this.adapter;
        int position = holder.getAdapterPosition();
        // selectedPositions holds only selected positions, because deselecting deletes the key
        // rather than storing false. Its size is therefore the selection count, so selecting rows
        // 2 and 5 gives 2.
        if (adapter.selectedPositions.get(position, false)) {
            adapter.selectedPositions.delete(position);
        } else {
            adapter.selectedPositions.put(position, true);
        }
        // update selection
        adapter.notifyItemRangeChanged(position, 1, null);
        // update action mode if exist
        int selectionCount = adapter.selectedPositions.size();
        // Removing the last selection finishes the action mode instead of leaving it open with a
        // count of zero.
        if (selectionCount == 0) {
            adapter.actionMode.finish();
        } else {
            // The title is the count, a space, then the selected string. invalidate makes the
            // action mode prepare its menu again for the new count.
            adapter.actionMode.setTitle("" + selectionCount + " " + adapter.context.getString(R.string.selected));
            adapter.actionMode.invalidate();
        }
    }
}
