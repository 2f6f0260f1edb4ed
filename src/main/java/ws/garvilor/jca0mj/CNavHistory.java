/*
 * Records a file and the scroll state of a list view and a grid view at construction time, for
 * later reading through the getters.
 */
package ws.garvilor.jca0mj;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

public class CNavHistory {
	private CFile	mFile;
	private int		mListPosition, mListOffset;
	private int		mGridPosition, mGridOffset;

	/**
	 * The offset is the pixel top of the first visible child, or 0 when there is no child. A null
	 * view leaves its pair at 0, and a null file leaves getFile returning null.
	 */
	public CNavHistory(CFile file, ListView lv, GridView gv) {
		if (file != null) {
			mFile = file;
		}
		if (lv != null) {
			mListPosition = lv.getFirstVisiblePosition();
			View v = lv.getChildAt(0);
			mListOffset = (v == null) ? 0 : v.getTop();
		}
		if (gv != null) {
			mGridPosition = gv.getFirstVisiblePosition();
			View v = gv.getChildAt(0);
			mGridOffset = (v == null) ? 0 : v.getTop();
		}
	}

	public CFile getFile() {
		return mFile;
	}

	public int getGridOffset() {
		return mGridOffset;
	}

	public int getGridPosition() {
		return mGridPosition;
	}

	public int getListOffset() {
		return mListOffset;
	}

	public int getListPosition() {
		return mListPosition;
	}
}
