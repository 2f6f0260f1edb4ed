/*
 * Searches a directory tree for entries whose names contain a query and lists the matches so the
 * user can open, delete, rename, send or inspect them. onCreate takes the path and query from the
 * launching intent and calls doSearch. doSearch runs asyncSearch in the background, which walks
 * the tree or runs find in a root shell, sorts by the stored sort mode and copies the matches into
 * the static mSearchResult list. The list adapter and every action handler read that shared list,
 * and each delete or rename runs doSearch again so the list is rebuilt from disk. Static fields
 * hold the adapter, the action bar and its buttons, so the static showActionBar can be called
 * without an instance.
 */
package ws.garvilor.jca0mj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import ws.garvilor.jca0mj.comparators.CDateComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDateComparatorDesc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorDesc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorDesc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorDesc;
import ws.garvilor.jca0mj.helpers.CDeleteHelper;
import ws.garvilor.jca0mj.helpers.CFileNameInputFilter;
import ws.garvilor.jca0mj.helpers.CSearchHelper;

public class ASearch extends Activity {

	private Context mCntxt;
	private boolean mUseRoot = false;
	/**
	 * Shared result list behind the adapter and every handler. doSearch replaces it with a new
	 * empty list before each search, so it holds nothing until the background task adds its
	 * results.
	 */
	private static ArrayList<CFile> mSearchResult;
	/**
	 * Built anew in asyncSearch.onPostExecute after each search, so any earlier adapter is dropped
	 * together with the old result list.
	 */
	private static CFileAdapter fileAdapter;
	private ListView lvSearch;
	private TextView tvNoResult;
	private TextView tvSearchQuery;
	private TextView tvSearchLocation;
	private ImageButton btnSort;
	private ImageButton btnSelect;
	/**
	 * These action buttons are static so the static setActionBarButtons can change their
	 * visibility.
	 */
	private static ImageButton btnSearchDelete;
	private static ImageButton btnSearchRename;
	private static ImageButton btnSearchSend;
	private static ImageButton btnSearchProperties;

	private static LinearLayout actionBar;

	private CFile.eIconSize mIconSize = CFile.eIconSize.SMALL;
	/**
	 * The value 1 selects the dark icon set in getPreferences; any other value selects the light
	 * set.
	 */
	private int mTheme = 1;
	private boolean mShowThumbnails = false;
	/**
	 * Values 1 to 8 pick one of the eight comparators in asyncSearch.doInBackground; any other
	 * value falls back to name ascending.
	 */
	private int mSortMode;
	private int mSelectionBoxSide;
	private String mQuery;
	private String mSearchPath;

	private Resources mRes;
	private ProgressDialog mPdSearch;

	private static Activity mActivity;
	private CClipboard clipboard;
	private Button btnTitle;

	private Comparator<File> byDirThenAlphaAsc;
	private Comparator<File> byDirThenSizeAsc;
	private Comparator<File> byDirThenTypeAsc;
	private Comparator<File> byDirThenDateAsc;
	private Comparator<File> byDirThenAlphaDesc;
	private Comparator<File> byDirThenSizeDesc;
	private Comparator<File> byDirThenTypeDesc;
	private Comparator<File> byDirThenDateDesc;
	/**
	 * Set to "/" in onCreate; doSearch compares the search path with it to decide whether to show
	 * the whole-device warning.
	 */
	private CFile rootFile;

