/*
 * Shows PDF files for picking, as a grid or a list according to "prefs_grid_view_enabled". With
 * selectionMode true, PdfSelectClickListener toggles positions in selectedPositions and drives a
 * support action mode. That mode's callback darkens the status bar and hands the selected paths to
 * MultiSelectListener. With selectionMode false, a click sends the single FileItem to
 * SelectedPdfClickListener. The context must be an Activity implementing both interfaces, and an
 * AppCompatActivity for the mode to start.
 */
package app.history;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.pdf.model.FileItem;
import app.pdf.utils.AppUtils;

public class PdfSelectAdapter extends RecyclerView.Adapter{

    public List<FileItem> pdfs;
    public Context context;
    /**
     * Maps adapter position to true for each selected row, so size() is the selection count.
     */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Null while no mode runs. PdfSelectClickListener starts one on the first selecting click, and
     * onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    /**
     * Unboxed by PdfSelectClickListener on every click, so it must be non-null.
     */
    public Boolean selectionMode;
    public PdfSelectActionCallback actionCallback;
    /**
     * Read once at construction and used for both the layout choice and the selection look.
     */
    public boolean gridView;
    public SelectedPdfClickListener selectedListener;
    public MultiSelectListener multiSelectListener;


    public PdfSelectAdapter(List<FileItem> pdfs, Context context, Boolean selectionMode) {
        this.pdfs = pdfs;
        this.context = context;
        this.selectionMode = selectionMode;
        // Built before the listener checks. Its constructor casts context to Activity, so a
        // non-Activity context fails here.
        actionCallback = new PdfSelectActionCallback();

        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(context);
        gridView = settings.getBoolean("prefs_grid_view_enabled", false);

        // Verify that the host activity implements the callback interfaces
        try {
            // Instantiate the listener so we can send events to the host
            selectedListener = (SelectedPdfClickListener) this.context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new RuntimeException(this.context.toString()
                    + " must implement OnSelectedPdfClickListener");
        }
        // Checked separately so the error names whichever interface is missing.
        try {
            // Instantiate the listener so we can send events to the host
            multiSelectListener = (MultiSelectListener) this.context;
        } catch (ClassCastException e){
            throw new RuntimeException(this.context.toString()
                    + " must implement OnMultiSelectedPDFListener");
        }
    }

    public class PdfSelectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView modifiedView;
        public TextView sizeView;
        public ImageView thumbnail;
        public RelativeLayout itemLayout;
        public LinearLayout itemMain;
        public LinearLayout highlight;

