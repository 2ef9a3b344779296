/*
 * Dialog button handler that only dismisses its dialog. The recent list's rename dialog uses it as
 * the cancel button.
 */
package app.history;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(RecentPdfAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
