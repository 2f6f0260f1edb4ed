/*
 * Folders first, then by the text after the last dot, ignoring case, then by name; each file is
 * wrapped in a CFile to reach getExtension.
 */
package ws.garvilor.jca0mj.comparators;

import java.io.File;

import ws.garvilor.jca0mj.CFile;

public class CTypeComparatorAsc extends CDirAlphaComparatorAsc {
	public CTypeComparatorAsc() {
		this(false);
	}

	CTypeComparatorAsc(boolean descending) {
		super(descending);
	}

	@Override
	int compareKey(File lhs, File rhs) {
		return new CFile(lhs.getPath()).getExtension().compareToIgnoreCase(
				new CFile(rhs.getPath()).getExtension());
	}
}
