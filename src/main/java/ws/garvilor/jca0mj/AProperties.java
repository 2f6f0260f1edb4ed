/*
 * Reads the path from the launching intent, builds a CFile for it and fills the layout once in
 * onCreate; the close button only finishes the activity.
 */
package ws.garvilor.jca0mj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows name, path, size and date, and permissions of the entry named by the CURRENT_FILE extra.
 */
public class AProperties extends Activity {

	private final View.OnClickListener btnPropertiesClose_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CUtils.switchTheme(this);
		setContentView(R.layout.properties);
		// CFile passes the path to File, which throws NullPointerException when the extra is
		// absent.
		CFile file = new CFile(getIntent().getStringExtra("CURRENT_FILE"));

		((TextView) findViewById(R.id.tvPropertiesName)).setText(file.getName());
		((TextView) findViewById(R.id.tvPropertiesPath)).setText(file.getParent());
		((TextView) findViewById(R.id.tvPropertiesSize)).setText(file
				.getDisplaySizeDate().replace("<files>", getString(R.string.s_files)));
		CFilePermissions permissions = file.getPermissions();
		// Null when the file system can't report POSIX flags, and the field then keeps its layout
		// text.
		if (permissions != null) {
			((TextView) findViewById(R.id.tvPropertiesPermissions))
					.setText(permissions.getPermissionString() + " ("
							+ permissions.getOctalPermissions() + ")");
		}
		Button btnClose = findViewById(R.id.btnPropertiesClose);
		btnClose.setOnClickListener(btnPropertiesClose_OnClick);
	}
}
