/*
 * Handles a tap on one of the three compression levels. It saves the tapped index to preferences
 * and maps it to a JPEG quality percent in checkedItem[0].
 */
package app.pdf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The compression level choice (Low, Medium, High) of the compress dialog: more compression, lower
 * JPEG quality.
 */
public class CompressionLevelChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Indexed by the choice position, so more compression means lower quality: index 0 gives 90
     * and index 2 gives 30. A position above 2 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] QUALITIES = {90, 60, 30};
    public final Activity activity;
    public final SharedPreferences.Editor editor;
    public final int[] checkedItem;

    public CompressionLevelChoiceListener(Activity activity, SharedPreferences.Editor editor, int[] checkedItem) {
        this.activity = activity;
        this.editor = editor;
        this.checkedItem = checkedItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference keeps the index, not the percent; QUALITIES turns the index into a
        // percent.
        editor.putInt("prefs_checked_compression_quality", which).apply();
        checkedItem[0] = QUALITIES[which];
    }
}
