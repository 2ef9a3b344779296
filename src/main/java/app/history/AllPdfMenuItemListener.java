/*
 * Handles the choices of a row's overflow menu in the all-PDF list: rename, delete, show location,
 * share, print and open in the tools screen. Every branch reads the file path from presenter.items
 * at the position captured when the popup was opened, so that index must still point at the same
 * file when an item is picked. Rename and delete only open confirmation dialogs, and their button
 * listeners, RenameFileListener and DeleteClickListener, do the file work. Share and print go
 * through AppUtils, and tools starts PDFToolsActivity. A handled id returns true and any other id
 * returns false.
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

import app.pdf.ui.AllPdfFragment;

public class AllPdfMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PdfListAdapter presenter;
    public final AllPdfFragment fragment;
    public final int position;

    public AllPdfMenuItemListener(PdfListAdapter presenter, AllPdfFragment fragment, int position) {
        this.presenter = presenter;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String pdfPath;
        switch (item.getItemId()) {
            case R.id.popup_more_rename:
                // position must still be a valid index into presenter.items here, or get throws
                // IndexOutOfBoundsException.
                pdfPath = this.presenter.items.get(this.position).path;
                PdfListAdapter pdfAdapter = this.presenter;
                AllPdfFragment fragment = this.fragment;

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                String filePath = pdfPath;

                final File file = new File(filePath);
                // The field is prefilled with the name without its extension, and the same oldName
                // goes to RenameFileListener for its comparison.
                final String oldName = AppUtils.removeExtension(file.getName());

                // Padding is given in dp and scaled to pixels by the density. At density 2.0 the
                // field gets 48, 16, 48 and 10 px on the left, top, right and bottom.
                float screenDensity = fragment.getActivity().getResources().getDisplayMetrics().density;
                final EditText input = new EditText(fragment.getActivity());
                input.setText(oldName);
                input.setSelectAllOnFocus(true);

                builder.setTitle(R.string.rename_file);
                // The positive button gets no listener here. Its click handler is set after show()
                // instead, so a click does not close the dialog automatically and the dialog can
                // stay open on a bad name.
                builder.setPositiveButton(R.string.ok, null);
                builder.setNegativeButton(R.string.cancel, new AllPdfDismissListener(pdfAdapter));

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
                // getButton returns the button only after the dialog has been shown, so this
                // lookup must come after dialog.show().
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final String finalFilePath = filePath;
                final AllPdfFragment finalFragment = fragment;
                final PdfListAdapter finalPdfAdapter = pdfAdapter;
                positiveButton.setOnClickListener(new RenameFileListener(finalPdfAdapter,input,oldName,dialog,finalFilePath,file,finalFragment));

                return true;
            case R.id.popup_more_delete:
                pdfPath = this.presenter.items.get(this.position).path;
                PdfListAdapter pdfAdapter12 = this.presenter;
                int i1 = this.position;
                AllPdfFragment fragment1 = this.fragment;

                AlertDialog.Builder builder1 = new AlertDialog.Builder(fragment1.getActivity());
                builder1.setTitle(R.string.permanently_delete_file);
                // DeleteClickListener also gets the index, so it can drop the row by position
                // after the file is gone.
                builder1.setPositiveButton(R.string.delete, new DeleteClickListener(pdfAdapter12,pdfPath,i1,fragment1));
                builder1.setNegativeButton(R.string.cancel, new AllPdfCancelClickListener(pdfAdapter12));
                builder1.create().show();

                return true;
            case R.id.popup_more_location:
                // Shows the full stored path as a long toast.
                Toast.makeText(this.fragment.getActivity(), this.presenter.items.get(this.position).path, Toast.LENGTH_LONG).show();
                return true;
            case R.id.popup_more_share:

                try {
                    // Sharing needs a content URI from FileProvider. The authority must match the
                    // provider the app declares, and getUriForFile throws for a path outside that
                    // provider's roots. Any exception lands in the catch and shows
                    // cant_share_file.
                    AppUtils.sharePdf(this.fragment.getActivity(),
                            FileProvider.getUriForFile(this.fragment.getActivity(),
                                    "com.pelvivik.pdfconverter.pdfeditor.fileprovider",new File(this.presenter.items.get(this.position).path)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.fragment.getActivity(), R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.popup_more_print:
                // Printing is given a plain file URI built from the path, not a FileProvider URI.
                AppUtils.printPdf(this.fragment.getActivity(),
                        Uri.fromFile(new File(this.presenter.items.get(this.position).path)));
                return true;
            case R.id.popup_more_tools:
                pdfPath = this.presenter.items.get(this.position).path;
                Fragment fragment2 = this.fragment;
                Uri uri = Uri.fromFile(new File(pdfPath));

                Intent intent = new Intent(fragment2.getActivity(), PDFToolsActivity.class);
                // PDFToolsActivity receives the file URI as a string extra under this key. The
                // file itself is not opened here.
                intent.putExtra("com.pelvivik.pdfconverter.pdfeditor.PRE_SELECTED_PDF_PATH",uri.toString());
                fragment2.getActivity().startActivity(intent);
                return true;

        }
        // Returning false for ids not handled above leaves the click unconsumed.
        return false;
    }
}
