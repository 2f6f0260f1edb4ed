package ws.garvilor.jca0mj;

import android.app.Activity;
import android.preference.PreferenceManager;

public class CUtils {
	/**
	 * Applies the theme preference: "1" dark, "2" light. Call it before setContentView.
	 */
	public static void switchTheme(Activity activity) {
		String theme = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(activity.getString(R.string.p_key_theme), "1");
		if (theme.equals("2")) {
			activity.setTheme(R.style.ThemeLight);
		} else {
			activity.setTheme(R.style.ThemeDark);
		}
	}
}
