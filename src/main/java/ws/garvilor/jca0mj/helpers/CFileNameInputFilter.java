package ws.garvilor.jca0mj.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the characters that a file name can't hold: / \ : * ? " < > |
 */
public class CFileNameInputFilter implements InputFilter {
	private static final String	FORBIDDEN	= "/\\:*?\"<>|";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (FORBIDDEN.indexOf(source.charAt(i)) < 0) {
				kept.append(source.charAt(i));
			}
		}
		// null keeps the input as it is
		return (kept.length() == end - start) ? null : kept;
	}
}
