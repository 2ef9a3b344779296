/*
 * Validates the split dialog's fields and starts a PdfSplitter.SplitTask built with no page
 * number, with one page number, or with a from/to pair, depending on the mode. Bad input marks the
 * offending EditText with invalid_value, checking the first field before the second.
 */
package app.pdf;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.ops.PdfSplitter;

/**
 * Confirms the split dialog. pageRanges[0] picks the mode, the typed pages are checked against
 * pageCount, and the dialog closes only after a split task has been started.
 */
public class PageRangeClickListener implements View.OnClickListener {
    public final PDFToolsActivity activity;
    /**
     * Only index 0 is read, at click time, so a value changed after construction still picks the
     * mode. Any value other than 0, 1 or 2 makes a click do nothing.
     */
    public final int[] pageRanges;
    public final String fileName;
    public final AlertDialog dialog;
    public final EditText firstPageInput;
    public final EditText lastPageInput;
    public final int pageCount;

    public PageRangeClickListener(PDFToolsActivity activity, int[] pageRanges, String fileName, AlertDialog dialog, EditText firstPageInput, EditText lastPageInput, int pageCount) {
        super();
        this.activity = activity;
        this.pageRanges = pageRanges;
        this.fileName = fileName;
        this.dialog = dialog;
        this.firstPageInput = firstPageInput;
        this.lastPageInput = lastPageInput;
        this.pageCount = pageCount;
    }

    @Override
    public void onClick(View v) {
        PdfSplitter splitter = new PdfSplitter();

        // Mode 0 reads neither field and always starts a task.
        if (pageRanges[0] == 0) {
            splitter.new SplitTask(activity, fileName).execute();
            dialog.cancel();
        } else if (pageRanges[0] == 1) {
            // An empty field counts as 0, which the range check rejects. With pageCount 10,
            // entries 1 to 10 start a task and 0 or 11 marks the field.
            int to = TextUtils.isEmpty(firstPageInput.getText().toString()) ? 0 : Integer.valueOf(firstPageInput.getText().toString());
            if (to > 0 && to <= pageCount) {
                splitter.new SplitTask(activity, fileName, to).execute();
                dialog.cancel();
            } else {
                firstPageInput.setError(activity.getString(R.string.invalid_value));
            }
        } else if (pageRanges[0] == 2) {
            int from = TextUtils.isEmpty(firstPageInput.getText().toString()) ? 0 : Integer.valueOf(firstPageInput.getText().toString());
            int to = TextUtils.isEmpty(lastPageInput.getText().toString()) ? 0 : Integer.valueOf(lastPageInput.getText().toString());

            // from must lie in 1 to pageCount, and to must be greater than from and at most
            // pageCount. With 10 pages, 3 and 7 pass, 3 and 3 mark the last field, and 0 marks the
            // first.
            if (from <= 0 || from > pageCount) {
                firstPageInput.setError(activity.getString(R.string.invalid_value));
            } else if (to <= 0 || to > pageCount || to <= from) {
                lastPageInput.setError(activity.getString(R.string.invalid_value));
            } else {
                splitter.new SplitTask(activity, fileName, from, to).execute();
                dialog.cancel();
            }
        }
    }

}
