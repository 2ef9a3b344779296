/*
 * Shows a list of image URIs as thumbnails in a RecyclerView. Each cell is inflated from
 * list_item_view_image, its image is loaded with Picasso, and a PreviewClickListener holding this
 * adapter is attached to it.
 */
package app.history;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PreviewImageAdapter extends RecyclerView.Adapter {

	public SparseBooleanArray selectedPages = new SparseBooleanArray();
	/**
	 * Held by reference; getItemCount reads its current size, so the list must not be null.
	 */
	public List<Uri> uris;
	public Context context;

	/**
	 * The context is cast to Activity to reach its window, so any other Context fails with
	 * ClassCastException here.
	 */
	public PreviewImageAdapter(Context context, List<Uri> uris) {
		this.uris = uris;
		this.context = context;
		Window window = ((Activity) context).getWindow();
		View decorView = window.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		this.context.getResources().getColor(R.color.colorPrimaryDark);
		this.context.getResources().getColor(R.color.colorDarkerGray);
	}

	@Override
	public int getItemCount() {
		return this.uris.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		PreviewImageHolder previewImageHolder = (PreviewImageHolder) viewHolder;
		// No target size is requested, and the callback is null, so load success or failure is not
		// reported back.
		Picasso.with(this.context).load(this.uris.get(i)).into(previewImageHolder.thumbView, null);
		// The listener receives the adapter but neither the position nor the holder.
		previewImageHolder.thumbView.setOnClickListener(new PreviewClickListener(this));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new PreviewImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_view_image, viewGroup, false), null);
	}

	public class PreviewImageHolder extends RecyclerView.ViewHolder {

		public ImageView thumbView;

		public PreviewImageHolder(View view, PreviewClickListener pageToggleListener) {
			super(view);
			this.thumbView = (ImageView) view.findViewById(R.id.imgMainPic);
		}
	}
}
