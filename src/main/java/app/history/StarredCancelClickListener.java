/*
 * A dialog button handler that only cancels the dialog and does not keep the adapter.
 */
package app.history;

import android.content.DialogInterface;

public class StarredCancelClickListener implements DialogInterface.OnClickListener {

    public StarredCancelClickListener(StarredPdfAdapter owner) {

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
