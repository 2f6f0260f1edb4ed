/*
 * Checks CFile's size text, extension-based typing, executable flag, delete and rename, plus
 * CThumbnail scaling, on files in a per-test temporary folder. file() creates a named file of an
 * exact byte length with RandomAccessFile.setLength, so a size needs no written content, and wraps
 * it in a CFile. Root-mode cases turn on setUseRoot and use names containing spaces and an
 * apostrophe. Those names exercise the shell path with awkward characters.
 */
package ws.garvilor.jca0mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CFileTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	private CFile file(String name, long size) throws IOException {
		File f = mTemp.newFile(name);
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// setLength fixes the byte count without writing data, so even a 5 GB size is cheap to
			// create.
			raf.setLength(size);
		}
		return new CFile(f.getPath());
	}

	@Test
	public void displaySizeCountsFolderEntriesAndScalesFileSizes() throws IOException {
		assertEquals("500 B", file("a", 500).getDisplaySize());
		// 1536 / 1024 = 1.5 gives "1.5 KB"; 3 << 20 and 5 << 30 give exactly 3.0 MB and 5.0 GB,
		// while 500 stays in whole bytes.
		assertEquals("1.5 KB", file("b", 1536).getDisplaySize());
		assertEquals("3.0 MB", file("c", 3L << 20).getDisplaySize());
		assertEquals("5.0 GB", file("d", 5L << 30).getDisplaySize());
		// A folder shows its entry count instead of a byte size: the temp root holds a, b, c and
		// d, so "4 <files>".
		assertEquals("4 <files>", new CFile(mTemp.getRoot().getPath()).getDisplaySize());
	}

	@Test
	public void typeRulesFollowTheExtension() throws IOException {
		// An upper-case extension still counts as an image, which selects the thumbnail icon at
		// large size.
		CFile image = file("photo.PNG", 1);
		assertTrue(image.isImage());
		assertEquals(R.drawable.l_file_thumb, image.getFileIcon(CFile.eIconSize.LARGE));
		assertEquals(R.drawable.s_file_apk, file("app.apk", 1).getFileIcon(CFile.eIconSize.SMALL));
		CFile plain = file("README", 1);
		assertEquals("", plain.getExtension());
		assertEquals("*/*", plain.getMIMEtype());
		assertFalse(plain.isExecutable());
		assertTrue(plain.setExecutable(true, true));
		assertTrue(plain.isExecutable());
		// A folder is not reported as executable even though directories carry the execute bit.
		assertFalse(new CFile(mTemp.getRoot().getPath()).isExecutable());
	}

	@Test
	public void thumbnailScalesAnImageToTheIconSize() throws IOException {
		CFile png = file("p.png", 0);
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Context context = RuntimeEnvironment.getApplication();
		CThumbnail thumbnail = new CThumbnail(png, context, CFile.eIconSize.SMALL);
		assertTrue(thumbnail.fileHasThumbnail());
		// A SMALL icon is 32 dp wide, so the 200x100 image is scaled to 32 times the screen
		// density in pixels.
		assertEquals((int) (32 * context.getResources().getDisplayMetrics().density),
				thumbnail.getThumbnail().getWidth());
	}

	@Test
	public void deleteTakesContentAndRenameKeepsExistingEntries() throws IOException {
		File dir = mTemp.newFolder("dir");
		assertTrue(new File(dir, "sub").mkdir());
		assertTrue(new File(dir, "sub/x").createNewFile());
		// Deleting a folder also removes its non-empty subfolder.
		assertTrue(new CFile(dir.getPath()).deleteFile());
		assertFalse(dir.exists());

		CFile a = file("a", 1);
		file("b", 2);
		// Renaming onto an existing name fails and leaves b's two bytes untouched.
		assertFalse(a.renameFile("b"));
		assertEquals(2, new File(mTemp.getRoot(), "b").length());
		assertTrue(a.renameFile("c"));
		assertTrue(new File(mTemp.getRoot(), "c").exists());
	}

	@Test
	public void rootModeDeletesAndRenamesThroughTheShell() throws IOException {
		File dir = mTemp.newFolder("it's dir");
		assertTrue(new File(dir, "x").createNewFile());
		CFile a = file("a b", 1);
		a.setUseRoot(true);
		// Through the shell, the apostrophe and space in the names must survive quoting for the
		// rename and the recursive delete to succeed.
		assertTrue(a.renameFile("it's"));
		assertTrue(new File(mTemp.getRoot(), "it's").exists());
		CFile rootDir = new CFile(dir.getPath());
		rootDir.setUseRoot(true);
		assertTrue(rootDir.deleteFile());
		assertFalse(dir.exists());
	}
}
