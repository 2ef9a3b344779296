/*
 * Dialog button listener that dismisses the dialog; the adapter passed to the constructor is not
 * kept.
 */
package app.history;

import android.content.DialogInterface;

public class AllPdfDismissListener implements DialogInterface.OnClickListener {
    public AllPdfDismissListener(PdfListAdapter presenter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
