/*
 * Opens the soft keyboard for the field as soon as it gains focus. Losing focus does nothing, so
 * the keyboard is left as it is.
 */
package app.pdfreader.shared.helpers.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvivik.pdfconverter.pdfeditor.pdf.MaterialSearchView_pdf;

/**
 * Shows the keyboard when the search field gets focus.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {
    public final MaterialSearchView_pdf searchView;

    public SearchFocusListener(MaterialSearchView_pdf searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is only a hint, and the system may decline to show the keyboard.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
