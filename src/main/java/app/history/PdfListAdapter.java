/*
 * Lists PDF files from a FileItem list inside AllPdfFragment, as a grid or a list according to the
 * "prefs_grid_view_enabled" preference. Each bind fills in the name, the short size, the date and
 * the favorite heart, and attaches listeners for the heart, the row and the more button, each
 * built from this adapter and the holder. The fragment's activity must implement PdfClickListener
 * or construction throws.
 */
package app.history;

import android.content.SharedPreferences;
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

import java.util.List;

import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;
import app.pdf.ui.AllPdfFragment;
import app.pdf.utils.AppUtils;

public class PdfListAdapter extends RecyclerView.Adapter {

    public List<FileItem> items;
    public AllPdfFragment fragment;
    public FavoriteFileStore store;
    /**
     * Read once in the constructor, so a changed preference applies only to a newly built adapter.
     * It decides both the inflated layout and whether holders look up a thumbnail.
     */
    public boolean gridEnabled;
    public PdfClickListener listener;

    public PdfListAdapter(List<FileItem> items, AllPdfFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        this.store = FavoriteFileStore.getInstance(fragment.getActivity());

        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        gridEnabled = settings.getBoolean("prefs_grid_view_enabled", false);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (PdfClickListener) fragment.getActivity();
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new RuntimeException(this.fragment.getActivity().toString()
                    + " must implement OnPdfClickListener");
        }
    }

    public class PdfViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView modifiedView;
        public TextView sizeView;
        public ImageView starView;
        public ImageView moreView;
        public ImageView thumbnail;
        public RelativeLayout itemLayout;

        public PdfViewHolder(View v, FavoriteClickListener listener) {
            super(v);
            // The thumbnail view exists only in the grid layout and stays null in list mode.
            if (gridEnabled) {
                thumbnail = v.findViewById(R.id.imgPdfImage);
            }
            titleView = v.findViewById(R.id.tvPdfTitle);
            modifiedView = v.findViewById(R.id.tvLastPdfModified);
            sizeView = v.findViewById(R.id.tvPdfSize);
            starView = v.findViewById(R.id.imgStar);
            moreView = v.findViewById(R.id.imgmore);
            itemLayout = v.findViewById(R.id.rLayPdf);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        PdfViewHolder holder = (PdfViewHolder) h;
        FileItem i = items.get(position);
        final String title = i.name;
        final Long size = i.size;
        final String path = i.path;

        holder.titleView.setText(title);
        // Renders the byte count as a short, rounded size with a unit suffix.
        holder.sizeView.setText(Formatter.formatShortFileSize(fragment.getActivity(), size));
        holder.modifiedView.setText(AppUtils.formatDate(i.lastModified));

        // heart1 marks a favorite and heart a non-favorite, the same pair
        // StarredFavoriteClickListener uses.
        if (i.favorite) {
            holder.starView.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.heart1));
        } else {
            holder.starView.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.heart));
        }

        // Fresh listeners per bind tie each click to the current item's path and holder rather
        // than to a recycled one.
        holder.starView.setOnClickListener(new FavoriteClickListener(this, path, holder));
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, holder));
        holder.moreView.setOnClickListener(new AllPdfMoreMenuClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
        View v;

        if (gridEnabled) {
            v = LayoutInflater.from(p.getContext())
                    .inflate(R.layout.list_item_pdf_grid, p, false);
        } else {
            v = LayoutInflater.from(p.getContext())
                    .inflate(R.layout.list_item_pdf, p, false);
        }


        // Holders get their click listeners in onBindViewHolder, so none is passed here.
        return new PdfViewHolder(v, null);
    }

    /**
     * Implemented by the fragment's host activity.
     */
    public interface PdfClickListener {
        void onPdfClicked(FileItem pdf);
    }



}
