/*
 * Dialog button handler that only cancels the dialog, so choosing it leaves the file and the list
 * unchanged.
 */
package app.history;

import android.content.DialogInterface;

public class AllPdfCancelClickListener implements DialogInterface.OnClickListener {
    public AllPdfCancelClickListener(PdfListAdapter presenter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
