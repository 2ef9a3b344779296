/*
 * Backs a grid of PDF page thumbnails in which pages can be marked and then deleted together. Each
 * bound cell loads its thumbnail with Picasso, shows the page number, and shows an overlay when
 * its position is a key in selectedPages; a PageToggleListener is attached to the cell's main
 * layout. OrganizeActionCallback runs the contextual action bar. Creating it fades the status bar
 * to the darker gray color. Its delete action removes the selected pages from the shared pages
 * list in runs of adjacent positions, with matching removal notifications. Destroying it clears
 * selectedPages, rebinds the affected cells, restores the status bar and resets actionMode.
 */
package app.history;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.model.PdfThumbnail;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OrganizePagesAdapter2 extends RecyclerView.Adapter {

	/**
	 * Must be an Activity: the callback built in the constructor casts it to reach the window, so
	 * any other Context fails with ClassCastException at construction.
	 */
	public Context context;

	/**
	 * Held by reference, not copied, so deletions in onActionItemClicked remove entries from the
	 * caller's own list.
	 */
	public List<PdfThumbnail> pages;

	/**
	 * Keys are adapter positions. Only the keys are read here, so any stored key counts as
	 * selected whatever its boolean value.
	 */
	public SparseBooleanArray selectedPages = new SparseBooleanArray();

	/**
	 * Reset to null by onDestroyActionMode once the contextual bar closes.
	 */
	public ActionMode actionMode;

	public OrganizeActionCallback callback;

	public OrganizePagesAdapter2(Context context, List<PdfThumbnail> page) {
		this.pages = page;
		this.context = context;
		// The callback is built eagerly, so the window flags and both status bar colors are
		// captured when the adapter is constructed.
		callback = new OrganizeActionCallback(null);
	}

	@Override
	public int getItemCount() {
		return this.pages.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		OrganizePageHolder organizePageHolder = (OrganizePageHolder) viewHolder;
		PdfThumbnail page = this.pages.get(i);
		RequestCreator requestCreator = Picasso.with(this.context).load(page.imageUri);

		// fit() scales the image to the ImageView's measured size and defers the load until the
		// view has been laid out.
		requestCreator.fit();
		requestCreator.into(organizePageHolder.thumbView, null);

		organizePageHolder.pageNumberView.setText(String.valueOf(page.pageNumber));

		if (getSelectedPositions().contains(i)) {
			organizePageHolder.organizeLayout.setVisibility(View.VISIBLE);
		} else {
			organizePageHolder.organizeLayout.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind so that it always refers to the holder
		// currently on screen.
		organizePageHolder.layMain.setOnClickListener(new PageToggleListener(this, organizePageHolder));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_organize_pages_grid, viewGroup, false);
		return new OrganizePageHolder(inflate, null);
	}

	/**
	 * Returns a new list of the keys in selectedPages, in the array's ascending key order; an
	 * empty selection gives an empty list. Callers may sort or drain the list without touching
	 * selectedPages.
	 */
	public List<Integer> getSelectedPositions() {
		int size = this.selectedPages.size();
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < size; i++) {
			arrayList.add(Integer.valueOf(this.selectedPages.keyAt(i)));
		}
		return arrayList;
	}

	/**
	 * Status bar color changes apply only from API 21, and the system UI flag change only from API
	 * 23; on older versions only the menu is handled.
	 */
	public class OrganizeActionCallback implements ActionMode.Callback {

		public int systemUiVisibility;

		public View decorView;

		public int darkerGrayColor;

		public int primaryDarkColor;

		/**
		 * Reads the Activity's decor view and both colors once, and every later start and end of
		 * the action mode reuses them.
		 */
		public OrganizeActionCallback(PageToggleListener pageToggleListener) {
			View decorView2 = ((Activity) OrganizePagesAdapter2.this.context).getWindow().getDecorView();
			this.decorView = decorView2;
			// Flags are captured once here; onDestroyActionMode() and onCreateActionMode() then edit this saved copy rather than
			// rereading the window.
			this.systemUiVisibility = decorView2.getSystemUiVisibility();
			this.primaryDarkColor = OrganizePagesAdapter2.this.context.getResources().getColor(R.color.colorPrimaryDark);
			this.darkerGrayColor = OrganizePagesAdapter2.this.context.getResources().getColor(R.color.colorDarkerGray);
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			OrganizePagesAdapter2 adapter = OrganizePagesAdapter2.this;
			// Positions are copied before the clear so their cells can still be refreshed.
			// Clearing first means each rebind sees its cell as unselected and hides the overlay.
			List<Integer> selectedPositions = adapter.getSelectedPositions();
			adapter.selectedPages.clear();
			// Refresh the previously selected items so their selection overlay is hidden
			Iterator it = ((ArrayList) selectedPositions).iterator();
			while (it.hasNext()) {
				adapter.notifyItemChanged(((Integer) it.next()).intValue());
			}
			if (Build.VERSION.SDK_INT >= 21) {
				if (Build.VERSION.SDK_INT >= 23) {
					// Sets bit 8192 again, the one onCreateActionMode() cleared with -8193 (which is ~8192).
					int i = this.systemUiVisibility | 8192;
					this.systemUiVisibility = i;
					this.decorView.setSystemUiVisibility(i);
				}
				// Reverses the 300 ms status bar fade run in onCreateActionMode(); setStatusBarColor needs API 21.
				ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(this.darkerGrayColor), Integer.valueOf(this.primaryDarkColor));
				ofObject.setDuration(300L);
				ofObject.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						((Activity) OrganizePagesAdapter2.this.context).getWindow().setStatusBarColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
					}
				});
				ofObject.start();
			}
			// Reset last, after the selection and the status bar have been restored.
			OrganizePagesAdapter2.this.actionMode = null;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			List<Integer> selectedPositions;
			// Any item other than delete is reported as handled without doing anything.
			if (menuItem.getItemId() != R.id.action_delete) {
				return true;
			}
			OrganizePagesAdapter2 adapter = OrganizePagesAdapter2.this;
			selectedPositions = adapter.getSelectedPositions();
			// The run scan below extends a run while each entry is one less than the one before,
			// so it expects descending order. Removing higher positions first also keeps the lower
			// positions valid in pages.
			Collections.sort(selectedPositions, new ReverseIntComparator(null));
			// Remove runs of adjacent positions together so each run is notified as one range
			while (!((ArrayList) selectedPositions).isEmpty()) {
				// Example: selections 2, 5, 6, 7 are sorted to 7, 6, 5, 2. The first pass finds
				// the run 7, 6, 5 with i = 3 and removes it as one range. The second pass sees the
				// single entry 2 and removes it alone. Each pass drops the entries it handled from
				// the front, so the loop ends when the list is empty.
				boolean isConsecutive = true;
				if (((ArrayList) selectedPositions).size() == 1) {
					int intValue = ((Integer) ((ArrayList) selectedPositions).get(0)).intValue();
					adapter.pages.remove(intValue);
					adapter.notifyItemRangeRemoved(intValue, 1);
					((ArrayList) selectedPositions).remove(0);
				} else {
					int i = 1;
					// Stops at the first gap or at the end of the list; i then counts the entries
					// in the run that starts at index 0.
					while (((ArrayList) selectedPositions).size() > i && ((Integer) ((ArrayList) selectedPositions).get(i)).equals(((Integer) ((ArrayList) selectedPositions).get(i - 1)).intValue() - 1)) {
						i++;
					}
					// isConsecutive is true when the run has length one; the for loop then runs
					// once and removes the head position with its own notification.
					isConsecutive = i == 1;
					for (int i2 = 0; i2 < i; i2++) {
						if (isConsecutive) {
							int intValue2 = ((Integer) ((ArrayList) selectedPositions).get(0)).intValue();
							adapter.pages.remove(intValue2);
							adapter.notifyItemRangeRemoved(intValue2, 1);
						} else {
							// Removing at the run's lowest position i times drops the whole block,
							// since later pages shift down. For a run 7, 6, 5, index 5 is removed
							// three times, then notifyItemRangeRemoved(5, 3) is called.
							int intValue3 = ((Integer) ((ArrayList) selectedPositions).get(i - 1)).intValue();
							adapter.pages.remove(intValue3);
						}
					}
					if (!isConsecutive) {
						OrganizePagesAdapter2.this.notifyItemRangeRemoved(((Integer) ((ArrayList) selectedPositions).get(i - 1)).intValue(), i);
					}
					// Drops the handled run from the front, so the next pass starts at the next
					// lower position.
					for (int i3 = 0; i3 < i; i3++) {
						((ArrayList) selectedPositions).remove(0);
					}
				}
			}
			// Finishing triggers onDestroyActionMode, which clears the selection and restores the
			// status bar.
			actionMode.finish();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			// Clears bit 8192 and fades the status bar from primaryDarkColor to darkerGrayColor
			// over 300 ms, undone in onDestroyActionMode().
			actionMode.getMenuInflater().inflate(R.menu.activity_organize_pages_action_mode, menu);
			if (Build.VERSION.SDK_INT >= 21) {
				if (Build.VERSION.SDK_INT >= 23) {
					int i = this.systemUiVisibility & -8193;
					this.systemUiVisibility = i;
					this.decorView.setSystemUiVisibility(i);
				}
				ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(this.primaryDarkColor), Integer.valueOf(this.darkerGrayColor));
				ofObject.setDuration(300L);
				ofObject.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						((Activity) OrganizePagesAdapter2.this.context).getWindow().setStatusBarColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
					}
				});
				ofObject.start();
			}
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false tells the framework that the menu was not changed during
			// preparation.
			return false;
		}
	}

	/**
	 * Looks up the four views once for each inflated item, using ids from
	 * list_item_organize_pages_grid.
	 */
	public class OrganizePageHolder extends RecyclerView.ViewHolder {

		public RelativeLayout layMain;

		public TextView pageNumberView;

		public ImageView thumbView;

		/**
		 * Overlay shown only for selected positions, toggled in onBindViewHolder.
		 */
		public LinearLayout organizeLayout;

		public OrganizePageHolder(View view, PageToggleListener pageToggleListener) {
			super(view);
			this.layMain = (RelativeLayout) view.findViewById(R.id.rLayMain);
			this.pageNumberView = view.findViewById(R.id.tvPageNumber);
			this.thumbView = view.findViewById(R.id.imgPdfImage);
			this.organizeLayout = view.findViewById(R.id.layOrgnizePage);
		}
	}
}
