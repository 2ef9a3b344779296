package app.history;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.model.PdfThumbnail;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid adapter for page thumbnails with multi-select. The first tap on a page opens a contextual
 * action mode, and the menu can select all, deselect all or delete the selected pages.
 */
public class OrganizePagesAdapter extends RecyclerView.Adapter{

    public List<PdfThumbnail> pages;
    public Context context;
    /**
     * True while an action mode is open. The first click sets it and starts one, and the exit
     * callback clears it. Clearing it before finish() keeps the selection, as the save button does.
     */
    public boolean selectionMode = false;


    /**
     * Holds only selected positions. Unselecting deletes the key instead of storing false, so
     * size() is always the selection count.
     */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public ActionMode actionMode;
    public OrganizePagesActionCallback actionModeCallback;

    public OrganizePagesAdapter(final Context context, List<PdfThumbnail> pages) {
        this.pages = pages;
        this.context = context;
        actionModeCallback = new OrganizePagesAdapter.OrganizePagesActionCallback();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        PdfThumbnail pdfThumbnail = pages.get(position);
        RequestCreator request = Picasso.with(context).load(pdfThumbnail.imageUri);
        request.fit();
        request.into(pageHolder.thumbnailView, null);
        pageHolder.pageNumberView.setText(String.valueOf(pdfThumbnail.pageNumber));
        // Both branches are needed because recycled holders keep the previous row's overlay
        // visibility.
        if (getSelectedPositions().contains(Integer.valueOf((int) position))) {
            pageHolder.selectionOverlay.setVisibility(View.VISIBLE);
        } else {
            pageHolder.selectionOverlay.setVisibility(View.GONE);
        }
        // The listener reads the holder's adapter position at click time, not the bound position,
        // so it stays correct after rows are removed.
        pageHolder.rootLayout.setOnClickListener(new OrganizePagesAdapter.GridItemClickListener(pageHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrganizePagesAdapter.PageViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_organize_pages_grid,parent,false));
    }

    public class OrganizePagesActionCallback  implements ActionMode.Callback {
        public View decorView;
        public int uiVisibilityFlags;
        public int primaryColor;
        public int darkColor;