	/**
	 * Shared by all four action buttons; a long press shows the button's content description as a
	 * short toast and consumes the event.
	 */
	private final View.OnLongClickListener actionButton_OnLongClick = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			Toast.makeText(ASearch.this, v.getContentDescription(),
					Toast.LENGTH_SHORT).show();
			return true;
		}
	};

	private final View.OnClickListener btnTitleClose_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Says whether the last press of the select button selected everything.
	 * asyncSearch.onPostExecute resets it to false after each search, so the next press selects
	 * all.
	 */
	private boolean mAllSelected = false;

	/**
	 * Sets every entry to the opposite of the current mAllSelected state, then flips the flag. The
	 * bar is shown only if the adapter reports a selection, so an empty result list leaves it
	 * hidden after either press.
	 */
	private final View.OnClickListener btnSelect_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (mAllSelected) {
				for (int i = 0; i < mSearchResult.size(); i++) {
					mSearchResult.get(i).setSelected(false);
				}
			} else {
				for (int i = 0; i < mSearchResult.size(); i++) {
					mSearchResult.get(i).setSelected(true);
				}
			}
			fileAdapter.notifyDataSetChanged();
			mAllSelected = !mAllSelected;
			showActionBar(mCntxt, fileAdapter.hasSelectedItems());
		}
	};

	/**
	 * PopupMenu needs Honeycomb, so older versions do nothing here; onCreate also hides the button
	 * there. The chosen comparator sorts the shared list in place, and the adapter is told to
	 * redraw. Selection flags move with their entries.
	 */
	private final View.OnClickListener btnSort_OnClick = new View.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				PopupMenu popup = new PopupMenu(ASearch.this, btnSort);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.sort_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.popupSortNameAsc)
							Collections.sort(mSearchResult, byDirThenAlphaAsc);
						if (item.getItemId() == R.id.popupSortTypeAsc)
							Collections.sort(mSearchResult, byDirThenTypeAsc);
						if (item.getItemId() == R.id.popupSortSizeAsc)
							Collections.sort(mSearchResult, byDirThenSizeAsc);
						if (item.getItemId() == R.id.popupSortDateAsc)
							Collections.sort(mSearchResult, byDirThenDateAsc);
						if (item.getItemId() == R.id.popupSortNameDesc)
							Collections.sort(mSearchResult, byDirThenAlphaDesc);
						if (item.getItemId() == R.id.popupSortTypeDesc)
							Collections.sort(mSearchResult, byDirThenTypeDesc);
						if (item.getItemId() == R.id.popupSortSizeDesc)
							Collections.sort(mSearchResult, byDirThenSizeDesc);
						if (item.getItemId() == R.id.popupSortDateDesc)
							Collections.sort(mSearchResult, byDirThenDateDesc);
						
						fileAdapter.notifyDataSetChanged();
						return false;
					}
				});
				popup.show();
			}
		}

	};

	/**
	 * Chooses which actions fit the selection. With more than one entry only delete and send stay,
	 * because rename and properties act on one file. With exactly one, a directory gets every
	 * action but send and a file gets all four. With none, nothing changes, but showActionBar only
	 * calls this while showing the bar.
	 */
	private static void setActionBarButtons() {
		if (fileAdapter.countSelected() > 1) {
			btnSearchDelete.setVisibility(View.VISIBLE);
			btnSearchRename.setVisibility(View.GONE);
			btnSearchSend.setVisibility(View.VISIBLE);
			btnSearchProperties.setVisibility(View.GONE);
		} else if (fileAdapter.countSelected() == 1) {
			CFile selectedFile = getSingleSelectedFile(mSearchResult);
			if (selectedFile != null) {
				if (selectedFile.isDirectory()) {
					btnSearchDelete.setVisibility(View.VISIBLE);
					btnSearchRename.setVisibility(View.VISIBLE);
					btnSearchSend.setVisibility(View.GONE);
					btnSearchProperties.setVisibility(View.VISIBLE);
				} else {
					btnSearchDelete.setVisibility(View.VISIBLE);
					btnSearchRename.setVisibility(View.VISIBLE);
					btnSearchSend.setVisibility(View.VISIBLE);
					btnSearchProperties.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * The buttons are refreshed before the bar is made visible, so it never shows a stale set.
	 * Hiding the bar leaves the buttons as they were.
	 */
	public static void showActionBar(Context cntxt, boolean show) {
		if (show) {
			setActionBarButtons();
			actionBar.setVisibility(View.VISIBLE);
		} else {
			actionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans in list order and stops at the first selected entry, returning a new CFile built from
	 * its absolute path. With none selected it returns null. If three entries are selected, only
	 * the first in list order is returned.
	 */
	static CFile getSingleSelectedFile(ArrayList<CFile> files) {
		boolean found = false;
		int index = 0;
		CFile selectedFile = null;
		while (!found && index < files.size()) {
			CFile file = files.get(index);
			if (file.isSelected()) {
				found = true;
				selectedFile = new CFile(file.getAbsolutePath());
			}
			index++;
		}
		return selectedFile;
	}

	/**
	 * A plain tap opens the entry with its own MIME type. For a directory, openFileAs ends this
	 * activity and hands the path back.
	 */
	private final AdapterView.OnItemClickListener lvSearch_OnClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			CFile selectedFile = new CFile(mSearchResult.get(index)
					.getPath());
			openFileAs(selectedFile, CConstants.eOpenFileType.AUTO);

		}
	};

	/**
	 * Runs deletions off the UI thread. The helper carries either a list with a selected count or
	 * a single file, and the Boolean result tells whether every deletion succeeded.
	 */
	private class deleteSelectedFiles extends
			AsyncTask<CDeleteHelper, Integer, Boolean> {

		private ProgressDialog pdDeleteFiles;

		protected Boolean doInBackground(CDeleteHelper... params) {
			ArrayList<CFile> toBeDeleted = params[0].getArrayList();
			int nbrSelected = params[0].getNbrSelected();
			Boolean allFilesDeleted = true;

			// A positive count deletes each entry flagged as selected, and one failure makes the
			// whole result false. A count of zero uses the single file instead, and a missing
			// single file counts as failure.
			if (nbrSelected > 0) {
				for (int i = 0; i < toBeDeleted.size(); i++) {
					if (toBeDeleted.get(i).isSelected()) {
						if (!toBeDeleted.get(i).deleteFile()) {
							allFilesDeleted = false;
						}
					}
				}
			} else {
				if (params[0].getSingleFile() != null) {
					allFilesDeleted = params[0].getSingleFile().deleteFile();
				} else {
					allFilesDeleted = false;
				}
			}

			return allFilesDeleted;
		}

		/**
		 * The search is run again so deleted entries leave the list. Any exception here is caught
		 * and ignored.
		 */
		protected void onPostExecute(Boolean result) {
			try {
				pdDeleteFiles.dismiss();
				doSearch();
				if (!result)
					Toast.makeText(ASearch.this,
							mRes.getString(R.string.s_notallfilesdeleted),
							Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
			}
		}

		/**
		 * The spinner cannot be cancelled, so the user cannot act on the list while files are
		 * being deleted.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pdDeleteFiles = new ProgressDialog(ASearch.this);
			pdDeleteFiles.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdDeleteFiles.setTitle(mRes.getString(R.string.s_pleasewait));
			pdDeleteFiles.setMessage(mRes
					.getString(R.string.s_deleteselectedfiles));
			pdDeleteFiles.setMax(clipboard.length());
			pdDeleteFiles.setProgress(0);
			pdDeleteFiles.setCancelable(false);
			pdDeleteFiles.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

	}

	private final View.OnClickListener btnSearchDelete_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The count is taken when the button is pressed and passed with a null single file.
			// The helper therefore takes the branch that deletes every entry marked selected in
			// the shared list.
			final int count = fileAdapter.countSelected();
			if (count > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ASearch.this);
				builder.setMessage(
						mRes.getString(R.string.s_confirmdelete))
						.setTitle(mRes.getString(R.string.s_delete)).setIcon(R.drawable.ic_action_warning)
						.setCancelable(false)
						.setPositiveButton(R.string.s_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										CDeleteHelper dh = new CDeleteHelper(
												mSearchResult, null, count);
										new deleteSelectedFiles()
												.execute(dh);
									}
								})
						.setNegativeButton(R.string.s_no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	private final View.OnClickListener btnSearchRename_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The rename button is visible only when exactly one entry is selected, so the first
			// selected entry is the one to rename.
			final CFile selectedFile = getSingleSelectedFile(mSearchResult);
			if (selectedFile != null) {
				// Renaming String
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.inputdialog,
						findViewById(R.id.linearlayoutInputDialog));

				final EditText input = layout.findViewById(R.id.editInput);

				// The input is filtered through CFileNameInputFilter while typing, and the field
				// starts with the current name so the user only edits it.
				CFileNameInputFilter filter = new CFileNameInputFilter();
				input.setFilters(new CFileNameInputFilter[] { filter });

				TextView tvRename = layout.findViewById(R.id.tvRename);
				input.setText(selectedFile.getName());
				tvRename.setText(mRes.getString(R.string.s_rename) + " '"
						+ selectedFile.getName() + "' "
						+ mRes.getString(R.string.s_to) + ":");

				AlertDialog.Builder alert = new AlertDialog.Builder(
						ASearch.this);

				alert.setTitle(mRes.getString(R.string.s_rename));
				alert.setView(layout);
				alert.setPositiveButton(R.string.s_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Surrounding spaces are trimmed. On success the search runs again
								// so the list shows the new name; on failure a long toast is shown
								// and the list is left alone.
								String value = input.getText().toString()
										.trim();
								if (selectedFile.renameFile(value)) {
									doSearch();
								} else {
									Toast.makeText(
											ASearch.this,
											R.string.s_renameerror,
											Toast.LENGTH_LONG).show();
								}
							}
						});

				alert.setNegativeButton(R.string.s_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

				alert.show();
			}
		}
	};

	private final View.OnClickListener btnSearchSend_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Sends the selected entries from the whole result list; sendFile itself skips
			// directories and unreadable files.
			sendFile(mSearchResult);
		}
	};

	private final View.OnClickListener btnSearchProperties_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			CFile selectedFile = getSingleSelectedFile(mSearchResult);
			if (selectedFile != null) {
				// Opens the properties screen for the one selected entry, passing its absolute
				// path under "CURRENT_FILE" and using the request code from AMain.
				Intent intentProperties = new Intent(ASearch.this,
						AProperties.class);
				intentProperties.putExtra("CURRENT_FILE",
						selectedFile.getAbsolutePath());
				startActivityForResult(intentProperties, AMain.REQUEST_PROPERTIES);
			}
		}
	};

	/**
	 * Starts a new search with the current path and query. The query and path are shown in single
	 * quotes. The new empty list is given to the search helper, and onPostExecute shows
	 * mSearchResult, so results appear only through that list.
	 */
	private void doSearch() {
		mSearchResult = new ArrayList<CFile>();
		String searchQuery = "'" + mQuery + "'";
		String searchLocation = "'" + mSearchPath + "'";
		tvSearchQuery.setText(searchQuery);
		tvSearchLocation.setText(searchLocation);

		// Searching from "/" needs confirmation. Declining ends the activity, since there is
		// nothing else to show.
		if (mSearchPath.equals(rootFile.getAbsolutePath())) {
			// Display a warning when searching in /
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					mRes.getString(R.string.s_confirmsearch))
					.setTitle(mRes.getString(R.string.s_searchwarning)).setIcon(R.drawable.ic_action_warning)
					.setCancelable(false)
					.setPositiveButton(R.string.s_search,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									CSearchHelper sh = new CSearchHelper(
											mSearchResult, mSearchPath, mQuery,
											mSortMode, mUseRoot);
									new asyncSearch().execute(sh);
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {

			CSearchHelper sh = new CSearchHelper(mSearchResult, mSearchPath,
					mQuery, mSortMode, mUseRoot);
			new asyncSearch().execute(sh);
		}
	}

	/**
	 * Reads display and search settings. Defaults are large icons, no thumbnails, sort mode 1,
	 * selection box 1, theme 1, no root access, and the external storage directory as the search
	 * path. Numeric settings are stored as strings and parsed. onCreate replaces the path read
	 * here with the intent's path. This must run after btnSelect and btnSort are found, because it
	 * sets their icons.
	 */
	private void getPreferences() {
		mRes = getResources();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean iconLarge = settings.getBoolean(
				mRes.getString(R.string.p_key_iconsize), true);
		mShowThumbnails = settings.getBoolean(
				mRes.getString(R.string.p_key_showthumbnails), false);
		mSortMode = Integer.parseInt(settings.getString(
				mRes.getString(R.string.p_key_sortmode),
				Integer.toString(1)));

		mSearchPath = settings.getString(
				mRes.getString(R.string.p_key_lastsearchpath), Environment
						.getExternalStorageDirectory().getAbsolutePath());
		mSelectionBoxSide = Integer.parseInt(settings.getString(
				mRes.getString(R.string.p_key_selectionbox), Integer.toString(1)));
		mUseRoot = settings.getBoolean(
				mRes.getString(R.string.p_key_rootaccess), false);
		mTheme = Integer.parseInt(settings.getString(
				mRes.getString(R.string.p_key_theme),
				Integer.toString(1)));

		if (!iconLarge)
			mIconSize = CFile.eIconSize.SMALL;
		else
			mIconSize = CFile.eIconSize.LARGE;

		if (mTheme == 1) {
			btnSelect.setImageResource(R.drawable.ic_action_select_dark);
			btnSort.setImageResource(R.drawable.ic_action_sort_dark);
		} else {
			btnSelect.setImageResource(R.drawable.ic_action_select);
			btnSort.setImageResource(R.drawable.ic_action_sort_2);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position indexes the shared result list, and each menu item forces one MIME
		// family on the chosen file.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		CFile selectedFile = new CFile(mSearchResult.get(info.position)
				.getPath());

		if (item.getItemId() == R.id.contextOpenAsText) {
			openFileAs(selectedFile, CConstants.eOpenFileType.TEXT);
		}
		if (item.getItemId() == R.id.contextOpenAsImage) {
			openFileAs(selectedFile, CConstants.eOpenFileType.IMAGE);
		}
		if (item.getItemId() == R.id.contextOpenAsAudio) {
			openFileAs(selectedFile, CConstants.eOpenFileType.AUDIO);
		}
		if (item.getItemId() == R.id.contextOpenAsVideo) {
			openFileAs(selectedFile, CConstants.eOpenFileType.VIDEO);
		}
		return true;
	}

	/**
	 * The order of steps matters here. Views are found before getPreferences sets icons on them.
	 * The comparators exist before doSearch, whose background task sorts with them. rootFile is
	 * set before doSearch compares against it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CUtils.switchTheme(this);
		setContentView(R.layout.search);
		Intent intent = getIntent();
		// Kept in a static field so the action bar can be looked up through it below.
		mActivity = this;
		mCntxt = getApplicationContext();
		lvSearch = findViewById(R.id.lvSearch);
		lvSearch.setFadingEdgeLength(10);
		tvNoResult = findViewById(R.id.tvNoResults);
		tvSearchQuery = findViewById(R.id.tvSearchQuery);
		tvSearchLocation = findViewById(R.id.tvSearchLocation);
		btnSelect = findViewById(R.id.ibSelect);
		btnSort = findViewById(R.id.ibSort);
		btnSearchDelete = findViewById(R.id.btnSearchDelete);
		btnSearchRename = findViewById(R.id.btnSearchRename);
		btnSearchSend = findViewById(R.id.btnSearchSend);
		btnSearchProperties = findViewById(R.id.btnSearchProperties);
		actionBar = mActivity.findViewById(R.id.linearlayoutSearchActions);
		btnSelect.setOnClickListener(btnSelect_OnClick);
		btnSort.setOnClickListener(btnSort_OnClick);
		btnSearchDelete.setOnClickListener(btnSearchDelete_OnClick);
		btnSearchRename.setOnClickListener(btnSearchRename_OnClick);
		btnSearchSend.setOnClickListener(btnSearchSend_OnClick);
		btnSearchProperties.setOnClickListener(btnSearchProperties_OnClick);
		btnSearchDelete.setOnLongClickListener(actionButton_OnLongClick);
		btnSearchRename.setOnLongClickListener(actionButton_OnLongClick);
		btnSearchSend.setOnLongClickListener(actionButton_OnLongClick);
		btnSearchProperties.setOnLongClickListener(actionButton_OnLongClick);
		actionBar.setVisibility(View.GONE);
		lvSearch.setVerticalFadingEdgeEnabled(false);

		// PopupMenu is not available before Honeycomb, so the sort button is hidden there.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			btnSort.setVisibility(View.GONE);
		}
		// Indicate the manager how to sort data
	    byDirThenAlphaAsc = new CDirAlphaComparatorAsc();
	    // Only the name comparators are named with Dir; each asc/desc pair is chosen by sort mode
	    // in asyncSearch or by the sort popup.
	    byDirThenSizeAsc = new CSizeComparatorAsc();
	    byDirThenTypeAsc = new CTypeComparatorAsc();
	    byDirThenDateAsc = new CDateComparatorAsc();
	    byDirThenAlphaDesc = new CDirAlphaComparatorDesc();
	    byDirThenSizeDesc = new CSizeComparatorDesc();
	    byDirThenTypeDesc = new CTypeComparatorDesc();
	    byDirThenDateDesc = new CDateComparatorDesc();
				
		// ---Load preferences---
		getPreferences();

		// ---Title bar---
		btnTitle = findViewById(R.id.btnTitleClose);
		btnTitle.setText(mRes.getString(R.string.s_search));
		btnTitle.setOnClickListener(btnTitleClose_OnClick);

		clipboard = new CClipboard();

		registerForContextMenu(lvSearch);
		lvSearch.setOnItemClickListener(lvSearch_OnClick);

		rootFile = new CFile("/");
		// Both intent extras must be present, since each is trimmed at once. The trimmed path is
		// then saved as the last search path.
		mSearchPath = intent.getStringExtra("SEARCH_PATH")
				.trim();
		mQuery = intent.getStringExtra("query").trim();

		savePreferences();

		Log.v("SEARCH", "Search path: " + mSearchPath);
		Log.v("SEARCH", "Query: " + mQuery);

		doSearch();
	}

	/**
	 * The open-as menu is offered only for files, so directories get no context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Check if it is possible to select the file and (next)
		// if the selected file isn't a directory
		CFile selectedFile = mSearchResult.get(info.position);
		if (selectedFile != null && !selectedFile.isDirectory()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.action_open_menu, menu);
			menu.setHeaderTitle(R.string.context_openas);
		}
	}

	/**
	 * Works only on entries that still exist and are readable; otherwise a toast is shown. A
	 * directory is returned to the caller under "BOOKMARK_PATH" with RESULT_OK, and this activity
	 * ends. A file is viewed through ACTION_VIEW, with read permission granted on its URI.
	 */
	private void openFileAs(CFile file, CConstants.eOpenFileType fileType) {
		if (file.exists() && file.canRead()) {
			if (file.isDirectory()) {
				Intent i = getIntent();
				i.putExtra("BOOKMARK_PATH",
						file.getAbsolutePath());
				setResult(RESULT_OK, i);
				finish();
			} else {
				Uri data = file.getUri();
				String type = file.getMIMEtype();
				// A forced type replaces the file's own MIME type. For example, IMAGE always sends
				// "image/jpeg", whatever the file's extension. AUTO keeps CFile's guess.
				if (fileType != CConstants.eOpenFileType.AUTO) {
					switch (fileType) {
					case TEXT:
						type = "text/plain";
						break;
					case IMAGE:
						type = "image/jpeg";
						break;
					case AUDIO:
						type = "audio/mpeg";
						break;
					case VIDEO:
						type = "video/mp4";
						break;
					default:
						type = "text/plain";
						break;
					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(data, type);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// If no installed app handles the URI and type, a toast is shown instead of
				// letting the exception escape.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this,
							R.string.s_noapplicationavailable,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, R.string.s_notreadable,
					Toast.LENGTH_SHORT).show();
		}

	}

	// Wraps a value in single quotes so the shell takes it literally
	static String shellQuote(String value) {
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens the run.
		// For example, O'Brien becomes 'O'\''Brien', which the shell reads back as O'Brien.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Builds results in its own list on the background thread and copies them into the helper's
	 * list only after the walk and the sort finish.
	 */
	private class asyncSearch extends
			AsyncTask<CSearchHelper, String, Boolean> {

		private ArrayList<CFile> searchResult;
		private boolean rootSearchFailed = false;

		/**
		 * Walks the tree, sorts by the stored mode, then appends to the helper's list. An
		 * OutOfMemoryError during any step returns false, and onPostExecute then shows the
		 * out-of-memory message instead of a list.
		 */
		protected Boolean doInBackground(CSearchHelper... params) {
			Boolean b;
			try {
				String searchPath = params[0].getSearchPath();
				String searchQuery = params[0].getSearchQuery();
				boolean useRoot = params[0].getUseRoot();

				searchResult = new ArrayList<CFile>();

				walkin(new File(searchPath), searchQuery, useRoot);
				
				// If sorting throws, the exception is ignored and the results keep the order in
				// which the walk found them.
				try{
					switch (params[0].getSortMode()) {
					case 1:
					Collections.sort(searchResult, byDirThenAlphaAsc);
					break;

				case 2:
					Collections.sort(searchResult, byDirThenTypeAsc);
					break;

				case 3:
					Collections.sort(searchResult, byDirThenSizeAsc);
					break;

				case 4:
					Collections.sort(searchResult, byDirThenDateAsc);
					break;

				case 5:
					Collections.sort(searchResult, byDirThenAlphaDesc);
					break;

				case 6:
					Collections.sort(searchResult, byDirThenTypeDesc);
					break;

				case 7:
					Collections.sort(searchResult, byDirThenSizeDesc);
					break;

				case 8:
					Collections.sort(searchResult, byDirThenDateDesc);
					break;

				default:
					Collections.sort(searchResult, byDirThenAlphaAsc);
					break;
				}	
				}catch(Exception ex){
					
				}
				
				params[0].getSearchResult().addAll(searchResult);

				b = true;
			} catch (OutOfMemoryError e) {
				b = false;
			}
			return b;
		}

		/**
		 * The no-results label is toggled by the size of the shared list. A new adapter is
		 * attached over that list, the action bar is hidden and mAllSelected is reset, because no
		 * entry in the fresh list is selected. A failed root search still shows what was
		 * collected, plus a toast.
		 */
		protected void onPostExecute(Boolean result) {
			try {
				mPdSearch.dismiss();
				if (result) {
					if (mSearchResult.size() > 0)
						tvNoResult.setVisibility(View.INVISIBLE);
					else
						tvNoResult.setVisibility(View.VISIBLE);

					fileAdapter = new CFileAdapter(ASearch.this,
							R.layout.row_left, mSearchResult, mShowThumbnails,
							mIconSize, 2,
							mSelectionBoxSide, mUseRoot);
					lvSearch.setAdapter(fileAdapter);
					showActionBar(mCntxt, false);
					mAllSelected = false;
					if (rootSearchFailed)
						Toast.makeText(ASearch.this,
								mRes.getString(R.string.s_rootsearcherror),
								Toast.LENGTH_SHORT).show();
				} else {
					tvNoResult.setVisibility(View.VISIBLE);
					tvNoResult.setText(mRes
							.getString(R.string.s_searchoutofmemoryerror));
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in an activity field so onPostExecute can dismiss the same dialog.
			mPdSearch = new ProgressDialog(ASearch.this);
			mPdSearch.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPdSearch.setTitle(R.string.s_pleasewait);
			mPdSearch.setMessage(mRes
					.getString(R.string.s_searchsearching));
			mPdSearch.setCancelable(false);
			mPdSearch.show();
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		/**
		 * Root mode runs one find with -follow and a case-insensitive -iname pattern of *query*,
		 * and each non-blank output line becomes a result. A blank query skips the search and
		 * leaves the list empty. Without root the walk is recursive and depth-first, matches are
		 * case-insensitive substrings in Locale.US, and an empty query matches every entry.
		 */
		private void walkin(File dir, String query, boolean useRoot) {
			if (useRoot) {
				try {
					if (query.trim().length() != 0) {
						String cmd = "find " + shellQuote(dir.getAbsolutePath())
								+ " -follow -iname " + shellQuote("*" + query + "*");

						Command command = new Command(0, cmd) {
							@Override
							public void output(int id, String line) {
								if (line.trim().length() != 0) {
									CFile file = new CFile(line);
									searchResult.add(file);
								}
							}
						};
						// Blocks the background thread until find ends, so searchResult is
						// complete before it is sorted. Any exception keeps only the lines
						// collected so far, and the user is told that the search failed.
						RootTools.getShell(true).add(command).waitForFinish();
					}
				} catch (Exception ex) {
					rootSearchFailed = true;
				}
			} else {
				File listFile[] = dir.listFiles();

				// listFiles gives null for directories that cannot be read, and these are skipped
				// quietly.
				if (listFile != null) {
					for (int i = 0; i < listFile.length; i++) {
						if (listFile[i].isDirectory()) {
							// A slash is added before the prefix test so that only whole path
							// parts match. For example, "/sys" becomes "/sys/" and is skipped,
							// while "/system" becomes "/system/" and is searched.
							if (!(listFile[i].getAbsolutePath() + "/").startsWith(
									"/sys/")
									&& !(listFile[i].getAbsolutePath() + "/")
											.startsWith("/proc/")) {
								// A matching directory is added before its contents are walked, so
								// it comes ahead of its children until the sort runs.
								if (listFile[i]
										.getName()
										.toUpperCase(Locale.US)
										.contains(
												query.toUpperCase(Locale.US)))
									searchResult.add(new CFile(listFile[i]
											.getAbsolutePath()));
								walkin(listFile[i], query, useRoot);
								publishProgress(listFile[i].getAbsolutePath());
							}
						} else {
							if (listFile[i].getName().toUpperCase(Locale.US)
									.contains(query.toUpperCase(Locale.US)))
								searchResult.add(new CFile(listFile[i]
										.getAbsolutePath()));
						}
					}
				}
			}
		}
	}

	/**
	 * Saves the search path as the last search path, which getPreferences uses as its default.
	 * commit writes it synchronously.
	 */
	private void savePreferences() {
		mRes = getResources();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(mRes.getString(R.string.p_key_lastsearchpath),
				mSearchPath);
		editor.commit();
	}

	/**
	 * Collects the URIs of selected entries that are readable and not directories. For example,
	 * two files and one directory give two URIs, which go through ACTION_SEND_MULTIPLE. One URI
	 * uses ACTION_SEND, and none shows the not-readable toast.
	 */
	private void sendFile(ArrayList<CFile> selectedFiles) {
		ArrayList<Uri> uris = new ArrayList<Uri>();

		for (int i = 0; i < selectedFiles.size(); i++) {
			if (selectedFiles.get(i).isSelected()
					&& selectedFiles.get(i).canRead()
					&& !selectedFiles.get(i).isDirectory()) {
				uris.add(selectedFiles.get(i).getUri());
			}
		}

		// Every send uses the single MIME type from this string resource, whatever the files' real
		// types are.
		String mimetype = mRes.getString(R.string.s_mime_imagejpg);

		if (uris.size() > 0) {
			if (uris.size() == 1) {
				Intent sendFileIntent = new Intent(Intent.ACTION_SEND);
				sendFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendFileIntent
						.putExtra(android.content.Intent.EXTRA_STREAM,
								uris.get(0));
				sendFileIntent.setType(mimetype);
				startActivity(Intent.createChooser(sendFileIntent,
						mRes.getString(R.string.s_sendfile)));
			} else {
				Intent sendFileIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				sendFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendFileIntent.setType(mimetype);
				sendFileIntent.putParcelableArrayListExtra(
						android.content.Intent.EXTRA_STREAM, uris);
				startActivity(Intent.createChooser(sendFileIntent,
						mRes.getString(R.string.s_sendfile)));
			}
		} else {
			Toast.makeText(this, R.string.s_notreadable,
					Toast.LENGTH_SHORT).show();
		}

	}

}
