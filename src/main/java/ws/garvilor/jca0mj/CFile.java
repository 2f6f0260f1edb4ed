package ws.garvilor.jca0mj;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file with a selection flag and the display helpers of the file lists. In root mode deleting
 * and renaming go through the root shell.
 */
public class CFile extends File {
	public enum eIconSize {
		SMALL, LARGE
	}

	private boolean	mSelected	= false;
	private boolean	mUseRoot	= false;

	public CFile(String path) {
		super(path);
	}

	public CFile(File dir, String name) {
		super(dir, name);
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void setUseRoot(boolean useRoot) {
		mUseRoot = useRoot;
	}

	public int getFileIcon(eIconSize size) {
		boolean small = (size == eIconSize.SMALL);
		if (isDirectory()) {
			return small ? R.drawable.s_folder : R.drawable.l_folder;
		}
		if (getExtension().equalsIgnoreCase("APK")) {
			return small ? R.drawable.s_file_apk : R.drawable.l_file_apk;
		}
		if (isImage()) {
			return small ? R.drawable.s_file_thumb : R.drawable.l_file_thumb;
		}
		return small ? R.drawable.s_file : R.drawable.l_file;
	}

	/**
	 * A file, not a folder, that its owner may execute.
	 */
	public boolean isExecutable() {
		if (!isFile()) {
			return false;
		}
		CFilePermissions permissions = getPermissions();
		return permissions != null && permissions.isOwnerExecutable();
	}

	public boolean isSymlink() {
		return Files.isSymbolicLink(toPath());
	}

	public boolean isImage() {
		return getMIMEtype().startsWith("image/");
	}

	/**
	 * The part of the name after the last dot, or "" when there is none.
	 */
	public String getExtension() {
		int dot = getName().lastIndexOf('.');
		return (dot < 0) ? "" : getName().substring(dot + 1);
	}

	/**
	 * A folder gives "N <files>", where the caller replaces "<files>" by the localized word. A file
	 * gives its size in B, KB, MB or GB.
	 */
	public String getDisplaySize() {
		if (isDirectory()) {
			String[] entries = list();
			return ((entries == null) ? 0 : entries.length) + " <files>";
		}
		double size = length();
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		if (unit == 0) {
			return (long) size + " " + units[unit];
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	public String getDisplaySizeDate() {
		return getDisplaySize()
				+ " | "
				+ DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT).format(new Date(lastModified()));
	}

	/**
	 * Deletes a folder together with its content. True when the entry is gone.
	 */
	public boolean deleteFile() {
		if (mUseRoot) {
			runAsRoot("rm -rf " + ASearch.shellQuote(getAbsolutePath()));
			return !exists();
		}
		if (isDirectory() && !isSymlink()) {
			String[] entries = list();
			if (entries != null) {
				for (String entry : entries) {
					new CFile(this, entry).deleteFile();
				}
			}
		}
		return delete();
	}

	/**
	 * Renames within the same folder. An existing entry of the new name is not replaced.
	 */
	public boolean renameFile(String newName) {
		File target = new File(getParentFile(), newName);
		if (target.exists()) {
			return false;
		}
		if (mUseRoot) {
			runAsRoot("mv " + ASearch.shellQuote(getAbsolutePath()) + " "
					+ ASearch.shellQuote(target.getAbsolutePath()));
			return target.exists();
		}
		return renameTo(target);
	}

	private static void runAsRoot(String cmd) {
		try {
			RootTools.getShell(true).add(new Command(0, cmd)).waitForFinish();
		} catch (Exception ex) {
		}
	}

	/**
	 * The content URI that CFileProvider serves this file under, as another app may not be handed a
	 * file URI.
	 */
	public Uri getUri() {
		return new Uri.Builder().scheme("content").authority(CFileProvider.AUTHORITY)
				.path(getAbsolutePath()).build();
	}

	/**
	 * The MIME type of the extension, or the any-type wildcard when it is unknown.
	 */
	public String getMIMEtype() {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getExtension().toLowerCase(Locale.US));
		return (type == null) ? "*/*" : type;
	}

	/**
	 * The rwx flags of the entry, or null when they can't be read.
	 */
	public CFilePermissions getPermissions() {
		try {
			return new CFilePermissions("-"
					+ PosixFilePermissions.toString(Files
							.getPosixFilePermissions(toPath())));
		} catch (IOException | UnsupportedOperationException e) {
			return null;
		}
	}
}
