/*
 * Shows the files in a grid of cached thumbnails and manages a multi-select action mode over them.
 * FileSelectionClickListener changes selectedPositions and actionMode directly. The callback here
 * then acts on that shared state: delete removes the selected entries from files. Finishing the
 * mode clears the selection and sets actionMode back to null, so the next tap opens a new mode.
 */
package app.history;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pdf.utils.AppUtils;

/**
 * The files to merge, in a grid of first-page thumbnails; taps select them under an action mode
 * whose delete action removes the selected files.
 */
public class SelectableFileAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<File> files;
    /**
     * Holds only keys whose value is true, because deselecting deletes the key.
     */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public ActionMode actionMode;
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.activity_organize_pages_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Example: with positions 1 and 3 selected, the list is sorted to 3, 1. Removing index
            // 3 first leaves index 1 pointing at the same file.
            if (item.getItemId() == R.id.action_delete) {
                List<Integer> positions = new ArrayList<>();
                for (int i = 0; i < selectedPositions.size(); i++) {
                    positions.add(selectedPositions.keyAt(i));
                }
                // Highest first, so the lower positions stay valid while removing.
                Collections.sort(positions, new DescendingIntComparator(SelectableFileAdapter.this));
                for (int position : positions) {
                    // The loop variable is an int, so List.remove(int) removes by index rather
                    // than by value. The File objects themselves are not deleted here.
                    files.remove(position);
                    notifyItemRemoved(position);
                }
                // finish() leads to onDestroyActionMode, which clears the selection and resets
                // actionMode.
                mode.finish();
            }
            // Returns true for every item, so any action item click is consumed.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectedPositions.clear();
            // A full refresh hides every selection overlay after the clear.
            notifyDataSetChanged();
            actionMode = null;
        }
    };

    public SelectableFileAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectionViewHolder holder = (SelectionViewHolder) viewHolder;
        File file = files.get(position);
        holder.nameView.setText(file.getName());
        // The thumbnail is read from the cache directory's Thumbnails folder. Its name is the file
        // name after AppUtils.removeExtension, with .jpg added.
        Picasso.with(context).load(AppUtils.fileUri(context.getCacheDir() + "/Thumbnails/" + AppUtils.removeExtension(file.getName()) + ".jpg"))
                .fit().into(holder.thumbnailView, null);
        // Set on every bind because holders are recycled and must not keep another row's overlay.
        holder.selectionOverlay.setVisibility(selectedPositions.get(position, false) ? View.VISIBLE : View.GONE);
        holder.rootLayout.setOnClickListener(new FileSelectionClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_organize_pages_grid, parent, false));
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView nameView;
        public ImageView thumbnailView;
        public LinearLayout selectionOverlay;

        public SelectionViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rLayMain);
            nameView = view.findViewById(R.id.tvPageNumber);
            thumbnailView = view.findViewById(R.id.imgPdfImage);
            selectionOverlay = view.findViewById(R.id.layOrgnizePage);
        }
    }
}
