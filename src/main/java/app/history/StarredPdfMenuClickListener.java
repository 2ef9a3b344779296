package app.history;

import android.view.View;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

/**
 * Opens the overflow popup for one starred file, anchored to the tapped view.
 */
public class StarredPdfMenuClickListener implements View.OnClickListener {

    public final StarredPdfAdapter owner;
    public final StarredPdfAdapter.StarredViewHolder holder;

    public StarredPdfMenuClickListener(StarredPdfAdapter owner, StarredPdfAdapter.StarredViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        StarredPDFActivity activity = this.owner.activity;
        int position = this.holder.e();
        StarredPdfAdapter recyclerAdapter = this.owner;
        c.b.q.n0 popupMenu = new c.b.q.n0(activity, (View)v);
        popupMenu.a(R.menu.popup_more);
        // The position is captured now and used when an item is picked, so files must not shift
        // while the popup is open.
        popupMenu.e = new StarredPopupMenuListener(recyclerAdapter, activity, position);
        c.b.p.i.l menuHelper = new c.b.p.i.l(activity, popupMenu.b, (View)v);
        menuHelper.d(true);
        menuHelper.g = 8388613; // Gravity.END
        menuHelper.f();
    }
}
