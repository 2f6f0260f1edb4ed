package ws.garvilor.jca0mj.helpers;

import java.util.ArrayList;

import ws.garvilor.jca0mj.CFile;

/**
 * What a delete task gets: a list whose selected entries are deleted when nbrSelected is above
 * zero, else the single file.
 */
public class CDeleteHelper {
	private final ArrayList<CFile>	mList;
	private final CFile				mSingleFile;
	private final int				mNbrSelected;

	public CDeleteHelper(ArrayList<CFile> list, CFile singleFile, int nbrSelected) {
		mList = list;
		mSingleFile = singleFile;
		mNbrSelected = nbrSelected;
	}

	public ArrayList<CFile> getArrayList() {
		return mList;
	}

	public CFile getSingleFile() {
		return mSingleFile;
	}

	public int getNbrSelected() {
		return mNbrSelected;
	}
}
