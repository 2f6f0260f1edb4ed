package ws.garvilor.jca0mj.helpers;

import java.util.ArrayList;

import ws.garvilor.jca0mj.CFile;

/**
 * What a search task gets: where and what to search, how to sort, and the list that receives the
 * results.
 */
public class CSearchHelper {
	private final ArrayList<CFile>	mSearchResult;
	private final String			mSearchPath;
	private final String			mSearchQuery;
	private final int				mSortMode;
	private final boolean			mUseRoot;

	public CSearchHelper(ArrayList<CFile> searchResult, String searchPath,
			String searchQuery, int sortMode, boolean useRoot) {
		mSearchResult = searchResult;
		mSearchPath = searchPath;
		mSearchQuery = searchQuery;
		mSortMode = sortMode;
		mUseRoot = useRoot;
	}

	public ArrayList<CFile> getSearchResult() {
		return mSearchResult;
	}

	public String getSearchPath() {
		return mSearchPath;
	}

	public String getSearchQuery() {
		return mSearchQuery;
	}

	public int getSortMode() {
		return mSortMode;
	}

	public boolean getUseRoot() {
		return mUseRoot;
	}
}
