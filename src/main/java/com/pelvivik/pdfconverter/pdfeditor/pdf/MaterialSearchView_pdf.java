/*
 * A search bar view that inflates its layout into itself, starts with the bar hidden, and wires
 * focus, click and text-change listeners to helper classes that each receive this view. showSearch
 * empties and focuses the field and shows the bar, and closeSearch reverses that and dismisses the
 * keyboard. isSearchOpen reads the state from the bar's visibility alone.
 */
package com.pelvivik.pdfconverter.pdfeditor.pdf;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdfreader.shared.helpers.search.SearchFocusListener;
import app.pdfreader.shared.helpers.search.SearchIconClickListener;
import app.pdfreader.shared.helpers.search.CloseClickListener;
import app.pdfreader.shared.helpers.search.SearchTextWatcher;

public class MaterialSearchView_pdf extends FrameLayout {
    public Context context;
    public ImageView closeIcon;
    public ConstraintLayout searchBarLayout;
    public View parentView;
    public EditText searchEditText;
    public ImageView searchIcon;

    /**
     * Null until setOnQueryTextListener is called; nothing in this class invokes it.
     */
    public OnQueryTextListener queryTextListener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
    }

    public MaterialSearchView_pdf(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        // Because attachToRoot is true, the inflated views become children of this FrameLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(this.context).inflate(R.layout.material_search_view, this, true);

        searchBarLayout = this.findViewById(R.id.laySearchBarPdf);
        // The bar starts hidden, so isSearchOpen returns false until showSearch runs.
        searchBarLayout.setVisibility(View.GONE);
        parentView = (View) searchBarLayout.getParent();
        // These three views are looked up inside the bar, so the layout must place them under
        // laySearchBarPdf.
        searchEditText = searchBarLayout.findViewById(R.id.editSearchPdfText);
        searchIcon = searchBarLayout.findViewById(R.id.imgSearchPdf);
        closeIcon = searchBarLayout.findViewById(R.id.imgSearchClose);

        searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
        searchIcon.setOnClickListener(new SearchIconClickListener(this));
        closeIcon.setOnClickListener(new CloseClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }


    public void showSearch() {
        // Clearing the text also fires the SearchTextWatcher, with empty text, each time the bar
        // opens.
        searchEditText.setText("");
        searchEditText.requestFocus();
        if (Build.VERSION.SDK_INT >= 21) {
            searchBarLayout.setVisibility(View.VISIBLE);
        } else {
            searchBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeSearch() {
        // Hides the bar first, then clears the text, which again fires the text watcher with an
        // empty string.
        searchBarLayout.setVisibility(View.GONE);
        searchEditText.setText("");
        searchEditText.clearFocus();
        hideKeyboard(searchEditText);
    }

    public final void hideKeyboard(View view) {
        // Takes the service from the view's context and hides any keyboard tied to the view's
        // window token; flag 0 means no extra conditions.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isSearchOpen() {
        // Only VISIBLE counts as open, so INVISIBLE is treated the same as GONE.
        return searchBarLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void clearFocus() {
        // The keyboard is hidden with this view's token before focus is cleared on this view and
        // on the inner field.
        hideKeyboard(this);
        super.clearFocus();
        searchEditText.clearFocus();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }
}
