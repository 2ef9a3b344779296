/*
 * DiffUtil callback comparing two FileItem lists so a RecyclerView updates only what changed. An
 * item's identity is its path, and an item counts as changed when its name, favorite flag or
 * modification time differ.
 */
package app.pdf.store;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.pdf.model.FileItem;

/**
 * Compares two lists of files: the same path is the same item.
 */
public class RecentPdfDiffCallback extends DiffUtil.Callback {
    public final List<FileItem> oldItems;
    public final List<FileItem> newItems;

    public RecentPdfDiffCallback(List<FileItem> oldItems, List<FileItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // TextUtils.equals treats two null paths as equal.
        return TextUtils.equals(oldItems.get(oldPosition).path, newItems.get(newPosition).path);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        FileItem oldItem = oldItems.get(oldPosition);
        FileItem newItem = newItems.get(newPosition);
        // Size and thumbnail are not compared, so a change in only those does not mark the item
        // changed.
        return TextUtils.equals(oldItem.name, newItem.name) && oldItem.favorite == newItem.favorite
                && oldItem.lastModified == newItem.lastModified;
    }
}
