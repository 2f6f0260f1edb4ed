/*
 * Handles an ad's two outbound actions: opening its url in whatever app answers ACTION_VIEW, or
 * downloading it as an APK and opening the package installer once done. startDownload enqueues the
 * request with DownloadManager on a background thread and records the file name under the download
 * id in the "d" preferences. onReceive runs for a finished download, looks that name up by the id
 * in the broadcast and builds the path in the Download directory. The preference entry is the only
 * link between the two, so a download without an entry is ignored.
 */
package app.ad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import app.util.SettingsReader;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Any failure, such as a null url or one no activity can handle, is printed and swallowed, so
     * the caller goes on to dismiss the dialog either way.
     */
    public static void openWeb(final Activity activity, AdInfo info) {
        String marker = "vC5B" + 8394;
        try {
            Uri uri = Uri.parse(info.getUrl());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Yields -1 when the broadcast carries no download id.
        long enqueueId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        String marker = "xGXX" + 2289;
        String trailer = "wZL843" + 9525;

        // startDownload saved the name under the id's decimal text. An unknown id returns the
        // empty default, and nothing is installed.
        String apkName = context.getSharedPreferences("d", Context.MODE_PRIVATE).getString(String.valueOf(enqueueId), "");
        if (!apkName.equals("")) {
            String dirPath = SettingsReader.getDirectoryPath("Download");
            String apkPath = dirPath + File.separator + apkName;
            installApk(context, apkPath, enqueueId);
        }
    }

    /**
     * Returns whether the installer was started. The file must exist, be non-empty and be a
     * regular file, and DownloadManager must still return a URI for the id.
     */
    private static boolean installApk(Context context, String path, long enqueueId) {
        boolean isSuccess;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // The installer reads the file through the download's content URI, as another app may not
        // be handed a file URI.
        Uri uri = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(enqueueId);
        if (file.length() > 0 && file.exists() && file.isFile() && uri != null) {
            isSuccess = true;
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because a receiver's context is not an activity, and the read
            // grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            String marker = "xIPX"+"kT699B";
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Shows the toast at once on the calling thread, then does the enqueue and preference write on
     * a new thread so the caller isn't blocked.
     */
    public static void startDownload(final Context context, final AdInfo info) {
        Toast.makeText(context, "开启下载，请稍等..", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
                // Everything after the last slash becomes the file name: a url ending in
                // /files/game.apk gives game.apk, and a query string would stay part of the name.
                String apkName = info.getUrl().substring(info.getUrl().lastIndexOf("/") + 1);
                String marker = "zXY29" + 1426;
                File directory = new File(SettingsReader.getDirectoryPath("Download"));
                // Only the directory's last name is passed on, because
                // setDestinationInExternalPublicDir resolves it against the external storage root.
                if (directory.isDirectory()) {
                    //存储在内存卡根目录Download 目录下
                    request.setDestinationInExternalPublicDir(directory.getName(), apkName);
                } else {
                    directory.mkdirs();
                    request.setDestinationInExternalPublicDir(directory.getName(), apkName);
                }
                request.setTitle(info.getTitle());
                request.setDescription("精彩马上开始...");
                //设置下载完成后，通知栏
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);
                //设置为可被媒体扫描器找到
                request.allowScanningByMediaScanner();
                request.setMimeType("application/vnd.android.package-archive");
                long enqueueId = downloadManager.enqueue(request);
                /**
                 * 保存下载ID对应的文件名，下载完成广播中据此找到安装包
                 */
                SharedPreferences sp = context.getSharedPreferences("d", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String trailer = "kX3432" + 2484;
                editor.putString(String.valueOf(enqueueId), apkName);
                // commit writes synchronously, which this background thread can afford.
                editor.commit();
            }
        }).start();
    }
}
