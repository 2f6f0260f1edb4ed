package ws.garvilor.jca0mj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import ws.garvilor.jca0mj.comparators.CDateComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDateComparatorDesc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorDesc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorDesc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorDesc;

public class AMain extends Activity {

	// Request codes of the activities started for a result
	private static final int	REQUEST_SEARCH		= 1;
	private static final int	REQUEST_PREFERENCES	= 2;
	static final int			REQUEST_PROPERTIES	= 3;

	private Context mCntxt;
	private boolean mUseRoot = false;
	/**
	 * The action bar is static so the static showActionBar works without an AMain instance. It
	 * holds the bar of the most recently created activity.
	 */
	private static LinearLayout actionBar;
	private ArrayList<CFile> mFiles;
	private CFileAdapter fileAdapter;
	private ListView lvMain;
	private GridView gvMain;
	private TextView tvTitlePath;
	private ImageButton btnMore;
	private ImageButton btnMainProperties;

	private CFile.eIconSize mIconSize = CFile.eIconSize.SMALL;
	private int mTheme = 1;
	private boolean mShowThumbnails = false;
	private int mSortMode;
	private int mSelectionBoxSide;
	private boolean mGridView = false;

	private Resources mRes;

	// The folder on screen, and the folders left to reach it, the most recent on top
	private CFile mCurrentFile;
	private Stack<CNavHistory> mNavHistory;

	private static final List<Comparator<File>> SORT_ORDERS = Arrays.asList(
			new CDirAlphaComparatorAsc(), new CTypeComparatorAsc(),
			new CSizeComparatorAsc(), new CDateComparatorAsc(),
			new CDirAlphaComparatorDesc(), new CTypeComparatorDesc(),
			new CSizeComparatorDesc(), new CDateComparatorDesc());

