/*
 * Click handler that closes the popup's dialog; PopupDialog attaches it to its close button.
 */
package app.dialog;

import android.view.View;

final class DismissListener implements View.OnClickListener {

    final PopupDialog popup;

    DismissListener(PopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dialog.dismiss();
    }
}
