/*
 * Opens the overflow popup for one row of the all-PDF list and hands its items to
 * AllPdfMenuItemListener together with the row's position. The menu comes from R.menu.popup_more
 * and is shown through MenuPopupHelper, so item icons appear and the popup sits at the end edge of
 * the tapped view.
 */
package app.history;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.ui.AllPdfFragment;

public class AllPdfMoreMenuClickListener implements View.OnClickListener {
    public final PdfListAdapter presenter;
    public final PdfListAdapter.PdfViewHolder holder;

    public AllPdfMoreMenuClickListener(PdfListAdapter presenter, PdfListAdapter.PdfViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AllPdfFragment fragment = this.presenter.fragment;
        // The position is read when the button is tapped, not when the row was bound, and the menu
        // listener keeps this value until an item is chosen.
        int position = this.holder.getAdapterPosition();
        final PdfListAdapter pdfAdapter = this.presenter;

        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        popup.inflate(R.menu.popup_more);
        popup.setOnMenuItemClickListener(new AllPdfMenuItemListener(pdfAdapter,fragment,position));
        MenuPopupHelper popupHelper = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popup.getMenu(), v);
        popupHelper.setForceShowIcon(true);
        popupHelper.setGravity(Gravity.END);
        popupHelper.show();
    }
}
