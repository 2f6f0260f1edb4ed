/*
 * Checks that eight file comparators each put a folder before every file, then order three files
 * by name, extension, size or modification time, both ascending and descending. One helper makes
 * files of a set length and timestamp, and another sorts a copy and joins the names.
 */
package ws.garvilor.jca0mj;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ws.garvilor.jca0mj.comparators.CDateComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDateComparatorDesc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorAsc;
import ws.garvilor.jca0mj.comparators.CDirAlphaComparatorDesc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CSizeComparatorDesc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorAsc;
import ws.garvilor.jca0mj.comparators.CTypeComparatorDesc;

public class ComparatorsTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	/**
	 * Makes a file in the temporary folder whose length is size bytes, with a modified time given
	 * in milliseconds.
	 */
	private File file(String name, int size, long modified) throws IOException {
		File f = mTemp.newFile(name);
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.setLength(size);
		}
		f.setLastModified(modified);
		return f;
	}

	private static String sorted(List<File> files, Comparator<File> comparator) {
		// Sorting a copy keeps files in its given order for each later assertion.
		List<File> copy = new ArrayList<>(files);
		copy.sort(comparator);
		StringBuilder names = new StringBuilder();
		for (File f : copy) {
			names.append(f.getName()).append(' ');
		}
		// trim drops the space after the last name.
		return names.toString().trim();
	}

	@Test
	public void foldersComeFirstThenTheKeyInEitherDirection() throws IOException {
		List<File> files = Arrays.asList(file("a.txt", 3, 3000000L),
				file("B.bin", 2, 1000000L), mTemp.newFolder("zdir"), file("c.apk", 1, 2000000L));
		// a.txt before B.bin means case is ignored, since plain char order puts 'B' first.
		assertEquals("zdir a.txt B.bin c.apk", sorted(files, new CDirAlphaComparatorAsc()));
		assertEquals("zdir c.apk B.bin a.txt", sorted(files, new CDirAlphaComparatorDesc()));
		// Extensions apk, bin and txt give c.apk, B.bin, a.txt ascending.
		assertEquals("zdir c.apk B.bin a.txt", sorted(files, new CTypeComparatorAsc()));
		assertEquals("zdir a.txt B.bin c.apk", sorted(files, new CTypeComparatorDesc()));
		assertEquals("zdir c.apk B.bin a.txt", sorted(files, new CSizeComparatorAsc()));
		assertEquals("zdir a.txt B.bin c.apk", sorted(files, new CSizeComparatorDesc()));
		// B.bin, c.apk and a.txt were stamped 1000000, 2000000 and 3000000 ms.
		assertEquals("zdir B.bin c.apk a.txt", sorted(files, new CDateComparatorAsc()));
		assertEquals("zdir a.txt c.apk B.bin", sorted(files, new CDateComparatorDesc()));
	}
}
