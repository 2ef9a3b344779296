/*
 * Binds a list of FileItem entries to rows that show a name, an icon and one info line. The info
 * line holds a child count for directories or a formatted size for files. Each bind attaches a
 * fresh PageItemClickListener built from this adapter and the holder. The host link,
 * fileClickListener, is taken from the context once, in the constructor.
 */
package app.history;

import android.content.Context;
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

/**
 * Rows of the file browser: folders with their count, PDFs with their size. A tap goes to the host
 * activity.
 */
public class FileAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<FileItem> files;
    public OnFileClickListener fileClickListener;

    public FileAdapter(Context context, List<FileItem> files) {
        this.context = context;
        this.files = files;
        // When the context does not implement OnFileClickListener, fileClickListener stays null
        // and no exception is thrown, unlike RecentPdfAdapter, which throws.
        if (context instanceof OnFileClickListener) {
            fileClickListener = (OnFileClickListener) context;
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PageListViewHolder.
        PageListViewHolder holder = (PageListViewHolder) viewHolder;
        FileItem item = files.get(position);
        holder.nameView.setText(item.name);
        // Both branches set the icon and the info text, so a recycled holder never keeps the
        // previous row's values.
        if (item.directory) {
            holder.iconView.setImageResource(R.drawable.folder);
            holder.infoView.setText(context.getString(R.string.items_count, item.childCount));
        } else {
            holder.iconView.setImageResource(R.drawable.pdf_file);
            holder.infoView.setText(Formatter.formatShortFileSize(context, item.size));
        }
        // A new listener is set on every bind, replacing the one left on a recycled holder.
        holder.itemLayout.setOnClickListener(new PageItemClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new PageListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false));
    }

    public class PageListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView infoView;

        public PageListViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rLayFile);
            iconView = view.findViewById(R.id.imgFileIcon);
            nameView = view.findViewById(R.id.tvFileName);
            infoView = view.findViewById(R.id.tvFileInfo);
        }
    }

    public interface OnFileClickListener {
        void onFileClick(FileItem item);
    }
}
