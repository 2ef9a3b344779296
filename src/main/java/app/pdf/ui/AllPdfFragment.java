/*
 * Shows every PDF from FavoriteFileStore.getAllPdfFiles in a list or a grid, chosen from
 * preferences. The list loads on a background task at view creation, on pull-to-refresh, and
 * whenever a FavoritesChangedEvent or PdfListChangedEvent arrives. Each load replaces items and
 * builds a new PdfListAdapter. A search filters items by a case-insensitive name match into the
 * adapter only, so the next load drops the filter. The fragment takes the activity's shared search
 * bar only while it is visible, and it receives EventBus events only between onStart and onStop.
 */
package app.pdf.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.history.PdfListAdapter;
import app.pdf.FavoritesChangedEvent;
import app.pdf.PdfListChangedEvent;
import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;

/**
 * The All PDFs tab: every PDF on the device, filtered by the shared search bar.
 */
public class AllPdfFragment extends Fragment implements MaterialSearchView_pdf.OnQueryTextListener {
    public List<FileItem> items = new ArrayList<>();
    public PdfListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public SwipeRefreshLayout swipeRefresh;
    public MaterialSearchView_pdf searchView;
    /**
     * Set by setUserVisibleHint, which can run before the view exists; onViewCreated reads it to
     * take the search bar.
     */
    public boolean visibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_recents_pdf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerRecentPdfHistory);
        emptyView = view.findViewById(R.id.layNoRecentPdf);
        swipeRefresh = view.findViewById(R.id.swipeRecentPdfRefresh);
        // The search bar is looked up in the activity, not in this fragment's layout.
        searchView = getActivity().findViewById(R.id.searchBarPdf);
        // The tab shown first takes the search bar; this one takes it when it becomes visible.
        if (visibleToUser) {
            searchView.setOnQueryTextListener(this);
        }
        // The layout manager is chosen only here, so a change to the grid preferences shows when
        // the view is recreated.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("prefs_grid_view_enabled", false)) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("prefs_grid_view_num_of_columns", 2)));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadPdfsTask().execute();
            }
        });
        // The first load; every load makes a new task, because an AsyncTask runs only once.
        new LoadPdfsTask().execute();
    }

    public class LoadPdfsTask extends AsyncTask<Void, Void, List<FileItem>> {
        @Override
        public List<FileItem> doInBackground(Void... voids) {
            return FavoriteFileStore.getInstance(getContext()).getAllPdfFiles();
        }

        @Override
        public void onPostExecute(List<FileItem> files) {
            // The tab may be gone by the time the scan ends.
            if (getActivity() == null) {
                return;
            }
            // The new list replaces items, and the new adapter drops any search filter that was
            // shown.
            items = files;
            adapter = new PdfListAdapter(items, AllPdfFragment.this);
            recyclerView.setAdapter(adapter);
            // Stops the refresh spinner after any load, not only one started by a pull.
            swipeRefresh.setRefreshing(false);
            // The empty view reflects the full list, not a filtered one.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter == null) {
            return true;
        }
        List<FileItem> found = new ArrayList<>();
        for (FileItem item : items) {
            // Substring match ignoring case: the query rep matches Report.pdf, and an empty query
            // matches every item.
            if (item.name.toLowerCase().contains(query.toLowerCase())) {
                found.add(item);
            }
        }
        // Only the adapter's list is filtered; items keeps the full set for the next query.
        adapter.items = found;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (searchView != null) {
            // A hidden tab clears the listener, so queries reach the visible tab.
            searchView.setOnQueryTextListener(isVisibleToUser ? this : null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilesChanged(FavoritesChangedEvent event) {
        // A favorite toggle reloads the whole list so the star marks update.
        new LoadPdfsTask().execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilesChanged(PdfListChangedEvent event) {
        new LoadPdfsTask().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps events from reaching a stopped
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
