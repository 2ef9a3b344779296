/*
 * Opens the overflow popup for one starred row, anchored on the tapped view.
 * StarredPopupMenuListener handles its items for the row's position at the moment of the tap.
 */
package app.history;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.pelvivik.pdfconverter.pdfeditor.R;
import com.pelvivik.pdfconverter.pdfeditor.StarredPDFActivity;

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
        int position = this.holder.getAdapterPosition();
        StarredPdfAdapter recyclerAdapter = this.owner;
        PopupMenu popupMenu = new PopupMenu(activity, (View)v);
        popupMenu.inflate(R.menu.popup_more);
        popupMenu.setOnMenuItemClickListener(new StarredPopupMenuListener(recyclerAdapter, activity, position));
        // The popup is shown through MenuPopupHelper over the same menu instead of
        // popupMenu.show(), so icons can be forced on and the menu aligned to the anchor's end
        // edge. This needs getMenu() to return a MenuBuilder.
        MenuPopupHelper menuHelper = new MenuPopupHelper(activity, (MenuBuilder) popupMenu.getMenu(), (View)v);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }
}
