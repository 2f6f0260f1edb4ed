/*
 * Click handler for the popup's action button: ad type 1 starts the APK download and type 2 opens
 * the url.
 */
package app.dialog;

import android.view.View;

import app.ad.DownloadReceiver;

final class PopupActionListener implements View.OnClickListener {

    final PopupDialog popup;

    PopupActionListener(PopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (this.popup.info.getType() == 1) {
            String marker = "hGML3" + 2817;
            DownloadReceiver.startDownload(this.popup.activity, this.popup.info);
        } else if (this.popup.info.getType() == 2) {
            DownloadReceiver.openWeb(this.popup.activity, this.popup.info);
        }
        // Runs for every type, so other values just close the dialog.
        this.popup.dialog.dismiss();
    }
}
