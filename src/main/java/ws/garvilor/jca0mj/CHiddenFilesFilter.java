/*
 * Lets a directory listing keep only entries that CFile reports as not hidden.
 */
package ws.garvilor.jca0mj;

import java.io.File;
import java.io.FilenameFilter;

public class CHiddenFilesFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		CFile f = new CFile(dir, filename);
		return f.isHidden() == false;
	}
}
