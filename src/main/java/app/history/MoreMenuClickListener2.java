package app.history;

import android.view.Gravity;
import android.view.View;

import c.b.p.i.l;
import c.b.q.n0;

import com.pelvivik.pdfconverter.pdfeditor.R;

import app.pdf.ui.AllPdfFragment;

public class MoreMenuClickListener2 implements View.OnClickListener {
    public final PdfListAdapter presenter;
    public final PdfListAdapter.PdfViewHolder holder;

    public MoreMenuClickListener2(PdfListAdapter presenter, PdfListAdapter.PdfViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AllPdfFragment fragment = this.presenter.fragment;
        // The position is taken at click time and later indexes presenter.items, so it must still
        // be valid when a menu item is chosen.
        int position = this.holder.e();
        final PdfListAdapter pdfAdapter = this.presenter;

        n0 popup = new n0(fragment.getActivity(), v);
        popup.a(R.menu.popup_more);
        popup.e = new ArchiveMenuItemListener(pdfAdapter,fragment,position);
        l popupHelper = new l(fragment.getActivity(), popup.b, v);
        popupHelper.d(true);
        popupHelper.g = Gravity.END;
        // The popup uses R.menu.popup_more and is anchored to the tapped view at end gravity.
        popupHelper.f();
    }
}
