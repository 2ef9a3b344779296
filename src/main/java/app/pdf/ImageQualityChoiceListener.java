/*
 * Handles a tap on one of the three image quality choices. It saves the tapped index to
 * preferences and maps it to a JPEG quality percent in checkedItem[0].
 */
package app.pdf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The image quality choice (Low, Medium, High) of the extract-images dialog.
 */
public class ImageQualityChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Ordered opposite to the compression levels: index 0 (Low) gives 30 and index 2 (High) gives
     * 90.
     */
    public static final int[] QUALITIES = {30, 60, 90};
    public final Activity activity;
    public final SharedPreferences.Editor editor;
    public final int[] checkedItem;

    public ImageQualityChoiceListener(Activity activity, SharedPreferences.Editor editor, int[] checkedItem) {
        this.activity = activity;
        this.editor = editor;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference stores the index; QUALITIES turns it into the percent.
        editor.putInt("prefs_checked_img_quality", which).apply();
        checkedItem[0] = QUALITIES[which];
    }
}
