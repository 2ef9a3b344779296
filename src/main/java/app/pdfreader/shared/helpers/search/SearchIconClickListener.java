/*
 * Sends the whole current text of the search field to the view's query listener on each click, and
 * does nothing while no listener is set.
 */
package app.pdfreader.shared.helpers.search;

import android.view.View;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

/**
 * Submits the current text.
 */
public class SearchIconClickListener implements View.OnClickListener {
    public final MaterialSearchView_pdf searchView;

    public SearchIconClickListener(MaterialSearchView_pdf searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        if (searchView.queryTextListener != null) {
            searchView.queryTextListener.onQueryTextSubmit(searchView.searchEditText.getText().toString());
        }
    }
}
