/*
 * Acts on the overflow menu choices for a row of the recent list. Every branch looks up the path
 * in adapter.items at the position fixed when the popup opened. Rename opens a dialog whose
 * confirm button is wired to RenameConfirmListener after show(). Delete asks for confirmation and
 * then only drops the stored record through DeleteConfirmListener. Location, share, print and
 * tools act on the path directly. Known ids return true and all others return false.
 */
package app.history;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.pelvivik.pdfconverter.pdfeditor.PDFToolsActivity;
import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.utils.AppUtils;

import java.io.File;

import app.pdf.ui.RecentPdfFragment;

public class MoreMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final RecentPdfAdapter adapter;
    public final RecentPdfFragment fragment;
    public final int position;

    public MoreMenuItemListener(RecentPdfAdapter adapter, RecentPdfFragment fragment, int position) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String pdfPath;
        switch (item.getItemId()) {
            case R.id.popup_more_rename:
                // The index must still be valid for adapter.items, or get throws
                // IndexOutOfBoundsException.
                pdfPath = this.adapter.items.get(this.position).path;
                RecentPdfAdapter pdfAdapter = this.adapter;
                RecentPdfFragment fragment = this.fragment;

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                String filePath = pdfPath;
                final File file = new File(filePath);
                // The field shows the name without its extension, and RenameConfirmListener
                // compares the typed text against this same value.
                final String oldName = AppUtils.removeExtension(file.getName());

                // Dialog padding is 24, 8, 24 and 5 dp, converted with the density. At density 3.0
                // that is 72, 24, 72 and 15 px.
                float screenDensity = fragment.getActivity().getResources().getDisplayMetrics().density;
                final EditText input = new EditText(fragment.getActivity());
                input.setText(oldName);
                input.setSelectAllOnFocus(true);

                builder.setTitle(R.string.rename_file);
                // A null listener here, with the real handler attached after show(), keeps the
                // dialog open when RenameConfirmListener rejects the name or the rename fails.
                builder.setPositiveButton(R.string.ok, null);
                builder.setNegativeButton(R.string.cancel, new DismissClickListener(pdfAdapter));

                final AlertDialog dialog = builder.create();
                dialog.setView(
                        // view
                        input,
                        // padding
                        (int) (24f * screenDensity),
                        (int) (8f * screenDensity),
                        (int) (24f * screenDensity),
                        (int) (5f * screenDensity));

                // add confirm listener
                dialog.show();
                // The button exists only once the dialog is shown, so this lookup must come after
                // dialog.show().
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final String finalFilePath = filePath;
                final RecentPdfAdapter finalPdfAdapter = pdfAdapter;
                final RecentPdfFragment finalFragment = fragment;
                positiveButton.setOnClickListener(new RenameConfirmListener(finalPdfAdapter,input,oldName,dialog,finalFilePath,file,finalFragment));

                return true;
            case R.id.popup_more_delete:
                pdfPath = this.adapter.items.get(this.position).path;
                RecentPdfAdapter pdfAdapter1 = this.adapter;
                RecentPdfFragment fragment1 = this.fragment;
                AlertDialog.Builder builder1 = new AlertDialog.Builder(fragment1.getActivity());
                builder1.setTitle("Recent File Delete?");
                // The positive button runs DeleteConfirmListener, which removes the store record
                // for this path and leaves the file on disk.
                builder1.setPositiveButton(R.string.delete, new DeleteConfirmListener(pdfAdapter1,fragment1,pdfPath));
                builder1.setNegativeButton(R.string.cancel, new CancelClickListener(pdfAdapter1));
                builder1.create().show();
                return true;
            case R.id.popup_more_location:
                // Shows the row's full path in a long toast.
                Toast.makeText(this.fragment.getActivity(), this.adapter.items.get(this.position).path, Toast.LENGTH_LONG).show();
                return true;
            case R.id.popup_more_share:
                try {
                    // FileProvider turns the path into a content URI under this authority. A path
                    // outside the provider's configured roots throws, and the catch reports
                    // cant_share_file.
                    AppUtils.sharePdf(this.fragment.getActivity(),
                            FileProvider.getUriForFile(this.fragment.getActivity(),"com.pelvivik.pdfconverter.pdfeditor.fileprovider",
                                    new File(this.adapter.items.get(this.position).path)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.fragment.getActivity(), R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.popup_more_print:
                // Print takes a file URI built straight from the path.
                AppUtils.printPdf(this.fragment.getActivity(),
                        Uri.fromFile(new File(adapter.items.get(position).path)));
                return true;
            case R.id.popup_more_tools:
                pdfPath = this.adapter.items.get(this.position).path;
                Fragment fragment2 = this.fragment;
                Uri uri = Uri.fromFile(new File(pdfPath));

                Intent intent = new Intent(fragment2.getActivity(), PDFToolsActivity.class);
                // The tools screen gets the file URI as a string extra under this key.
                intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH",uri.toString());
                fragment2.getActivity().startActivity(intent);
                return true;
        }
        // Ids not handled above return false so the click counts as unconsumed.
        return false;
    }
}
