/*
 * Dialog button handler for the recent list that only cancels the dialog it is attached to.
 */
package app.history;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(RecentPdfAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
