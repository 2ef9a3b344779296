/*
 * Shows recently opened PDFs from FavoriteFileStore in a RecyclerView as a grid or a list, with
 * pull-to-refresh and a search bar that belongs to the activity. onViewCreated sets padding and
 * layout, then starts a RefreshRecentTask and a LoadRecentTask on the thread pool; later reloads
 * come from a swipe, onResume and two EventBus events. Both tasks read the store off the main
 * thread and replace the shared items list, which the search filter also reads. EventBus delivery
 * runs between onStart and onStop, and the search listener follows the visibility hint.
 */
package app.pdf.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

import app.history.RecentPdfAdapter;
import app.pdf.FavoritesChangedEvent;
import app.pdf.PdfListChangedEvent;
import app.pdf.model.FileItem;
import app.pdf.store.FavoriteFileStore;
import app.pdf.store.RecentPdfDiffCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentPdfFragment extends Fragment implements MaterialSearchView_pdf.OnQueryTextListener {
  public final String tag = RecentPdfFragment.class.getCanonicalName();
  public Context context;
  public RecyclerView recyclerView;
  public LinearLayout emptyView;
  public ProgressBar progressBar;
  public RecentPdfAdapter adapter;
  /**
   * The full list from the store; search puts a filtered copy in the adapter and leaves this list
   * unchanged.
   */
  public List<FileItem> items = new ArrayList<>();

  public MaterialSearchView_pdf searchView;
  public FavoriteFileStore database;

  public boolean gridEnabled;
  /**
   * Stays false until setUserVisibleHint(true) runs, and until then search queries are ignored.
   */
  public boolean visibleToUser;
  /**
   * Defaults to 2 columns when no count is stored.
   */
  public int columnCount;

  public SharedPreferences prefs;
  public SwipeRefreshLayout swipeRefresh;


  // Filters the shown list by file name
  @Override
  public boolean onQueryTextSubmit(String query) {
    if (!visibleToUser) return true;
    List<FileItem> fileItems = new ArrayList<>();
    for (FileItem item : items) {
      // Case-insensitive substring match: query "rep" keeps "Report.pdf". An empty query keeps
      // every item.
      if (item.name.toLowerCase().contains(query.toLowerCase())) {
        fileItems.add(item);
      }
      // The adapter gets the growing list on each pass, so it ends with the full match list; when
      // items is empty the loop never runs and the adapter is left as it was.
      adapter.items = fileItems;
      adapter.notifyDataSetChanged();

    }
    return true;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The attaching activity must implement the OnRecentPdfClickListener interface, else attaching
    // fails with a RuntimeException.
    if (!(context instanceof RecentPdfFragment.OnRecentPdfClickListener)) {
      throw new RuntimeException(context.toString() + " must implement OnRecentPdfClickListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    gridEnabled = prefs.getBoolean("prefs_grid_view_enabled", false);
    columnCount = prefs.getInt("prefs_grid_view_num_of_columns", 2);
    // Built over the initial empty list so an adapter exists before any task finishes;
    // RefreshRecentTask diffs against its items.
    adapter = new RecentPdfAdapter(items, this);
    database = FavoriteFileStore.getInstance(context);

    if (getArguments() != null) {

      String mParam1 = getArguments().getString("param1");
      String mParam2 = getArguments().getString("param2");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.frag_recents_pdf, container, false);
  }


  @Override
  public void onDetach() {
    super.onDetach();

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recyclerRecentPdfHistory);
    emptyView = view.findViewById(R.id.layNoRecentPdf);
    // Looked up in the activity, not in this fragment's layout; the listener is attached here
    // whatever the visibility hint.
    searchView = (MaterialSearchView_pdf) getActivity().findViewById(R.id.searchBarPdf);
    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRecentPdfRefresh);


    searchView.setOnQueryTextListener(this);
    if (gridEnabled) {

      int paddingDp = 4;
      float density = getResources().getDisplayMetrics().density;
      // Dp become pixels by multiplying by density and truncating: at density 1.5, 4dp gives 6px,
      // 80dp gives 120px and 6dp gives 9px.
      int paddingPixels = (int) (paddingDp * density);
      int paddingBottomDp = 80;
      int paddingBottomPixels = (int) (paddingBottomDp * density);
      int paddingRightDp = 6;
      int paddingRightPixels = (int) (paddingRightDp * density);
      GridLayoutManager manager = new GridLayoutManager(context, columnCount, LinearLayoutManager.VERTICAL, false);
      recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
      recyclerView.setPadding(paddingPixels, paddingPixels, paddingRightPixels, paddingBottomPixels);
      recyclerView.setLayoutManager(manager);


      try {
        // Shows the spinner; RefreshRecentTask.onPostExecute stops it.
        swipeRefresh.setRefreshing(true);
        new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      int paddingDp = 4;
      float density = getResources().getDisplayMetrics().density;
      int paddingPixels = (int) (paddingDp * density);
      int paddingBottomDp = 80;
      int paddingBottomPixels = (int) (paddingBottomDp * density);
      recyclerView.setBackgroundColor(getResources().getColor(android.R.color.white));
      // List mode has no left or top padding, only right and bottom.
      recyclerView.setPadding(0, 0, paddingPixels, paddingBottomPixels);
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      try {
        swipeRefresh.setRefreshing(true);
        new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Must be found before LoadRecentTask starts, because its onPreExecute shows this bar.
    progressBar = view.findViewById(R.id.progressRecentPdfHistory);

    // Runs in parallel with the refresh started above; both replace items, and they may finish in
    // either order.
    new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    });
  }


  public class LoadRecentTask extends AsyncTask<Void, Void, Void> {
    @Override
    public void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... params) {
      FavoriteFileStore database = FavoriteFileStore.getInstance(context);
      items.clear();
      items = database.getRecentFiles();
      // A new adapter over the fresh list replaces the old one; it is attached to the view in
      // onPostExecute.
      adapter = new RecentPdfAdapter(items, RecentPdfFragment.this);
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      progressBar.setVisibility(View.GONE);
      if (items.isEmpty()) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
      recyclerView.setAdapter(adapter);

    }
  }

  public class RefreshRecentTask extends AsyncTask<Void, Void, Void> {
    @Override
    public Void doInBackground(Void... params) {
      // Skips the reload until the view has been created; the post step still runs with the
      // current items.
      if (recyclerView != null) {
        items = database.getRecentFiles();
      }
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // The empty view follows the full list from the store, not any search filter.
      if (items.isEmpty()) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }

      try {
        swipeRefresh.setRefreshing(false);
        // The diff runs from the list the adapter shows to the fresh list, and adapter.items is
        // replaced only after the updates are dispatched. Any exception is printed, and the
        // spinner has already been stopped.
        RecentPdfDiffCallback diffCallback = new RecentPdfDiffCallback(adapter.items, items);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter);
        adapter.items = items;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();

    new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      visibleToUser = true;
      if (searchView != null) {
        searchView.setOnQueryTextListener(this);
      }

    } else {
      visibleToUser = false;
      if (searchView != null) {
        searchView.setOnQueryTextListener(null);
      }

    }
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      // Registration failures are printed, not thrown, so the start continues.
      EventBus.getDefault().register(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    try {
      EventBus.getDefault().unregister(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both events run on the main thread and start the same reload as a swipe.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilesChanged(FavoritesChangedEvent event) {
    new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilesChanged(PdfListChangedEvent event) {
    new RefreshRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Has no methods; onAttach uses it only as a type check.
   */
  public interface OnRecentPdfClickListener {}
}
