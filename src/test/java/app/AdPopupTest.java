/*
 * Drives PopupDialog under Robolectric with AdInfo objects built from small PNG files in a
 * temporary folder, then checks the dialog's views, paging, buttons and the download-complete
 * receiver. Each test builds an ad with ad() and shows it through show(), which idles the main
 * looper before returning the latest dialog. Views are then inspected by resource id. Image
 * loading and download bookkeeping can finish after the click that starts them, so waitFor polls a
 * condition while idling the looper. The enqueue test and the receiver test both use the "d"
 * SharedPreferences file, which maps a download id, as a string, to a file name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ad.AdInfo;
import app.dialog.PopupDialog;
import app.util.SettingsReader;
import ws.garvilor.jca0mj.R;

@RunWith(RobolectricTestRunner.class)
public class AdPopupTest {

    /**
     * Gives each test a fresh folder that is removed afterwards, so image and APK files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per method, so each test gets its own resumed activity to
     * host the popup and read preferences and started intents from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AdInfo ad(int type, String url, int images) throws Exception {
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            // newFile fails if the name already exists, so ad() can be called only once per test
            // with images above zero; the names img0, img1, ... are unique within one call.
            File png = tmp.newFile("img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Writes a real 4x4 PNG so the dialog's image loading decodes an actual bitmap.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            imgs.add("file://" + png.getAbsolutePath());
        }
        AdInfo info = new AdInfo();
        info.setType(type);
        info.setTitle("Ad title");
        info.setUrl(url);
        info.setImgs(imgs);
        return info;
    }

    /**
     * setCompact must be called before showDialog for the margins to change. The looper is idled
     * so posted layout work runs. The result is null when no dialog was shown, which the type-0
     * test relies on.
     */
    private Dialog show(AdInfo info, boolean compact) {
        PopupDialog popup = new PopupDialog(activity, info);
        if (compact) {
            popup.setCompact();
        }
        popup.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
        // callbacks posted by background work get to run; the final assert makes a timeout fail
        // the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Index of the one dot showing the current-dot drawable; all others show the other one. */
    private static int currentDot(Dialog dialog) {
        LinearLayout dots = dialog.findViewById(R.id.dotlayout);
        int current = -1;
        // Returns -1 when no dot is current.
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.sfhy8) {
                // Fails if a second dot also shows R.drawable.sfhy8, so exactly one dot may be
                // current.
                assertEquals(-1, current);
                current = i;
            } else {
                assertEquals(R.drawable.v5i6v, res);
            }
        }
        return current;
    }

    private static void swipe(View view, float fromX, float toX, float dy) {
        // Both events share the down time t; the up event comes 100 ms later with no move events
        // between, so only the start and end points count. The y coordinate shifts by dy.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100 + dy, 0));
    }

    /** Delivers the broadcast to the receivers the manifest registers for it, as the system does. */
    private static void downloadComplete(Context app, long id) throws Exception {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must answer the action, so get(0) is the app's own
        // receiver.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    @Test
    public void type1AdShowsTitleFirstImageAndDotsAndCloses() throws Exception {
        Dialog dialog = show(ad(1, "http://127.0.0.1/app.apk", 3), false);

        assertTrue(dialog.isShowing());
        assertEquals("Ad title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ImageView image = dialog.findViewById(R.id.image);
        // Waits until the image view holds a decoded bitmap rather than R.drawable.j7u15w, meaning
        // the first file was loaded.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.j7u15w);
        assertEquals(0, currentDot(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dotlayout).getVisibility());
        // The default qualifiers report a touch screen, so the left button stays hidden and the
        // dots are used instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.left).getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.layout).getLayoutParams();
        // A non-compact dialog keeps a 5 dp left margin, converted to pixels the same way the app
        // converts it; compactDropsTheMargins expects 0.
        assertEquals(SettingsReader.dpToPx(activity, 5), params.leftMargin);

        // The close button dismisses the dialog directly, with no looper idle needed.
        dialog.findViewById(R.id.dclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void compactDropsTheMargins() throws Exception {
        Dialog dialog = show(ad(2, "http://127.0.0.1/", 1), true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.layout).getLayoutParams();
        assertEquals(0, params.leftMargin);
    }

    @Test
    public void horizontalSwipesPageWithinBounds() throws Exception {
        Dialog dialog = show(ad(2, "http://127.0.0.1/", 3), false);
        View image = dialog.findViewById(R.id.image);

        // A 50 px horizontal move paired with a 200 px vertical drift leaves the page at 0.
        swipe(image, 150, 100, 200);
        assertEquals(0, currentDot(dialog));
        // A 250 px leftward move with little drift advances one page.
        swipe(image, 300, 50, 20);
        assertEquals(1, currentDot(dialog));
        // From page 1, two more forward swipes reach the last of three pages and stay there, so
        // paging stops at index 2.
        swipe(image, 300, 50, 0);
        swipe(image, 300, 50, 0);
        assertEquals(2, currentDot(dialog));
        // A rightward swipe goes back one page, from 2 to 1.
        swipe(image, 50, 300, 0);
        assertEquals(1, currentDot(dialog));
    }

    /**
     * The "notouch" qualifier reports no touch screen, so the dialog shows the prev/next buttons
     * and hides the dots.
     */
    @Test
    @Config(qualifiers = "notouch")
    public void withoutTouchScreenPrevAndNextButtonsPage() throws Exception {
        Dialog dialog = show(ad(2, "http://127.0.0.1/", 2), false);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dotlayout).getVisibility());

        dialog.findViewById(R.id.right).performClick();
        assertEquals(1, currentDot(dialog));
        // Two left clicks from page 1 end at 0, so the buttons also stop at the first page.
        // currentDot still reads the hidden dot row.
        dialog.findViewById(R.id.left).performClick();
        dialog.findViewById(R.id.left).performClick();
        assertEquals(0, currentDot(dialog));
    }

    @Test
    public void type1ButtonEnqueuesDownloadIntoDownloadFolder() throws Exception {
        Dialog dialog = show(ad(1, "http://127.0.0.1/files/game.apk", 1), false);
        dialog.findViewById(R.id.dowb).performClick();
        // Pressing the action button of a type-1 ad dismisses the dialog as well as starting the
        // download.
        assertFalse(dialog.isShowing());

        SharedPreferences saved = activity.getSharedPreferences("d", Context.MODE_PRIVATE);
        // The preference entry is written after the click returns, so the test polls until exactly
        // one entry exists.
        waitFor(() -> saved.getAll().size() == 1);
        String id = saved.getAll().keySet().iterator().next();
        // The saved value is the last path segment of the ad URL: /files/game.apk gives game.apk.
        assertEquals("game.apk", saved.getString(id, ""));
        // The preference key is the DownloadManager id, so parsing it finds the request that was
        // enqueued.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(Long.parseLong(id));
        assertEquals(new File(SettingsReader.getDirectoryPath("Download"), "game.apk").getAbsolutePath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void type2ButtonOpensTheUrl() throws Exception {
        // A type-2 ad's button opens its url in a viewer instead of downloading it.
        show(ad(2, "http://127.0.0.1/page", 1), false).findViewById(R.id.dowb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/page", intent.getDataString());
    }

    @Test
    public void downloadCompleteInstallsSavedApkWhenPresent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(SettingsReader.getDirectoryPath("Download"), "game.apk");
        // A one-byte file is enough for the receiver to see the APK as present.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/game.apk")));
        // The shadow request is marked successful as the system would mark a finished download.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getSharedPreferences("d", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(id), "game.apk").putString("8", "missing.apk").commit();

        downloadComplete(app, id);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // The install intent uses the content URI DownloadManager reports for the id, with a read
        // grant and the APK MIME type.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Id 8 names missing.apk, which is not on disk and was never enqueued, so no activity is
        // started.
        downloadComplete(app, 8);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void type0RequestsTheUrlWithoutDialog() throws Exception {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The queue holds one request; a second hit would make add throw inside the handler.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The declared length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/click?id=3";
            // A type-0 ad shows no dialog at all, but still sends a GET for its URL with the path
            // and query unchanged.
            assertNull(show(ad(0, url, 0), false));
            assertEquals("GET /click?id=3", requests.poll(5, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
