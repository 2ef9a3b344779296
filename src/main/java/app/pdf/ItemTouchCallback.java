/*
 * Lets the user drag items of a RecyclerView backed by SelectableFileAdapter to reorder them. Each
 * move updates the adapter's files list and notifies the adapter, and swipes do nothing.
 */
package app.pdf;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.history.SelectableFileAdapter;

/**
 * Drag to reorder the files of the merge grid; no swipe.
 */
public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    public ItemTouchCallback(Object owner, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The cast ties this callback to a SelectableFileAdapter.
        SelectableFileAdapter adapter = (SelectableFileAdapter) recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removing and then inserting at the target index keeps the list in step with the drag:
        // moving 0 to 2 in [a, b, c] gives [b, c, a].
        File file = adapter.files.remove(from);
        adapter.files.add(to, file);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