        public PdfSelectViewHolder(final View v) {
            super(v);
            // thumbnail and highlight exist only in the grid layout. In list mode they stay null
            // and selection is shown through itemMain's background.
            if (gridView) {
                thumbnail = v.findViewById(R.id.imgPdfSelectedPhoto);
                highlight = v.findViewById(R.id.laySelectedItemHyLight);
            }
            titleView = v.findViewById(R.id.tvPdfTitle);
            modifiedView = v.findViewById(R.id.tvPdfModifiedTime);
            sizeView = v.findViewById(R.id.tvPdfSize);
            itemLayout = v.findViewById(R.id.rlayPdfSelected);
            itemMain = v.findViewById(R.id.layPdfItemMain);
        }

    }

    @Override
    public int getItemCount() {
        return pdfs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        PdfSelectViewHolder holder = (PdfSelectViewHolder) v;
        FileItem i = pdfs.get(position);
        String title = i.name;
        long size = i.size;

        holder.titleView.setText(title);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        holder.modifiedView.setText(AppUtils.formatDate(i.lastModified));

        // A grid shows or hides the highlight overlay, while a list recolors the row background.
        List<Integer> selected = selectedItems();

        if (selected.contains(position)) {
            if (gridView) {
                holder.highlight.setVisibility(View.VISIBLE);
            } else {
                holder.itemMain.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectedPDFs));
            }
        } else {
            if (gridView) {
                holder.highlight.setVisibility(View.GONE);
            } else {
                // Resolves the theme's selectableItemBackground to restore the normal pressable
                // row look. Without it, a recycled row could keep the selected color.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                        typedValue, true);
                holder.itemMain.setBackgroundResource(typedValue.resourceId);
            }

        }

        if (gridView) {
            // Loads the item's thumbnail into the grid cell only, since list rows have no
            // thumbnail view.
            Picasso.with(context).load(i.thumbnail).into(holder.thumbnail, null);
        }

        // The listener keeps the bind-time position. If pdfs changes without a rebind, a click
        // acts on that old index.
        holder.itemLayout.setOnClickListener(new PdfSelectClickListener(this, position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
        View v;
        if (gridView) {
            v = LayoutInflater.from(p.getContext())
                    .inflate(R.layout.list_item_pdf_select_grid, p, false);
        } else {
            v = LayoutInflater.from(p.getContext())
                    .inflate(R.layout.list_item_pdf_select, p, false);
        }

        return new PdfSelectViewHolder(v);
    }

    /**
     * Returns selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted. Selecting 7 then 3 gives [3, 7], and the list is empty with no selection.
     */
    public final List<Integer> selectedItems() {
        int size = selectedPositions.size();
        List<Integer> items = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    /**
     * Works like the image picker's callback but reports file paths. It also darkens the status
     * bar while open and clears the selection on exit.
     */
    public class PdfSelectActionCallback implements ActionMode.Callback {
        /**
         * Captured once, then the light-status-bar bit is cleared on create and set on destroy.
         */
        public int uiFlags;
        public View decorView;
        public int primaryColor;
        public int darkerColor;

        public PdfSelectActionCallback() {
            super();
            // Requires the context to be an Activity.
            decorView = ((Activity)context).getWindow().getDecorView();
            uiFlags = decorView.getSystemUiVisibility();
            primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
            darkerColor = context.getResources().getColor(R.color.colorDarkerGray);
        }

        // Inflates the selection menu and fades the status bar to the darker color
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.selected_pdfs, menu);
            // The status bar color needs API 21, and the light-status-bar flag needs API 23.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 23) {
                    uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(uiFlags);
                }
                // Fades from primaryColor to darkerColor over 300 ms on the window's status bar.
                ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColor, darkerColor);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ((Activity)context).getWindow().setStatusBarColor((int) animation.getAnimatedValue());
                    }
                });
                anim.start();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the action mode the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_select:
                    // Paths come from pdfs in ascending position order. The mode stays open after
                    // the listener is called.
                    List<Integer> positions = selectedItems();
                    ArrayList<String> paths = new ArrayList<>();
                    for (int pos: positions) {
                        paths.add(pdfs.get(pos).path);
                    }
                    if (null != multiSelectListener) {
                        multiSelectListener.onPdfsSelected(paths);
                    }
                    break;
            }
            // Every menu item counts as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Captured before clear() so each formerly selected row can be rebound to its
            // unselected look.
            List<Integer> positions = selectedItems();
            selectedPositions.clear();
            for(int pos: positions) {
                PdfSelectAdapter.this.notifyItemChanged(pos);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Restores the light flag and fades back from darkerColor to primaryColor.
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(uiFlags);
                }
                ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), darkerColor, primaryColor);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ((Activity)context).getWindow().setStatusBarColor((int) animation.getAnimatedValue());
                    }
                });
                anim.start();
            }
            // Lets the next selecting click start a new mode.
            actionMode = null;
        }
    }

    /**
     * Receives the clicked FileItem when selectionMode is false.
     */
    public interface SelectedPdfClickListener {
        void onSelectedPdfClicked(FileItem pdf);
    }

    /**
     * Receives the paths of all selected files when action_select is pressed.
     */
    public interface MultiSelectListener {
        void onPdfsSelected(ArrayList<String> paths);
    }
}
