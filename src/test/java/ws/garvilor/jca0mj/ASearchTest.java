/*
 * Starts ASearch under Robolectric with the same extras AMain sends, and checks matching, root
 * confirmation, sorting, selection, delete, rename, send, properties, theme colours and tap
 * handling. setUp writes a base folder holding docs/b_doc.txt (300 chars), a_doc.txt (2000) and
 * other.txt (1), so name order and size order differ and only other.txt fails to match "doc".
 * search() builds a fresh activity for each query and polls until the list adapter is set, because
 * results arrive later. The root path is the exception, since it asks for confirmation first.
 * Tests then read names from mList, check rows through the adapter, and idle the looper after
 * dialog clicks.
 */
package ws.garvilor.jca0mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each use of the search screen, started as AMain starts it. */
@RunWith(RobolectricTestRunner.class)
public class ASearchTest {
	/**
	 * Search root shared by every test; results carry paths under it.
	 */
	private File mRoot;
	private ASearch mActivity;
	/**
	 * The result list of the latest activity, reset by each search() call.
	 */
	private ListView mList;

	@Before
	public void setUp() throws IOException {
		mRoot = new File(Environment.getExternalStorageDirectory(), "base");
		new File(mRoot, "docs").mkdirs();
		write("docs/b_doc.txt", 300);
		write("a_doc.txt", 2000);
		write("other.txt", 1);
	}

	private File write(String name, int size) throws IOException {
		File f = new File(mRoot, name);
		try (FileWriter w = new FileWriter(f)) {
			// Writes size NUL characters; the tap test reads a_doc.txt back as 2000 bytes, one
			// byte per character.
			w.write(new String(new char[size]));
		}
		return f;
	}

	private static void waitFor(BooleanSupplier done) {
		// Up to 200 rounds of 20 ms, about four seconds, idling the looper before each sleep so
		// posted result delivery runs.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private void search(String path, String query) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASearch.class)
				.putExtra("SEARCH_PATH", path).putExtra("query", query);
		mActivity = Robolectric.buildActivity(ASearch.class, intent).setup().get();
		mList = mActivity.findViewById(R.id.lvSearch);
		// A search from "/" waits on a confirmation dialog and sets no adapter, so waiting there
		// would only time out.
		if (!path.equals("/")) {
			waitFor(() -> mList.getAdapter() != null);
		}
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < mList.getAdapter().getCount(); i++) {
			names.add(((CFile) mList.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Dialog buttons post their click to the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the row of a result as a user does, which fires the adapter's listener. */
	private View check(int position) {
		View row = mList.getAdapter().getView(position, null, mList);
		((android.widget.CheckBox) row.findViewById(R.id.cbSelected)).setChecked(true);
		return row;
	}

	private View actionBar() {
		return mActivity.findViewById(R.id.linearlayoutSearchActions);
	}

	@Test
	public void searchListsMatchesFoldersFirstOrShowsNoResults() {
		search(mRoot.getPath(), " DOC ");
		// The query is trimmed and matched regardless of case. The folder docs comes first, then
		// the two files by name; other.txt does not match.
		assertEquals(List.of("docs", "a_doc.txt", "b_doc.txt"), names());
		// With results present, the no-results text is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.tvNoResults).getVisibility());
		// The echoed query is trimmed but keeps its case, wrapped in single quotes.
		assertEquals("'DOC'", ((TextView) mActivity.findViewById(R.id.tvSearchQuery)).getText());
		// Each search stores its path under p_key_lastsearchpath in the default preferences.
		assertEquals(mRoot.getPath(), PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("p_key_lastsearchpath", null));

		search(mRoot.getPath(), "nothing");
		// A query with no match still sets an adapter, with zero items, and shows the no-results
		// text.
		assertEquals(0, mList.getAdapter().getCount());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tvNoResults).getVisibility());
	}

	@Test
	public void searchFromRootAsksFirstAndDecliningCloses() {
		search("/", "x");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A search from the filesystem root first asks for confirmation with s_confirmsearch;
		// declining finishes the activity.
		assertEquals(mActivity.getString(R.string.s_confirmsearch),
				shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void rootSearchRunsFindThroughTheShell() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("p_key_rootaccess", true).putString("p_key_sortmode", "7").commit();
		search(mRoot.getPath(), "doc");
		// sort mode 7: size descending, folders still first
		assertEquals(List.of("docs", "a_doc.txt", "b_doc.txt"), names());
		// The nested match keeps its full path inside docs, not just its name.
		assertEquals(new File(mRoot, "docs/b_doc.txt").getPath(),
				((CFile) mList.getAdapter().getItem(2)).getPath());
	}

	@Test
	public void sortPopupReordersKeepingFoldersFirst() {
		search(mRoot.getPath(), "doc");
		mActivity.findViewById(R.id.ibSort).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The sort popup offers eight orders. The listener is called directly with
		// name-descending, which puts b_doc.txt before a_doc.txt while docs stays first.
		assertEquals(8, popup.getMenu().size());
		shadowOf(popup).getOnMenuItemClickListener()
				.onMenuItemClick(popup.getMenu().findItem(R.id.popupSortNameDesc));
		assertEquals(List.of("docs", "b_doc.txt", "a_doc.txt"), names());
	}

	@Test
	public void selectAllTogglesAndShowsTheActionBar() {
		search(mRoot.getPath(), "doc");
		View selectAll = mActivity.findViewById(R.id.ibSelect);
		selectAll.performClick();
		assertEquals(View.VISIBLE, actionBar().getVisibility());
		// With all three results selected, rename is hidden, as it applies to a single entry,
		// while send stays available.
		assertEquals(View.GONE, mActivity.findViewById(R.id.btnSearchRename).getVisibility());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btnSearchSend).getVisibility());
		// A second press of select-all clears the selection and hides the action bar.
		selectAll.performClick();
		assertEquals(View.GONE, actionBar().getVisibility());

		View delete = mActivity.findViewById(R.id.btnSearchDelete);
		// A long press is consumed and shows the button's label as a toast.
		assertTrue(delete.performLongClick());
		assertEquals(mActivity.getString(R.string.s_delete), ShadowToast.getTextOfLatestToast());
		mActivity.findViewById(R.id.btnTitleClose).performClick();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void deleteSelectedAfterConfirmSearchesAgain() {
		search(mRoot.getPath(), "doc");
		mActivity.findViewById(R.id.ibSelect).performClick();
		mActivity.findViewById(R.id.btnSearchDelete).performClick();
		// Confirming deletes the selection and starts a fresh search, so the test polls until the
		// list is empty.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> mList.getAdapter().getCount() == 0);
		// The folder goes together with the file inside it; other.txt was never a result and
		// survives.
		assertFalse(new File(mRoot, "docs").exists());
		assertFalse(new File(mRoot, "a_doc.txt").exists());
		assertTrue(new File(mRoot, "other.txt").exists());
	}

	@Test
	public void renameTrimsAndFiltersTheNameAndReportsFailure() throws IOException {
		// new.txt is created before the search so that renaming to it collides.
		write("new.txt", 1);
		search(mRoot.getPath(), "a_doc");
		check(0);
		assertEquals(View.VISIBLE, actionBar().getVisibility());
		mActivity.findViewById(R.id.btnSearchRename).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = dialog.findViewById(R.id.editInput);
		// After trimming, the name equals the existing new.txt, so the rename fails and
		// s_renameerror is toasted.
		input.setText(" new.txt ");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(mActivity.getString(R.string.s_renameerror), ShadowToast.getTextOfLatestToast());

		mActivity.findViewById(R.id.btnSearchRename).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		input = dialog.findViewById(R.id.editInput);
		// Trimming and dropping the characters : * < > | ? / \ and " leaves "renamed.txt", so the
		// file is renamed under that name in the same folder.
		input.setText(" r:e*n<a>m|e?d/.t\\x\"t ");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(mRoot, "renamed.txt").exists());
		assertFalse(new File(mRoot, "a_doc.txt").exists());
	}

