package app.pdf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;

/**
 * Stores the chosen split mode and shows only the fields that mode reads: none for every page, the
 * page to split after, or a from-to range.
 */
public class SplitModeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final PDFToolsActivity activity;
    public final int[] choice;
    public final EditText fromInput;
    public final EditText toInput;

    public SplitModeSelectedListener(PDFToolsActivity activity, int[] choice, EditText fromInput, EditText toInput) {
        this.activity = activity;
        this.choice = choice;
        this.fromInput = fromInput;
        this.toInput = toInput;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        choice[0] = position;
        fromInput.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        fromInput.setHint(position == 1 ? R.string.split_after_page : R.string.from_page);
        toInput.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
