/*
 * Binds a list of ToolItem tiles into a RecyclerView, painting each tile with its colour, icon and
 * title. Taps are forwarded to the host as the tile's adapter position. The host must implement
 * OnToolClickListener, because the constructor casts the context to it.
 */
package app.pdf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;

import java.util.List;

import app.pdf.model.ToolItem;

/**
 * The tools grid; a tapped tile's position goes to the host activity.
 */
public class PdfToolsAdapter extends RecyclerView.Adapter<PdfToolsAdapter.ToolViewHolder> {
    public List<ToolItem> tools;
    public OnToolClickListener listener;

    public PdfToolsAdapter(Context context, List<ToolItem> tools) {
        this.tools = tools;
        // A context that does not implement OnToolClickListener throws ClassCastException here, at
        // construction.
        this.listener = (OnToolClickListener) context;
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    @Override
    public void onBindViewHolder(final ToolViewHolder holder, int position) {
        ToolItem tool = tools.get(position);
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        holder.toolLayout.setBackgroundColor(Color.parseColor(tool.colour));
        holder.iconView.setImageResource(tool.icon);
        holder.titleView.setText(tool.title);
        holder.toolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after items move. It can be RecyclerView.NO_POSITION (-1) during a layout
                // change.
                listener.onToolClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf_tool, parent, false));
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout toolLayout;
        public ImageView iconView;
        public TextView titleView;

        public ToolViewHolder(View view) {
            super(view);
            toolLayout = view.findViewById(R.id.layPdfTool);
            iconView = view.findViewById(R.id.imgPdfTool);
            titleView = view.findViewById(R.id.tvPdfTool);
        }
    }

    public interface OnToolClickListener {
        void onToolClick(int position);
    }
}
