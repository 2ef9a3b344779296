package app.history;

import android.view.Gravity;
import android.view.View;

import c.b.p.i.l;
import c.b.q.n0;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.ui.RecentPdfFragment;

public class MoreMenuClickListener implements View.OnClickListener {
    public final PdfListFragment adapter;
    public final PdfListFragment.HistoryViewHolder holder;

    public MoreMenuClickListener(PdfListFragment adapter, PdfListFragment.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RecentPdfFragment fragment = this.adapter.fragment;
        // The position is taken when the icon is clicked and later indexes adapter.items, so it
        // must still be valid when a menu item is chosen.
        int position = this.holder.e();
        final PdfListFragment pdfAdapter = this.adapter;

        n0 popupMenu = new n0(fragment.getActivity(), v);
        popupMenu.a(R.menu.popup_more);
        popupMenu.e = new MoreMenuItemListener(pdfAdapter,fragment,position);
        l popupHelper = new l(fragment.getActivity(), popupMenu.b, v);
        popupHelper.d(true);
        // The popup uses R.menu.popup_more and is anchored to the tapped view at end gravity.
        popupHelper.g = Gravity.END;
        popupHelper.f();
    }
}
