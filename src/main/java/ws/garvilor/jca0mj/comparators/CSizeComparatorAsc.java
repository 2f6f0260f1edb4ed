/*
 * Folders first, then by length, smallest first, with the name breaking ties.
 */
package ws.garvilor.jca0mj.comparators;

import java.io.File;

public class CSizeComparatorAsc extends CDirAlphaComparatorAsc {
	public CSizeComparatorAsc() {
		this(false);
	}

	CSizeComparatorAsc(boolean descending) {
		super(descending);
	}

	@Override
	int compareKey(File lhs, File rhs) {
		return Long.compare(lhs.length(), rhs.length());
	}
}