	@Test
	public void sendUsesOneOrManyStreamsOfReadableFiles() {
		search(mRoot.getPath(), "doc");
		// Position 1 is a_doc.txt; one selected file is sent with ACTION_SEND, wrapped in a
		// chooser whose EXTRA_INTENT holds the real intent.
		check(1);
		mActivity.findViewById(R.id.btnSearchSend).performClick();
		Intent send = shadowOf(mActivity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());

		mActivity.findViewById(R.id.ibSelect).performClick();
		mActivity.findViewById(R.id.btnSearchSend).performClick();
		send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// After select-all, ACTION_SEND_MULTIPLE carries 2 streams, although the results are one
		// folder and two files.
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void propertiesShowPermissionsOfTheSelectedFile() throws IOException {
		Files.setPosixFilePermissions(new File(mRoot, "a_doc.txt").toPath(),
				PosixFilePermissions.fromString("rwxr-x---"));
		search(mRoot.getPath(), "a_doc");
		check(0);
		mActivity.findViewById(R.id.btnSearchProperties).performClick();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		AProperties properties = Robolectric.buildActivity(AProperties.class, intent).setup().get();
		String permissions = ((TextView) properties.findViewById(R.id.tvPropertiesPermissions))
				.getText().toString();
		assertEquals("rwxr-x--- (750)", permissions);
		assertEquals("a_doc.txt",
				((TextView) properties.findViewById(R.id.tvPropertiesName)).getText());
		properties.findViewById(R.id.btnPropertiesClose).performClick();
		assertTrue(properties.isFinishing());
	}

	@Test
	public void themePreferenceSetsTheSelectionColoursWithoutPlatformActionBar() {
		// Each pair is a p_key_theme value and the background colour expected on a checked row.
		for (String[] theme : new String[][] { { "1", "#FF1E5A8C" }, { "2", "#FFB3D4F0" } }) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
					.edit().putString("p_key_theme", theme[0]).commit();
			// A new activity per iteration reads the theme just stored.
			search(mRoot.getPath(), "a_doc");
			// The screen uses its own action bar layout, so the platform action bar is absent for
			// both themes.
			assertNull(mActivity.getActionBar());
			View row = check(0);
			assertEquals(Color.parseColor(theme[1]), ((ColorDrawable) row.getBackground()).getColor());
		}
	}

	@Test
	public void tapOpensFilesAndReturnsFolders() throws IOException {
		search(mRoot.getPath(), "doc");
		// Position 1 is a_doc.txt; tapping a file opens it as text/plain through a content URI.
		mList.performItemClick(null, 1, 1);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		try (InputStream in = mActivity.getContentResolver().openInputStream(view.getData())) {
			// The URI must resolve to the real file, so reading it gives all 2000 bytes.
			assertEquals(2000, in.readAllBytes().length);
		}

		// The fake menu item supplies context info for position 1, so "open as image" acts on
		// a_doc.txt and forces image/jpeg.
		mActivity.onContextItemSelected(new RoboMenuItem(R.id.contextOpenAsImage) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
			}
		});
		assertEquals("image/jpeg", shadowOf(mActivity).getNextStartedActivity().getType());

		// Tapping the folder does not open it here; the activity returns RESULT_OK with its path
		// in BOOKMARK_PATH, which AMain then browses.
		mList.performItemClick(null, 0, 0);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
		assertEquals(new File(mRoot, "docs").getAbsolutePath(),
				shadowOf(mActivity).getResultIntent().getStringExtra("BOOKMARK_PATH"));
	}
}
