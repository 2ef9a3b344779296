/*
 * Shows a grid of image thumbnails from a list of URIs and lets the user pick several through a
 * support action mode. Selection lives in selectedPositions. onBindViewHolder reads it to show or
 * hide each overlay, a SelectionClickListener set on every thumbnail changes it, and
 * ImageSelectActionCallback either turns it into URI strings for the host or clears it when the
 * mode ends. The context must be an Activity that also implements ImageSelectListener, since both
 * the constructor and the callback cast it.
 */
package app.history;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter {

    public List<Uri> uris;
    public Context context;
    /**
     * Keys are adapter positions of selected images and only true is stored, so size() is the
     * selection count.
     */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Reset to null by onDestroyActionMode, so null means a new mode must be started before the
     * selection can be shown.
     */
    public ActionMode actionMode;
    public ImageSelectActionCallback actionCallback;
    public ImageSelectListener listener;

    public ImageSelectAdapter(Context context, List<Uri> uris) {
        this.uris = uris;
        this.context = context;
        // Built before the listener check. Its constructor casts context to Activity, so a
        // non-Activity context fails here with ClassCastException.
        actionCallback = new ImageSelectActionCallback();
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (ImageSelectListener) this.context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new RuntimeException(this.context.toString()
                    + " must implement OnImageSelectedListener");
        }
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ImageViewHolder holder = (ImageViewHolder) v;

        // Rebuilds the whole selected list on each bind, and contains() then scans it linearly.
        List<Integer> selection = selectedItems();

        if (selection.contains(position)) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.INVISIBLE);
        }

        Uri uri = uris.get(position);

        // fit() sizes the image to the ImageView's measured bounds, so the load waits for layout,
        // and centerCrop() fills those bounds by cropping.
        RequestCreator request = Picasso.with(context).load(uri);
        request.fit();
        request.centerCrop();
        request.into(holder.thumbnail, null);

        // A new listener is attached on every bind, so a recycled view never keeps the listener of
        // the item it showed before.
        holder.thumbnail.setOnClickListener(new SelectionClickListener(this, holder));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_images_grid, parent, false);
        return new ImageViewHolder(v);
    }

    /**
     * Copies the keys of selectedPositions into a list. SparseBooleanArray keeps keys sorted, so
     * selecting 5 then 2 yields [2, 5]. The list is empty when nothing is selected.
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
     * Runs the selection action mode: it shows the menu, darkens the status bar while open,
     * reports the chosen URIs, and clears the selection on exit.
     */
    public class ImageSelectActionCallback implements ActionMode.Callback {
        /**
         * Captured once from the decor view and then edited in place, with the light-status-bar
         * bit cleared on create and set on destroy.
         */
        public int uiFlags;
        public View decorView;
        public int primaryColor;
        public int darkerColor;

        public ImageSelectActionCallback() {
            super();
            // Requires the adapter's context to be an Activity.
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
            // The status bar color can be set only from API 21, and the light-status-bar flag
            // exists only from API 23.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Clearing the light flag makes status icons draw light over the darker bar
                    // color.
                    uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(uiFlags);
                }
                // Fades from primaryColor to darkerColor over 300 ms, applying each interpolated
                // ARGB value to the window's status bar.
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
                    // Paths follow ascending position order and are built from uris with toString.
                    // The mode stays open after reporting.
                    List<Integer> positions = selectedItems();
                    ArrayList<String> paths = new ArrayList<>();
                    for (int pos : positions) {
                        paths.add(uris.get(pos).toString());
                    }
                    if (null != listener) {
                        listener.onImagesSelected(paths);
                    }
                    break;
            }
            // Returns true for any item, so every menu click counts as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Positions are captured before clear() so each formerly selected cell can be rebound
            // without its overlay.
            List<Integer> positions = selectedItems();
            selectedPositions.clear();
            for(int pos: positions) {
                ImageSelectAdapter.this.notifyItemChanged(pos);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Sets the light flag again and fades darkerColor back to primaryColor, the
                    // reverse of onCreateActionMode.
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
            // Lets the next selecting click start a fresh mode.
            actionMode = null;
        }
    }


    /**
     * Holds the thumbnail and the overlay whose visibility marks a selected image.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public LinearLayout selectedOverlay;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgThumbPdf);
            selectedOverlay = v.findViewById(R.id.laySelectedPhoto);
        }
    }

    /**
     * Implemented by the host context. It receives the URI strings of the images chosen with
     * action_select.
     */
    public interface ImageSelectListener{
        public void onImagesSelected(ArrayList<String> filePaths);
    }
}
