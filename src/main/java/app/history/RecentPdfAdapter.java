/*
 * Feeds a RecyclerView with the recent-PDF FileItems owned by RecentPdfFragment. The grid-or-list
 * choice is read once from shared preferences in the constructor, and it then decides both which
 * layout onCreateViewHolder inflates and whether HistoryViewHolder looks up a thumbnail view.
 * onBindViewHolder fills the title, size, date and heart from each FileItem. It also attaches new
 * listeners for the heart, the row and the overflow button, each given this adapter and the
 * holder. The hosting activity must implement OnHistoryPdfClickListener.
 */
package app.history;

import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.utils.AppUtils;

import java.util.List;

import app.pdf.store.FavoriteFileStore;
import app.pdf.model.FileItem;
import app.pdf.ui.RecentPdfFragment;

/**
 * Adapter that binds PDF file items to list or grid item views
 */
public class RecentPdfAdapter extends RecyclerView.Adapter {

    // data items
    public List<FileItem> items;

    // owning fragment
    public RecentPdfFragment fragment;
    /**
     * The hosting activity, cast to this interface in the constructor.
     */
    public OnHistoryPdfClickListener listener;
    /**
     * Fixed for the adapter's lifetime, so a changed preference takes effect only when a new
     * adapter is created.
     */
    public boolean gridEnabled;

    public RecentPdfAdapter(List<FileItem> items, RecentPdfFragment fragment) {
        this.items = items;
        this.fragment = fragment;

        gridEnabled = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                .getBoolean("prefs_grid_view_enabled", false);

        // An activity that does not implement OnHistoryPdfClickListener makes construction fail at
        // once with a RuntimeException, rather than failing later on a click.
        if (!(fragment.getActivity() instanceof OnHistoryPdfClickListener)) {
            throw new RuntimeException(fragment.getActivity().toString()
                    + " must implement OnHistoryPdfClickListener");
        }
        this.listener = (OnHistoryPdfClickListener) fragment.getActivity();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position1) {
        HistoryViewHolder holder = (HistoryViewHolder) holder1;
        int position = position1;
        // get and bind data
        FileItem item = items.get(position);
        String pdfPath = item.path;
        String pdfName = item.name;
        Long pdfSize = item.size;
        FavoriteFileStore favoriteFileStore = FavoriteFileStore.getInstance(fragment.getActivity());
        holder.titleView.setText(pdfName);
        // formatShortFileSize renders the byte count in the largest fitting unit, such as kB or
        // MB, rounded for display.
        holder.sizeView.setText(Formatter.formatShortFileSize(fragment.getActivity(), pdfSize));
        holder.modifiedView.setText(AppUtils.formatDate(item.lastModified));
        // The icon follows item.favorite as stored in the FileItem, not a fresh lookup in the
        // store.
        if (item.favorite) {
            holder.starIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.heart1));
        }
        else {
            holder.starIcon.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.heart));
        }

        // Listeners are set on every bind because holders are recycled across positions, and the
        // new ones replace those left from the holder's previous item.
        holder.starIcon.setOnClickListener(
                new RecentFavoriteClickListener(this, favoriteFileStore, pdfPath, holder));

        holder.itemLayout.setOnClickListener(new
                PdfTypeClickListener(this,holder));

        holder.moreIcon.setOnClickListener(new
                MoreMenuClickListener(this,holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only in grid mode does the holder look up imgPdfImage. Both layouts must provide the
        // other ids it finds.
        View view = gridEnabled
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf_grid, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf, parent, false);
        // A null is passed for the favorite listener, and the heart's listener is attached in
        // onBindViewHolder instead.
        return new HistoryViewHolder(view, null);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder
             {
        public TextView titleView;
        public TextView sizeView;
        public TextView modifiedView;
        public ImageView starIcon;
        public ImageView moreIcon;
        public ImageView thumbnail;
        public RelativeLayout itemLayout;

        public HistoryViewHolder( View itemView, RecentFavoriteClickListener favoriteClickListener) {
            super(itemView);
            // This reads the outer adapter's flag, so it matches the layout that
            // onCreateViewHolder chose. In list mode thumbnail stays null.
            if (RecentPdfAdapter.this.gridEnabled)
            {
                this.thumbnail = itemView.findViewById(R.id.imgPdfImage);
            }

            // titles
            this.titleView = itemView.findViewById(R.id.tvPdfTitle);
            this.modifiedView =  itemView.findViewById(R.id.tvLastPdfModified);
            this.sizeView =  itemView.findViewById(R.id.tvPdfSize);
            this.starIcon = itemView.findViewById(R.id.imgStar);
            this.moreIcon = itemView.findViewById(R.id.imgmore);
            this.itemLayout = itemView.findViewById(R.id.rLayPdf);
        }

    }

    /**
     * This is the contract that the constructor requires the hosting activity to implement. It
     * receives a FileItem from the list.
     */
    public interface OnHistoryPdfClickListener {
        void onPdfClicked(FileItem item);
    }

}
