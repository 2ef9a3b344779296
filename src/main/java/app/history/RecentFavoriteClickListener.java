package app.history;

import android.view.View;

import app.pdf.FavoritesChangedEvent;
import app.pdf.store.FavoriteFileStore;

import com.pelvivik.pdfconverter.pdfeditor.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The listener for the heart icon of a PDF list item. It toggles the
 * favorite state of the file and updates the icon.
 */
public class RecentFavoriteClickListener implements View.OnClickListener {
    public final RecentPdfAdapter fragment; // The recent list's adapter
    public final FavoriteFileStore favoritesStore;  // The favorites store.
    public final String key;
    public final RecentPdfAdapter.HistoryViewHolder holder;

    /**
     * key identifies the file in favoritesStore and must match the form used when it was stored.
     */
    public RecentFavoriteClickListener(RecentPdfAdapter fragment, FavoriteFileStore favoritesStore, String key, RecentPdfAdapter.HistoryViewHolder holder) {
        this.fragment = fragment;
        this.favoritesStore = favoritesStore;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The toggle follows the store's state at click time, not the icon: heart after removal,
        // heart1 after adding.
        if (favoritesStore.isFavorite(key)) {
            favoritesStore.removeFavorite(key);
            holder.starIcon.setImageDrawable(fragment.fragment.getActivity().getResources().getDrawable(R.drawable.heart));

        } else {
            favoritesStore.addFavorite(key);
            holder.starIcon.setImageDrawable(fragment.fragment.getActivity().getResources().getDrawable(R.drawable.heart1));

        }
        //Send a notification so that favorite ones can be updated.
        EventBus.getDefault().post(new FavoritesChangedEvent());

    }

}
