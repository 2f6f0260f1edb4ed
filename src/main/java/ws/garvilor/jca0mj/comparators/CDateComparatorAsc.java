/*
 * Folders first, then by last-modified time, oldest first, with the name breaking ties.
 */
package ws.garvilor.jca0mj.comparators;

import java.io.File;

public class CDateComparatorAsc extends CDirAlphaComparatorAsc {
	public CDateComparatorAsc() {
		this(false);
	}

	CDateComparatorAsc(boolean descending) {
		super(descending);
	}

	@Override
	int compareKey(File lhs, File rhs) {
		return Long.compare(lhs.lastModified(), rhs.lastModified());
	}
}
