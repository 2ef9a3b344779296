/*
 * Closes the given search view when the clicked view is tapped.
 */
package app.pdfreader.shared.helpers.search;

import android.view.View;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

public class CloseClickListener implements View.OnClickListener {
    public final MaterialSearchView_pdf searchView;

    public CloseClickListener(MaterialSearchView_pdf searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.closeSearch();
    }
}
