/*
 * Handles a click on one PdfSelectAdapter row using the position fixed at bind time. In selection
 * mode it toggles that position and starts, retitles or finishes the adapter's action mode.
 * Otherwise it passes the row's FileItem to the adapter's selectedListener.
 */
package app.history;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivik.pdfconverter.pdfeditor.R;

public class PdfSelectClickListener implements View.OnClickListener {

    public final PdfSelectAdapter adapter;
    public final int position;

    public PdfSelectClickListener(PdfSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Starts a mode only when none is running, and only in selection mode. The context must be
        // an AppCompatActivity.
        if (adapter.actionMode == null && adapter.selectionMode) {
            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.actionCallback);
        }

        if (adapter.selectionMode) {
            if (adapter.selectedPositions.get(position, false)) {
                adapter.selectedPositions.delete(position);
            } else {
                adapter.selectedPositions.put(position, true);
            }
            // Rebinds just this row so its highlight or background updates.
            adapter.notifyItemRangeChanged(position,1,null);
            int count = adapter.selectedPositions.size();
            // With zero rows selected finish() is called. Otherwise the title becomes the count, a
            // space and the selected string.
            if (count == 0) {
                adapter.actionMode.finish();
            } else {
                adapter.actionMode.setTitle(count + " " + adapter.context.getString(R.string.selected));
                adapter.actionMode.invalidate();
            }
        } else {
            if (null != adapter.selectedListener){
                adapter.selectedListener.onSelectedPdfClicked(adapter.pdfs.get(position));
            }
        }
    }
}
