/*
 * Runs the action picked from a starred file's overflow menu on the file at the position given at
 * construction: print, show its path, confirm deletion, share, rename, or open the tools screen.
 * Deletion and rename only open dialogs, and their buttons hand the work to
 * StarredDeleteConfirmListener and RenameConfirmListener. The method returns false only for an
 * unknown item id, so the menu treats that id as unhandled.
 */
package app.history;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

import java.io.File;

import app.pdf.utils.AppUtils;

public class StarredPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final StarredPdfAdapter owner;
    public final StarredPDFActivity activity;
    public final int position;

    public StarredPopupMenuListener(StarredPdfAdapter owner, StarredPDFActivity activity,
                                    int position) {
        this.owner = owner;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // This case comes first but is reached only for ids that no other case matches.
            default:
                result = false;
                break;
            case R.id.popup_more_print:
                AppUtils.printPdf(this.activity, Uri.fromFile(new File(this.owner.files.get(this.position).path)));
                break;
            case R.id.popup_more_location:
                Toast.makeText(this.activity, this.owner.files.get(this.position).path, Toast.LENGTH_LONG).show();
                break;
            case R.id.popup_more_delete: {
                String filePath = this.owner.files.get(this.position).path;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("Favorite File Delete?");
                // The path and position are copied into the confirm listener now, and nothing is
                // removed until the positive button is tapped.
                builder.setPositiveButton(R.string.delete, new StarredDeleteConfirmListener(this.owner, this.activity, filePath, this.position));
                builder.setNegativeButton(R.string.cancel, new StarredCancelClickListener(this.owner));
                builder.create().show();
                break;
            }
            case R.id.popup_more_share:
                try {
                    // Sharing uses a FileProvider content Uri under this authority, which must
                    // match a provider declared for the app. Any failure, such as a path outside
                    // the provider's configured roots, ends in a toast instead of a crash.
                    AppUtils.sharePdf(this.activity, FileProvider.getUriForFile(this.activity,
                            "com.pelvivik.pdfconverter.pdfeditor.fileprovider",
                            new File(this.owner.files.get(this.position).path)));
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this.activity, R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.popup_more_rename: {
                String filePath = this.owner.files.get(this.position).path;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                File file = new File(filePath);
                // The field is prefilled with the name returned by AppUtils.removeExtension and
                // selected on focus, so typing replaces it.
                String fileName = AppUtils.removeExtension(file.getName());
                float density = this.activity.getResources().getDisplayMetrics().density;
                EditText input = new EditText(this.activity);
                input.setText(fileName);
                input.setSelectAllOnFocus(true);
                builder.setTitle(R.string.rename_file);
                builder.setPositiveButton(R.string.ok, null);
                builder.setNegativeButton(R.string.cancel, new StarredCancelClickListener(this.owner));
                AlertDialog dialog = builder.create();
                // dialog content padding in dp, converted to pixels
                int horizontalPadding = (int) (24.0F * density);
                // At a density of 2.0 this gives 48 px on each side, 16 px on top and 10 px at the
                // bottom.
                dialog.setView(input, horizontalPadding, (int) (8.0F * density), horizontalPadding, (int) (density * 5.0F));
                dialog.show();
                // This is set after show() because the dialog's buttons do not exist before then.
                // Putting the listener on the button itself, not in the builder, means a tap does
                // not dismiss the dialog by itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameConfirmListener(this.owner, input, fileName, dialog, filePath, file, this.activity));
                break;
            }
            case R.id.popup_more_tools: {
                Uri uri = Uri.fromFile(new File(this.owner.files.get(this.position).path));
                Intent intent = new Intent(this.activity, PDFToolsActivity.class);
                intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH", uri.toString());
                this.activity.startActivity(intent);
            }
        }
        return result;
    }
}
