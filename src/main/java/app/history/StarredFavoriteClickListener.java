/*
 * Toggles the favorite state of one file path in FavoriteFileStore when its heart in
 * StarredPdfAdapter is tapped. It swaps the heart drawable in place, then posts
 * FavoritesChangedEvent so other views can refresh.
 */
package app.history;

import android.view.View;

import com.pelvivik.pdfconverter.pdfeditor.R;

import org.greenrobot.eventbus.EventBus;

import app.pdf.FavoritesChangedEvent;
import app.pdf.store.FavoriteFileStore;

public class StarredFavoriteClickListener implements View.OnClickListener{

    public final StarredPdfAdapter adapter;
    public final FavoriteFileStore store;
    public final String path;
    public final StarredPdfAdapter.StarredViewHolder holder;

    public StarredFavoriteClickListener(StarredPdfAdapter adapter, FavoriteFileStore store, String path, StarredPdfAdapter.StarredViewHolder holder) {
        this.adapter = adapter;
        this.store = store;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Checks the store at click time rather than any bound state, so repeated taps alternate
        // correctly.
        if (store.isFavorite(path)) {
            store.removeFavorite(path);
            holder.starView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.heart));
        } else {
            store.addFavorite(path);
            holder.starView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.heart1));
        }
        // Posted after both adding and removing a favorite.
        EventBus.getDefault().post(new FavoritesChangedEvent());
    }
}
