package ws.garvilor.jca0mj;

import android.app.Application;
import android.os.StrictMode;

/**
 * The application as the platform starts it for an app that targets API 24 or later: a file URI
 * handed to another app throws FileUriExposedException. Named in robolectric.properties.
 */
public class PlatformApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
				.penaltyDeathOnFileUriExposure().build());
	}
}
