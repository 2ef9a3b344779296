package app.history;

import android.view.View;

import c.b.k.j;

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
        // The first tap starts the action mode. The cast requires adapter.context to be a c.b.k.j.
        if (adapter.actionMode == null) {
            adapter.actionMode = ((j) adapter.context).B(adapter.actionCallback);
        }
        ImageSelectAdapter adapter = this.adapter;
        int position = holder.e();
        // Deselecting deletes the key instead of storing false, so size() counts only selected
        // positions.
        if (adapter.selectedPositions.get(position, false)) {
            adapter.selectedPositions.delete(position);
        } else {
            adapter.selectedPositions.put(position, true);
        }
        // update selection
        adapter.a_4.d(position, 1, null);
        // update action mode if exist
        int selectionCount = adapter.selectedPositions.size();
        // With nothing selected the action mode ends. Otherwise the title shows the count, for
        // example "3 " followed by the selected string.
        if (selectionCount == 0) {
            adapter.actionMode.c();
        } else {
            adapter.actionMode.o("" + selectionCount + " " + adapter.context.getString(R.string.selected));
            adapter.actionMode.i();
        }
    }
}
