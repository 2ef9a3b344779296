/*
 * Toggles the favorite state of one PDF path in the adapter's store when its heart is tapped, and
 * swaps that row's icon to match. It then posts FavoritesChangedEvent on the default EventBus so
 * that subscribers can reload.
 */
package app.history;

import android.view.View;

import com.pelvivik.pdfconverter.pdfeditor.R;

import org.greenrobot.eventbus.EventBus;

import app.pdf.FavoritesChangedEvent;

public class FavoriteClickListener implements View.OnClickListener {
    public final PdfListAdapter presenter;
    public final String pdfPath;
    public final PdfListAdapter.PdfViewHolder holder;

    public FavoriteClickListener(PdfListAdapter presenter, String pdfPath, PdfListAdapter.PdfViewHolder holder) {
        this.presenter = presenter;
        this.pdfPath = pdfPath;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // heart1 marks a favorite and heart a non-favorite. The recent list uses the same pairing
        // when it binds rows.
        if (this.presenter.store.isFavorite(this.pdfPath)) {
            this.presenter.store.removeFavorite(this.pdfPath);
            this.holder.starView.setImageDrawable(this.presenter.fragment.getActivity().getResources().getDrawable(R.drawable.heart));
        } else {
            this.presenter.store.addFavorite(this.pdfPath);
            this.holder.starView.setImageDrawable(this.presenter.fragment.getActivity().getResources().getDrawable(R.drawable.heart1));
        }
        // The event is posted after either branch, so subscribers hear about removals as well as
        // additions.
        EventBus.getDefault().post(new FavoritesChangedEvent());
    }
}
