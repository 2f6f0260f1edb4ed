/*
 * Starts AMain under Robolectric over a fixed external-storage tree and checks browsing, back
 * navigation, the More menu, grid view, search hand-off, selection actions and the settings round
 * trip. setUp creates a subfolder with one file, two top-level files, and a dot file that must
 * never appear. start() builds the activity and idles the main looper so the first listing is in
 * place before any assertion. Helpers read names from either adapter view, read the title path,
 * and open the More dialog or click one of its items. Results from ASearch and APreferences are
 * fed back with receiveResult, the way the system delivers them.
 */
package ws.garvilor.jca0mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Each use of the main screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AMainTest {
	/**
	 * Root of the browsed tree; the title must show its absolute path after start().
	 */
	private File mRoot;
	/**
	 * The only subfolder, holding inner.txt; opening it must list just that file.
	 */
	private File mSub;
	private AMain mActivity;

	@Before
	public void setUp() throws IOException {
		mRoot = Environment.getExternalStorageDirectory();
		mSub = new File(mRoot, "sub");
		mSub.mkdirs();
		new File(mSub, "inner.txt").createNewFile();
		new File(mRoot, "b.txt").createNewFile();
		new File(mRoot, "A.txt").createNewFile();
		// Hidden entries must be left out of every listing, so .hidden never shows in names().
		new File(mRoot, ".hidden").createNewFile();
	}

	private void start() {
		// setup() runs create, start and resume; the activity is stored for all the helpers.
		mActivity = Robolectric.buildActivity(AMain.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return mActivity.findViewById(R.id.lvMain);
	}

	private static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Adapters of both the list and the grid must hold CFile items, or this cast fails.
			names.add(((CFile) view.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private String title() {
		return ((TextView) mActivity.findViewById(R.id.tvTitlePath)).getText().toString();
	}

	private AlertDialog more() {
		mActivity.findViewById(R.id.btnMore).performClick();
		// Returns the dialog opened by the More button, or null if none was shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void moreItem(int position) {
		// The clicked item's work is posted, so the looper is idled afterwards.
		shadowOf(more()).clickOnItem(position);
		idle();
	}

	@Test
	public void browseListsVisibleEntriesFoldersFirstAndOpensAFile() {
		start();
		assertEquals(mRoot.getAbsolutePath(), title());
		// Folders come before files and the hidden file is omitted: sub, then A.txt, then b.txt.
		assertEquals(List.of("sub", "A.txt", "b.txt"), names(list()));

		// Position 1 is A.txt, the first file after the single folder.
		list().performItemClick(null, 1, 0);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
		// The content URI's path equals the file's absolute path, and its MIME type is whatever
		// CFile reports for the same file.
		assertEquals(new File(mRoot, "A.txt").getAbsolutePath(), view.getData().getPath());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(new CFile(mRoot, "A.txt").getMIMEtype(), view.getType());
	}

	@Test
	public void backReturnsToTheScrolledFolderThenCloses() throws IOException {
		// Thirty extra files, f10 to f39, make the list long enough to scroll to position 20.
		for (int i = 10; i < 40; i++) {
			new File(mRoot, "f" + i).createNewFile();
		}
		start();
		list().setSelection(20);
		idle();
		assertEquals(20, list().getFirstVisiblePosition());

		// Position 0 is still "sub", because folders sort ahead of all files.
		list().performItemClick(null, 0, 0);
		assertEquals(mSub.getAbsolutePath(), title());
		assertEquals(List.of("inner.txt"), names(list()));

		mActivity.onBackPressed();
		idle();
		assertEquals(mRoot.getAbsolutePath(), title());
		// Going back restores both the root folder and its scroll position of 20.
		assertEquals(20, list().getFirstVisiblePosition());
		mActivity.onBackPressed();
		// Back at the root, a second back press finishes the activity.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void moreListsSearchViewSwitchAndSettings() {
		start();
		AlertDialog dialog = more();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			items.add((String) dialog.getListView().getAdapter().getItem(i));
		}
		// The menu has exactly these three entries in this order; positions 0, 1 and 2 are used by
		// the tests below.
		assertEquals(List.of("Search", "Grid view", "Settings"), items);
	}

	@Test
	public void gridViewReplacesTheListAndSwitchesBack() {
		start();
		moreItem(1);
		AdapterView<?> grid = mActivity.findViewById(R.id.gvMain);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(List.of("sub", "A.txt", "b.txt"), names(grid));

		// While the grid is shown, the same menu slot reads "List view", and choosing it switches
		// back.
		assertEquals("List view", more().getListView().getAdapter().getItem(1));
		moreItem(1);
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void searchAsksForTheQueryAndOpensTheFolderItReturns() {
		start();
		// Item 0 opens an input dialog; its positive button starts ASearch with the current folder
		// and the typed query.
		moreItem(0);
		AlertDialog query = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) query.findViewById(R.id.editInput)).setText("inner");
		query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent search = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ASearch.class.getName(), search.getComponent().getClassName());
		assertEquals(mRoot.getAbsolutePath(), search.getStringExtra("SEARCH_PATH"));
		assertEquals("inner", search.getStringExtra("query"));

		shadowOf(mActivity).receiveResult(search, Activity.RESULT_OK,
				new Intent().putExtra("BOOKMARK_PATH", mSub.getAbsolutePath()));
		assertEquals(mSub.getAbsolutePath(), title());
		assertEquals(List.of("inner.txt"), names(list()));
	}

	@Test
	public void selectionShowsTheActionBarWhosePropertiesOpensTheEntry() {
		start();
		View actionBar = mActivity.findViewById(R.id.linearlayoutMainActions);
		assertEquals(View.GONE, actionBar.getVisibility());
		// Builds the row for A.txt and checks its box, which fires the selection listener and
		// shows the action bar.
		View row = list().getAdapter().getView(1, null, list());
		((CheckBox) row.findViewById(R.id.cbSelected)).setChecked(true);
		assertEquals(View.VISIBLE, actionBar.getVisibility());

		View properties = mActivity.findViewById(R.id.btnMainProperties);
		// A long press shows the button's label as a toast.
		properties.performLongClick();
		assertEquals("Properties", ShadowToast.getTextOfLatestToast());
		properties.performClick();
		// A click opens AProperties for the selected entry, passed as an absolute path in
		// CURRENT_FILE.
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(AProperties.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(mRoot, "A.txt").getAbsolutePath(),
				intent.getStringExtra("CURRENT_FILE"));

		((CheckBox) row.findViewById(R.id.cbSelected)).setChecked(false);
		assertEquals(View.GONE, actionBar.getVisibility());
	}

	@Test
	public void aSortOrderChangedInSettingsIsAppliedOnReturn() {
		start();
		moreItem(2);
		Intent settings = shadowOf(mActivity).getNextStartedActivity();
		// The settings screen is built from the very intent AMain started, and must offer all six
		// keys listed below.
		APreferences preferences = Robolectric.buildActivity(APreferences.class, settings)
				.setup().get();
		for (String key : List.of("p_key_iconsize", "p_key_showthumbnails", "p_key_sortmode",
				"p_key_selectionbox", "p_key_rootaccess", "p_key_theme")) {
			assertNotNull(key, preferences.findPreference(key));
		}
		((ListPreference) preferences.findPreference("p_key_sortmode")).setValue("5");
		preferences.finish();

		// Even a cancelled result makes AMain reload with the stored sort mode: with "5" the files
		// come out b.txt then A.txt, and the folder still comes first.
		shadowOf(mActivity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("sub", "b.txt", "A.txt"), names(list()));
	}
}
