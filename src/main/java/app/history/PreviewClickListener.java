/*
 * Flips the tapped row's position in the adapter's selectedPages; it does not touch the action
 * mode or redraw the row.
 */
package app.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Toggles the tapped image's position in the adapter's selectedPages.
 */
public class PreviewClickListener implements View.OnClickListener {
    public final PreviewImageAdapter adapter;

    public PreviewClickListener(PreviewImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View row = v;
        // Climbs from the tapped view to the RecyclerView's direct child, so v must sit inside a
        // RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        int position = ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
        if (adapter.selectedPages.get(position, false)) {
            adapter.selectedPages.delete(position);
        } else {
            adapter.selectedPages.put(position, true);
        }
    }
}
