/*
 * Each tap flips one page in selectedPages and keeps the action mode in step with the selection.
 * The mode is started lazily through adapter.context, which must be an AppCompatActivity.
 * Unselecting deletes the key, so size() is the selected count. When that count reaches zero,
 * finish() is called instead of setting a new title.
 */
package app.history;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivik.pdfconverter.pdfeditor.R;

/**
 * Toggles a page's selection in OrganizePagesAdapter2, starting the action mode on the first tap.
 */
public class PageToggleListener implements View.OnClickListener {
    public final OrganizePagesAdapter2 adapter;
    public final OrganizePagesAdapter2.OrganizePageHolder holder;

    public PageToggleListener(OrganizePagesAdapter2 adapter, OrganizePagesAdapter2.OrganizePageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (adapter.actionMode == null) {
            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.callback);
        }
        if (adapter.selectedPages.get(position, false)) {
            adapter.selectedPages.delete(position);
        } else {
            adapter.selectedPages.put(position, true);
        }
        // Rebinds only this row, so its selection state is redrawn.
        adapter.notifyItemChanged(position);
        int count = adapter.selectedPages.size();
        if (count == 0) {
            adapter.actionMode.finish();
        } else {
            adapter.actionMode.setTitle(count + " " + adapter.context.getString(R.string.selected));
            adapter.actionMode.invalidate();
        }
    }
}
