package ws.garvilor.jca0mj;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Each preference writes its own key in the default SharedPreferences, which
 * AMain and ASearch read.
 */
public class APreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
