package ws.garvilor.jca0mj;

import java.util.ArrayList;

/**
 * The files held for a later copy or move.
 */
public class CClipboard {
	private final ArrayList<CFile>	mFiles	= new ArrayList<CFile>();

	public int length() {
		return mFiles.size();
	}
}
