/*
 * Opens the overflow popup for one row of the recent list and hands its items to
 * MoreMenuItemListener with the row's position. The popup is inflated from R.menu.popup_more and
 * shown through MenuPopupHelper, so icons are forced visible and the menu aligns to the end of the
 * tapped view.
 */
package app.history;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.ui.RecentPdfFragment;

public class MoreMenuClickListener implements View.OnClickListener {
    public final RecentPdfAdapter adapter;
    public final RecentPdfAdapter.HistoryViewHolder holder;

    public MoreMenuClickListener(RecentPdfAdapter adapter, RecentPdfAdapter.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RecentPdfFragment fragment = this.adapter.fragment;
        // The position is read at tap time, and MoreMenuItemListener keeps it until an item is
        // picked. It indexes adapter.items in every branch.
        int position = this.holder.getAdapterPosition();
        final RecentPdfAdapter pdfAdapter = this.adapter;

        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
        popupMenu.inflate(R.menu.popup_more);
        popupMenu.setOnMenuItemClickListener(new MoreMenuItemListener(pdfAdapter,fragment,position));
        MenuPopupHelper popupHelper = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popupMenu.getMenu(), v);
        popupHelper.setForceShowIcon(true);
        popupHelper.setGravity(Gravity.END);
        popupHelper.show();
    }
}
