package ws.garvilor.jca0mj.comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Folders before files, then by name, ignoring case. The other comparators of this package change
 * only the key that follows the folders-first rule, and the direction.
 */
public class CDirAlphaComparatorAsc implements Comparator<File> {
	private final boolean	mDescending;

	public CDirAlphaComparatorAsc() {
		this(false);
	}

	CDirAlphaComparatorAsc(boolean descending) {
		mDescending = descending;
	}

	/**
	 * The key of this order. Equal keys fall back to the name.
	 */
	int compareKey(File lhs, File rhs) {
		return 0;
	}

	@Override
	public final int compare(File lhs, File rhs) {
		if (lhs.isDirectory() != rhs.isDirectory()) {
			return lhs.isDirectory() ? -1 : 1;
		}
		int result = compareKey(lhs, rhs);
		if (result == 0) {
			result = lhs.getName().compareToIgnoreCase(rhs.getName());
		}
		return mDescending ? -result : result;
	}
}
