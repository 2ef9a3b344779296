/*
 * Binds FileItem entries to the starred screen's rows and attaches three listeners per row: the
 * star toggle, the row tap and the more menu. The activity is kept both as activity and as
 * context, and it also serves as itemClickListener. The grid or list layout is fixed when the
 * adapter is built, from the "prefs_grid_view_enabled" preference.
 */
package app.history;

import android.content.Context;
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
import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

import java.util.List;

import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;
import app.pdf.utils.AppUtils;

/**
 * Rows of the starred screen, in the list or grid layout of the other lists.
 */
public class StarredPdfAdapter extends RecyclerView.Adapter {
    public StarredPDFActivity activity;
    public Context context;
    public List<FileItem> files;
    public StarredItemClickListener itemClickListener;
    public boolean gridEnabled;

    public StarredPdfAdapter(StarredPDFActivity activity, List<FileItem> files) {
        this.activity = activity;
        this.context = activity;
        this.files = files;
        // Compiles only because StarredPDFActivity implements StarredItemClickListener, so no
        // runtime check is needed here.
        this.itemClickListener = activity;
        // Read once, so switching between grid and list needs a new adapter.
        gridEnabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs_grid_view_enabled", false);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StarredViewHolder holder = (StarredViewHolder) viewHolder;
        FileItem item = files.get(position);
        holder.titleView.setText(item.name);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, item.size));
        holder.modifiedView.setText(AppUtils.formatDate(item.lastModified));
        // Both states are set on every bind, so a recycled holder cannot keep the previous row's
        // heart.
        holder.starView.setImageDrawable(context.getResources().getDrawable(item.favorite ? R.drawable.heart1 : R.drawable.heart));
        // The listener gets item.path as the favorites key; the toggle then follows the store, not
        // item.favorite.
        holder.starView.setOnClickListener(new StarredFavoriteClickListener(this, FavoriteFileStore.getInstance(context), item.path, holder));
        holder.itemLayout.setOnClickListener(new StarredPdfClickListener(this, holder));
        holder.moreView.setOnClickListener(new StarredPdfMenuClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike RecentPdfAdapter's holder, this one never looks up the grid thumbnail view, so
        // both layouts bind the same fields.
        return new StarredViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(gridEnabled ? R.layout.list_item_pdf_grid : R.layout.list_item_pdf, parent, false));
    }

    public class StarredViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView modifiedView;
        public TextView sizeView;
        public ImageView starView;
        public ImageView moreView;
        public RelativeLayout itemLayout;

        public StarredViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvPdfTitle);
            modifiedView = view.findViewById(R.id.tvLastPdfModified);
            sizeView = view.findViewById(R.id.tvPdfSize);
            starView = view.findViewById(R.id.imgStar);
            moreView = view.findViewById(R.id.imgmore);
            itemLayout = view.findViewById(R.id.rLayPdf);
        }
    }

    public interface StarredItemClickListener {
        void onStarredItemClicked(FileItem item);
    }
}
