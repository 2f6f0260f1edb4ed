/*
 * Builds and shows a modal ad dialog that pages through the ad's images, unless the ad's type is
 * 0, in which case AdLauncher takes the ad and no dialog appears. showDialog inflates the layout
 * by resource names looked up at run time, wires the close, action, arrow and touch listeners, and
 * builds one dot per image. switchPage then moves the current index one step, loads that image and
 * highlights its dot. The listener classes hold this object and reach into its dialog, activity,
 * info and switchPage, so showDialog must run before any of them fires.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.AdInfo;
import app.util.AdLauncher;
import app.util.ImageHelper;
import app.util.SettingsReader;

public final class PopupDialog {
    /**
     * Direction codes for switchPage: PREV moves the index back, and any other value moves it
     * forward.
     */
    static int PREV_DIRECTION = 1;
    static int NEXT_DIRECTION = -1;
    Dialog dialog;
    private ImageView[] dots;
    private ImageView imageView;
    private int position;
    /**
     * Index into the ad's image list, which switchPage keeps between 0 and size minus one;
     * position is derived from it.
     */
    private int currentIndex;
    Activity activity;
    AdInfo info;
    float touchStartX, touchStartY, touchEndX, touchEndY;

    /**
     * When false, showDialog puts a 5 dp margin around the content layout; setCompact turns that
     * off.
     */
    private boolean compact = false;

    public PopupDialog(Activity activity, AdInfo adInfo) {
        this.currentIndex = 0;
        this.position = 0;
        this.activity = activity;
        this.info = adInfo;
    }

    final void switchPage(int direction) {
        // Resets the image to a fixed drawable before the loader fills in the new one.
        imageView.setImageResource(SettingsReader.getResourceId("j7u15w", "drawable", activity));
        // Stepping clamps rather than wraps: with three images, going back at index 0 stays at 0
        // and going forward at 2 stays at 2.
        if (direction == PREV_DIRECTION) {
            if (currentIndex > 0) {
                --currentIndex;
            }
        } else if (currentIndex < info.getImgs().size() - 1) {
            ++currentIndex;
        }
        // Because currentIndex stays in range, the modulo leaves it unchanged; an empty list would
        // make it divide by zero.
        this.position = this.currentIndex % this.info.getImgs().size();
        ImageHelper.getImageLoader(activity).displayImage(info.getImgs().get(position), imageView);
        // Only the dot at position gets the selected drawable, and every other dot gets the plain
        // one.
        for (int i = 0; i < this.dots.length; i++) {
            if (i == position) {
                this.dots[i].setImageResource(SettingsReader.getResourceId("sfhy8", "drawable", activity));
            } else {
                this.dots[i].setImageResource(SettingsReader.getResourceId("v5i6v", "drawable", activity));
            }
        }
    }

    public final void setCompact() {
        this.compact = true;
    }

    public final void showDialog() {
        // Type 0 skips the dialog entirely and hands the ad to AdLauncher.
        if (info.getType() == 0) {
            String marker = "aRY4" + 7805;
            AdLauncher.launch(info);
        } else {
            // Resets the indexes so that reopening starts again on the first image.
            currentIndex = 0;
            position = 0;
            dialog = new Dialog(activity, SettingsReader.getResourceId("uuaf", "style", activity));
            dialog.setContentView(SettingsReader.getResourceId("beqn7k", "layout", activity));
            // Touches outside the window do not close it.
            dialog.setCanceledOnTouchOutside(false);

            if (!compact) {
                LinearLayout layout = dialog.findViewById(SettingsReader.getResourceId("layout", "id", activity));
                // The cast assumes the content layout sits in a FrameLayout parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
                int margin = SettingsReader.dpToPx(activity, 5);
                params.setMargins(margin, margin, margin, margin);
                layout.setLayoutParams(params);
            }

            ((TextView) dialog.findViewById(SettingsReader.getResourceId("title", "id", activity))).setText(info.getTitle());
            dialog.findViewById(SettingsReader.getResourceId("dclose", "id", activity)).setOnClickListener(new DismissListener(this));
            Button actionButton = dialog.findViewById(SettingsReader.getResourceId("dowb", "id", activity));
            actionButton.setOnClickListener(new PopupActionListener(this));
            imageView = dialog.findViewById(SettingsReader.getResourceId("image", "id", activity));
            ImageButton prev = dialog.findViewById(SettingsReader.getResourceId("left", "id", activity));
            ImageButton next = dialog.findViewById(SettingsReader.getResourceId("right", "id", activity));
            LinearLayout dotlayout = dialog.findViewById(SettingsReader.getResourceId("dotlayout", "id", activity));

            // A setting decides whether the arrows or the dot row is visible, and both arrows get
            // listeners regardless.
            if (SettingsReader.useDotIndicator(activity)) {
                String marker = "g7KI20" + 6667;
                prev.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                dotlayout.setVisibility(View.VISIBLE);
            } else {
                prev.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                dotlayout.setVisibility(View.GONE);
            }

            prev.setOnClickListener(new PrevClickListener(this));
            next.setOnClickListener(new NextClickListener(this));
            // One dot per image, the first drawn as selected. The array length must match the
            // image list, since switchPage indexes both.
            dots = new ImageView[info.getImgs().size()];
            LinearLayout.LayoutParams params;
            int size = SettingsReader.dpToPx(activity, 30);
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(activity);
                params = new LinearLayout.LayoutParams(size, size);
                dots[i].setLayoutParams(params);
                if (i == 0) {
                    dots[i].setImageResource(SettingsReader.getResourceId("sfhy8", "drawable", activity));
                } else {
                    dots[i].setImageResource(SettingsReader.getResourceId("v5i6v", "drawable", activity));
                }
                dotlayout.addView(dots[i]);
            }

            imageView.setOnTouchListener(new TouchListener(this));

            // Going back from index 0 stays at 0, so this call just loads the first image and
            // marks its dot.
            switchPage(PREV_DIRECTION);
            // A failure to show, such as when the activity's window is gone, is printed and
            // ignored.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
