/*
 * Turns a horizontal swipe on a view into a page change of the popup. The down event stores the
 * start point in the popup's fields, and the up event compares it with the end point stored there.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class TouchListener implements View.OnTouchListener {

    final PopupDialog popup;

    TouchListener(PopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            popup.touchStartX = event.getX();
            popup.touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            popup.touchEndX = event.getX();
            popup.touchEndY = event.getY();
            float dx = popup.touchEndX - popup.touchStartX;
            float dy = popup.touchEndY - popup.touchStartY;
            // Only a mostly sideways move longer than the system touch slop counts; e.g. dx -120
            // with dy 30 is a leftward swipe and goes to the next page.
            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                popup.switchPage(dx < 0 ? PopupDialog.NEXT_DIRECTION : PopupDialog.PREV_DIRECTION);
            }
        }
        // Every event is consumed, so the view's own touch handling never runs.
        return true;
    }
}
