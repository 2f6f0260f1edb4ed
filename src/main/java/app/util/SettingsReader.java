/*
 * Static lookups on a context's resources, display metrics and configuration, plus the public
 * storage folder path.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

public class SettingsReader {

    public static int getResourceId(String name, String type, Context context) {
        // getIdentifier gives 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest; e.g. 3 dp at density 1.5 gives 4.5 + 0.5,
        // so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean useDotIndicator(Context context) {
        // True unless the device reports no touchscreen.
        return context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }

    public static String getDirectoryPath(String name) {
        return Environment.getExternalStoragePublicDirectory(name).getAbsolutePath();
    }
}
