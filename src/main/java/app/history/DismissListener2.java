package app.history;

import android.content.DialogInterface;

public class DismissListener2 implements DialogInterface.OnClickListener {
    public DismissListener2(PdfListAdapter presenter) {
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();
    }
}
