package app.history;

import android.content.DialogInterface;

/**
 * The presenter argument is not kept. Cancel only cancels the dialog.
 */
public class CancelClickListener2 implements DialogInterface.OnClickListener {
    public CancelClickListener2(PdfListAdapter presenter) {
    }

    @Override
    public void onClick(DialogInterface dialog122, int which) {
        dialog122.cancel();
    }
}
