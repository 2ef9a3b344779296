/*
 * Handles a tap on a SelectableFileAdapter row by flipping that row in the adapter's shared
 * selectedPositions map and keeping the adapter's contextual action mode in step. The first tap
 * starts the mode from the adapter's context, which must be an AppCompatActivity. Each later tap
 * toggles the row and then either finishes the mode or retitles it with the new count.
 */
package app.history;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivik.pdfconverter.pdfeditor.R;

public class FileSelectionClickListener implements View.OnClickListener {

    public final SelectableFileAdapter owner;
    public final SelectableFileAdapter.SelectionViewHolder holder;

    public FileSelectionClickListener(SelectableFileAdapter owner, SelectableFileAdapter.SelectionViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = this.holder.getAdapterPosition();
        SelectableFileAdapter recyclerAdapter = this.owner;
        // A null actionMode means no mode is open, so one is started with the adapter's own
        // callback before the toggle.
        if (recyclerAdapter.actionMode == null){
            recyclerAdapter.actionMode = ((AppCompatActivity) recyclerAdapter.context).startSupportActionMode(recyclerAdapter.actionModeCallback);
        }
        if (recyclerAdapter.selectedPositions.get(position, false)) {
            recyclerAdapter.selectedPositions.delete(position);
        } else {
            recyclerAdapter.selectedPositions.put(position, true);
        }
        // Rebinds only the tapped row, with no payload, so its look follows the new map entry.
        recyclerAdapter.notifyItemRangeChanged(position, 1, (Object)null);
        int selectedItemCount = recyclerAdapter.selectedPositions.size();
        // When the selection becomes empty, the mode gets finish() instead of a new count text.
        if (selectedItemCount == 0) {
            recyclerAdapter.actionMode.finish();
        } else {
            recyclerAdapter.actionMode.setTitle(selectedItemCount + " " + recyclerAdapter.context.getString(R.string.selected));
            recyclerAdapter.actionMode.invalidate();
        }
    }
}
