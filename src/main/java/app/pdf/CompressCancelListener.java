/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the stored activity is
 * not read when the button is clicked.
 */
package app.pdf;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel closes the dialog.
 */
public class CompressCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CompressCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