	/**
	 * A long press shows the button's content description as a toast and consumes the event.
	 */
	private final View.OnLongClickListener actionButton_OnLongClick = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			Toast.makeText(AMain.this, v.getContentDescription(),
					Toast.LENGTH_SHORT).show();
			return true;
		}
	};

	/**
	 * The list and the grid share this listener, so a tap opens the same entry in either view.
	 */
	private final AdapterView.OnItemClickListener lvMain_OnClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			CFile selectedFile = new CFile(mFiles.get(index).getPath());
			openFile(selectedFile);
		}
	};

	/**
	 * The items are Search, List view or Grid view (whichever is not shown) and Settings, so their
	 * positions stay the same in both views.
	 */
	private final View.OnClickListener btnMore_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<String> moreItems = new ArrayList<String>();
			moreItems.add(mRes.getString(R.string.s_search));
			if (mGridView)
				moreItems.add(mRes.getString(R.string.s_listview));
			else
				moreItems.add(mRes.getString(R.string.s_gridview));
			moreItems.add(mRes.getString(R.string.s_settings));

			CMoreAdapter moreAdapter = new CMoreAdapter(AMain.this,
					R.layout.more_item, moreItems);
			AlertDialog.Builder builder = new AlertDialog.Builder(AMain.this);
			builder.setTitle(mRes.getString(R.string.s_more));
			builder.setAdapter(moreAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								showSearchDialog();
								break;
							case 1:
								setGridView(!mGridView);
								break;
							case 2:
								Intent intentPreferences = new Intent(
										AMain.this, APreferences.class);
								startActivityForResult(intentPreferences,
										REQUEST_PREFERENCES);
								break;
							}
						}
					});
			builder.show();
		}
	};

	private final View.OnClickListener btnMainProperties_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			CFile selectedFile = ASearch.getSingleSelectedFile(mFiles);
			if (selectedFile != null) {
				Intent intentProperties = new Intent(AMain.this,
						AProperties.class);
				intentProperties.putExtra("CURRENT_FILE",
						selectedFile.getAbsolutePath());
				startActivityForResult(intentProperties, REQUEST_PROPERTIES);
			}
		}
	};

	public static void showActionBar(Context cntxt, boolean show) {
		if (show) {
			actionBar.setVisibility(View.VISIBLE);
		} else {
			actionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the query, then searches the folder on screen. A folder chosen in the results comes
	 * back in onActivityResult.
	 */
	private void showSearchDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.inputdialog,
				findViewById(R.id.linearlayoutInputDialog));

		final EditText input = layout.findViewById(R.id.editInput);
		TextView tvQuery = layout.findViewById(R.id.tvRename);
		tvQuery.setText(mRes.getString(R.string.s_searchfor));

		AlertDialog.Builder alert = new AlertDialog.Builder(AMain.this);
		alert.setTitle(mRes.getString(R.string.s_search));
		alert.setView(layout);
		alert.setPositiveButton(R.string.s_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intentSearch = new Intent(AMain.this,
								ASearch.class);
						intentSearch.putExtra("SEARCH_PATH",
								mCurrentFile.getAbsolutePath());
						intentSearch.putExtra("query", input.getText()
								.toString());
						startActivityForResult(intentSearch, REQUEST_SEARCH);
					}
				});

		alert.setNegativeButton(R.string.s_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		alert.show();
	}

	/**
	 * Shows the grid or the list. Both hold the same adapter, so only the visibility changes.
	 */
	private void setGridView(boolean grid) {
		mGridView = grid;
		if (mGridView) {
			lvMain.setVisibility(View.GONE);
			gvMain.setVisibility(View.VISIBLE);
		} else {
			gvMain.setVisibility(View.GONE);
			lvMain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A readable folder is opened here after its parent is pushed on the history. A readable file
	 * goes to the app that takes its MIME type.
	 */
	private void openFile(CFile file) {
		if (file.exists() && file.canRead()) {
			if (file.isDirectory()) {
				mNavHistory.push(new CNavHistory(mCurrentFile, lvMain, gvMain));
				openFolder(file);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(file.getUri(), file.getMIMEtype());
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.s_noapplicationavailable,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, R.string.s_notreadable, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Lists the folder without hidden entries, sorted by the sort mode, in a new adapter. The new
	 * entries start unselected, so the action bar is hidden.
	 */
	private void openFolder(CFile folder) {
		mCurrentFile = folder;
		tvTitlePath.setText(mCurrentFile.getAbsolutePath());

		mFiles = new ArrayList<CFile>();
		File listFile[] = mCurrentFile.listFiles(new CHiddenFilesFilter());
		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {
				mFiles.add(new CFile(listFile[i].getAbsolutePath()));
			}
		}

		// Sort modes: 1 name, 2 type, 3 size, 4 date ascending, and 5 to 8 the same keys
		// descending. Any other value sorts by name ascending.
		Collections.sort(mFiles, SORT_ORDERS.get((mSortMode >= 1 && mSortMode <= 8)
				? mSortMode - 1 : 0));

		fileAdapter = new CFileAdapter(AMain.this, R.layout.row_left, mFiles,
				mShowThumbnails, mIconSize, 1, mSelectionBoxSide, mUseRoot);
		lvMain.setAdapter(fileAdapter);
		gvMain.setAdapter(fileAdapter);
		showActionBar(mCntxt, false);
	}

	private void getPreferences() {
		mRes = getResources();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean iconLarge = settings.getBoolean(
				mRes.getString(R.string.p_key_iconsize), true);
		mShowThumbnails = settings.getBoolean(
				mRes.getString(R.string.p_key_showthumbnails), false);
		// These preferences are stored as strings, and a non-numeric value makes parseInt throw.
		mSortMode = Integer.parseInt(settings.getString(
				mRes.getString(R.string.p_key_sortmode),
				Integer.toString(1)));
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ASearch answers RESULT_OK only for a folder tapped in its results.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			mNavHistory.push(new CNavHistory(mCurrentFile, lvMain, gvMain));
			openFolder(new CFile(data.getStringExtra("BOOKMARK_PATH")));
		}
		// The settings screen gives no result, so coming back from it is enough. A new theme
		// only takes effect in a new activity, anything else in a new listing of this folder.
		if (requestCode == REQUEST_PREFERENCES) {
			int oldTheme = mTheme;
			getPreferences();
			if (mTheme != oldTheme) {
				recreate();
			} else {
				openFolder(mCurrentFile);
			}
		}
	}

	/**
	 * Back reopens the folder on top of the history at its scroll positions. With no history it
	 * closes the app.
	 */
	@Override
	public void onBackPressed() {
		if (mNavHistory.isEmpty()) {
			finish();
		} else {
			CNavHistory history = mNavHistory.pop();
			openFolder(history.getFile());
			lvMain.setSelectionFromTop(history.getListPosition(),
					history.getListOffset());
			gvMain.setSelectionFromTop(history.getGridPosition(),
					history.getGridOffset());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CUtils.switchTheme(this);
		setContentView(R.layout.main);
		mCntxt = getApplicationContext();
		lvMain = findViewById(R.id.lvMain);
		gvMain = findViewById(R.id.gvMain);
		tvTitlePath = findViewById(R.id.tvTitlePath);
		btnMore = findViewById(R.id.btnMore);
		btnMainProperties = findViewById(R.id.btnMainProperties);
		actionBar = findViewById(R.id.linearlayoutMainActions);
		btnMore.setOnClickListener(btnMore_OnClick);
		btnMainProperties.setOnClickListener(btnMainProperties_OnClick);
		btnMainProperties.setOnLongClickListener(actionButton_OnLongClick);
		lvMain.setOnItemClickListener(lvMain_OnClick);
		gvMain.setOnItemClickListener(lvMain_OnClick);
		actionBar.setVisibility(View.GONE);

		// ---Load preferences---
		getPreferences();

		mNavHistory = new Stack<CNavHistory>();
		setGridView(false);
		openFolder(new CFile(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
	}
}