        public OrganizePagesActionCallback(){

            // Requires the context to be an Activity. Any other Context fails here with a
            // ClassCastException.
            decorView = ((Activity) context).getWindow().getDecorView();
            // The flags are read once. Later toggles of the light-status-bar bit change this
            // cached copy and write it back.
            uiVisibilityFlags = decorView.getSystemUiVisibility();
            primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
            darkColor = context.getResources().getColor(R.color.colorDarkerGray);

        }

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.activity_extract_texts_pages, menu);
            // Window.setStatusBarColor exists only from Lollipop on, so older devices skip the
            // colour change entirely.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Change color of status bar text colour
                   // Cleared on entry and set again in onDestroyActionMode(), so the status bar text returns to its
                   // light-bar style on exit.
                   uiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                   decorView.setSystemUiVisibility(uiVisibilityFlags);
                }
                // Fades the status bar from primaryColor to darkColor over 300 ms while the mode
                // is open.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColor, darkColor);
                colorAnimation.setDuration(300);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ((Activity) context).getWindow().setStatusBarColor((int) animator.getAnimatedValue());
                    }
                });

                colorAnimation.start();
            }
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    deleteSelectedPages();
                    mode.finish(); // Action picked, so close the CAB
                    return true;
                case R.id.action_select_all:
                    selectAll();
                    return true;
                case R.id.action_deselect_all:
                    unSelectAll();
                    return true;
                default:
                    // Unknown ids are still reported as handled. Select all and deselect all keep
                    // the mode open.
                    return true;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (selectionMode) {
                //remove selection
                List<Integer> selectedItemPositions = getSelectedPositions();
                // The positions were copied out before clear(), so each previously selected row
                // can still be visited after the array is emptied.
                selectedPositions.clear();
                for (Integer i : selectedItemPositions) {
                    OrganizePagesAdapter.this.notifyItemChanged(i);
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(uiVisibilityFlags);
                }
                ValueAnimator colorAnimation;
                // The exit fade ends on colorAccent when the selection was kept, and on
                // primaryColor otherwise.
                if (!selectionMode) {
                    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), darkColor, context.getResources().getColor(R.color.colorAccent));
                } else {
                    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), darkColor, primaryColor);
                }
                colorAnimation.setDuration(300);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ((Activity) context).getWindow().setStatusBarColor((int) animator.getAnimatedValue());
                    }
                });

                colorAnimation.start();
            }
            // Resetting both fields lets the next click start a fresh action mode.
            actionMode = null;
            selectionMode = false;
        }
    }

    /**
     * Click Listener for thumbnail grid views
     */
    class GridItemClickListener implements View.OnClickListener {

        private PageViewHolder holder;

        public GridItemClickListener(PageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int itemPosition = holder.getAdapterPosition();
            //open selection mode
            if (!selectionMode) {
                selectionMode = true;
                actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);//Contextual Action Bar
            }

            // Toggles the tapped page, keeping the rule that selected keys are present and
            // unselected keys are absent.
            if (selectedPositions.get(itemPosition, false)) {
                selectedPositions.delete(itemPosition);
            } else {
                selectedPositions.put(itemPosition, true);
            }
            notifyItemChanged(itemPosition);
            int selectedItemCount = selectedPositions.size();
            // When the last selected page is tapped off, the mode gets finish() instead of a new count.
            if (selectedItemCount == 0) {
                actionMode.finish();
            } else {
                // The count text is the number, a space, then R.string.selected. For example, 3
                // selected pages give "3 " followed by that string.
                actionMode.setTitle(selectedItemCount + " " + context.getString(R.string.selected));
                actionMode.invalidate();
            }
        }

    }

    /**
     * Removes the selected pages from highest index to lowest. Deleting high indices first keeps
     * the lower, not yet removed indices valid.
     */
    private void deleteSelectedPages() {
        //Iterate through positions in reverse order
        List<Integer> intList = getSelectedPositions();
        selectedPositions.clear();
        // Sorts descending. The subtraction cannot overflow for non-negative positions.
        Collections.sort(intList, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                return second - first;
            }
        });
        while (!intList.isEmpty()) {
            //for contiguous positions delete in a batch
            if (intList.size() == 1) {
                int position = intList.get(0);
                //remove it from data
                pages.remove(position);
                //remove it from UI
                notifyItemRemoved(position);
                intList.remove(0);
                continue;
            }
            int numConsecutives = 1;
            // Counts how many entries from the head form a run, where each entry is exactly one
            // less than the one before it.
            for (int i = 1; intList.size() > i; i++) {
                int previous = intList.get(i-1);
                int current = intList.get(i);
                if (Integer.valueOf(current).equals(previous - 1)) {
                    //for current list, current is always less than previous
                    numConsecutives++;
                } else {
                    break;
                }
            }
            if (numConsecutives == 1) {
                int position = intList.get(0); //descending order so first position
                pages.remove(position); //remove it from data
                notifyItemRemoved(position); //remove it from UI
                intList.remove(0);
                continue;
            }
            //Contiguous block of position found
            int toRemove = numConsecutives;
            //use last position because descending order
            int lastPosition = intList.get(numConsecutives-1);
            int firstPosition = lastPosition;
            // Removing at the same index repeatedly shifts later pages down, so the whole run
            // goes. For example, with selection {2,3,4,7}: 7 is removed alone first. Then the run
            // 4,3,2 removes index 2 three times, and notifyItemRangeRemoved(2, 3) is called.
            while (toRemove > 0) {
                //remove it from dataset
                pages.remove(firstPosition);
                toRemove--;
            }
            notifyItemRangeRemoved(firstPosition, numConsecutives); //remove it from UI
            while (numConsecutives > 0) {
                intList.remove(0); //remove positions from list
                numConsecutives--;
            }
        }

    }

    /**
     * Marks every position from 0 to size-1. An empty page list gives a count of 0 and an empty
     * range notification.
     */
    private void selectAll() {
        //generate list of all document positions to select
        List<Integer> selectPositions = new ArrayList<>();
        int positionToSelect = 0;
        int numResults = pages.size();
        while (numResults > positionToSelect) {
            selectPositions.add(positionToSelect);
            positionToSelect++; //increment for next position
        }
        //select all positions
        for (Integer i : selectPositions) {
            selectedPositions.put(i, true);
        }
        actionMode.setTitle(numResults + " " + context.getString(R.string.selected));
        actionMode.invalidate();
        notifyItemRangeChanged(0, numResults); // notify documents selected
    }

    /**
     * Unlike a click that empties the selection, this keeps the action mode open showing a count
     * of 0.
     */
    private void unSelectAll() {
        selectedPositions.clear(); //clear selection list
        actionMode.setTitle(0 + " " + context.getString(R.string.selected));
        actionMode.invalidate();
        notifyItemRangeChanged(0, pages.size());
    }

    /**
     * Returns a new list with keys in ascending order, so callers may sort or clear it without
     * touching the selection.
     */
    public List<Integer> getSelectedPositions() {
        int selectedItemCount = selectedPositions.size();
        List<Integer> result = new ArrayList<Integer>();
        for (int i=0; i<selectedItemCount; ++i) {
            result.add(selectedPositions.keyAt(i));
        }
        return result;
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public TextView pageNumberView;
        public ImageView thumbnailView;
        public LinearLayout selectionOverlay;

        public PageViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rLayMain);
            pageNumberView=itemView.findViewById(R.id.tvPageNumber);
            thumbnailView=itemView.findViewById(R.id.imgPdfImage);
            selectionOverlay=itemView.findViewById(R.id.layOrgnizePage);
        }

    }

}
