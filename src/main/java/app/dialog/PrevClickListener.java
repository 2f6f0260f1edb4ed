/*
 * Click handler for the popup's left arrow. It pages back one image through switchPage and stays
 * on the first image when already there.
 */
package app.dialog;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {

    final PopupDialog popup;

    PrevClickListener(PopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.switchPage(PopupDialog.PREV_DIRECTION);
    }
}
