/*
 * Forwards a click on its view to the popup as a move to the next page.
 */
package app.dialog;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    final PopupDialog popup;

    NextClickListener(PopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.switchPage(PopupDialog.NEXT_DIRECTION);
    }
}
