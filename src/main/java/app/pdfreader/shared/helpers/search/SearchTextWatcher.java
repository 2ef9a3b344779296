package app.pdfreader.shared.helpers.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

/**
 * Hands every change of the typed text to the query listener, so lists filter as the user types.
 */
public class SearchTextWatcher implements TextWatcher {
    public final MaterialSearchView_pdf searchView;

    public SearchTextWatcher(MaterialSearchView_pdf searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchView.queryTextListener != null) {
            searchView.queryTextListener.onQueryTextSubmit(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
