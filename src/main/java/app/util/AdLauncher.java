/*
 * Requests an ad's URL on a new thread and reads the whole response, throwing the bytes away, so
 * only the request itself has an effect. Any failure is printed and otherwise ignored.
 */
package app.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.AdInfo;

public class AdLauncher {

    public static void launch(final AdInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    connection.setRequestMethod("GET");
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    // Drains the body in 1024-byte chunks before closing.
                    while (in.read(buffer) != -1) {
                    }
                    in.close();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
