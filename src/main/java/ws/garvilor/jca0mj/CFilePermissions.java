/*
 * Holds the nine read, write and execute flags for owner, group and others. They are built either
 * from a ten-character mode string such as "-rwxr-x---" or from nine booleans, and rendered back
 * as a nine-character symbolic string or a three-digit octal string.
 */
package ws.garvilor.jca0mj;

public class CFilePermissions {
	private final boolean	ownerReadable;
	private final boolean	ownerWriteable;
	private final boolean	ownerExecutable;
	private final boolean	groupReadable;
	private final boolean	groupWriteable;
	private final boolean	groupExecutable;
	private final boolean	otherReadable;
	private final boolean	otherWriteable;
	private final boolean	otherExecutable;

	/**
	 * Index 0, the type character, is skipped and indices 1 to 9 are read, so a string shorter
	 * than ten characters makes charAt throw. Any character other than the expected letter clears
	 * that flag, so '-' and 's' both read as false.
	 */
	public CFilePermissions(String permissions) {
		ownerReadable = (permissions.charAt(1) == 'r');
		ownerWriteable = (permissions.charAt(2) == 'w');
		ownerExecutable = (permissions.charAt(3) == 'x');
		groupReadable = (permissions.charAt(4) == 'r');
		groupWriteable = (permissions.charAt(5) == 'w');
		groupExecutable = (permissions.charAt(6) == 'x');
		otherReadable = (permissions.charAt(7) == 'r');
		otherWriteable = (permissions.charAt(8) == 'w');
		otherExecutable = (permissions.charAt(9) == 'x');
	}

	/**
	 * The arguments go owner, group, then other, each in read, write, execute order.
	 */
	public CFilePermissions(boolean ur, boolean uw, boolean ue, boolean gr,
			boolean gw, boolean ge, boolean or, boolean ow, boolean oe) {
		ownerReadable = ur;
		ownerWriteable = uw;
		ownerExecutable = ue;
		groupReadable = gr;
		groupWriteable = gw;
		groupExecutable = ge;
		otherReadable = or;
		otherWriteable = ow;
		otherExecutable = oe;
	}

	/**
	 * Always nine characters with no leading type character, so passing the result back to the
	 * string constructor needs one character prepended.
	 */
	public String getPermissionString() {
		String permissions = "";
		if (ownerReadable) {
			permissions = permissions.concat("r");
		} else {
			permissions = permissions.concat("-");
		}
		if (ownerWriteable) {
			permissions = permissions.concat("w");
		} else {
			permissions = permissions.concat("-");
		}
		if (ownerExecutable) {
			permissions = permissions.concat("x");
		} else {
			permissions = permissions.concat("-");
		}
		if (groupReadable) {
			permissions = permissions.concat("r");
		} else {
			permissions = permissions.concat("-");
		}
		if (groupWriteable) {
			permissions = permissions.concat("w");
		} else {
			permissions = permissions.concat("-");
		}
		if (groupExecutable) {
			permissions = permissions.concat("x");
		} else {
			permissions = permissions.concat("-");
		}
		if (otherReadable) {
			permissions = permissions.concat("r");
		} else {
			permissions = permissions.concat("-");
		}
		if (otherWriteable) {
			permissions = permissions.concat("w");
		} else {
			permissions = permissions.concat("-");
		}
		if (otherExecutable) {
			permissions = permissions.concat("x");
		} else {
			permissions = permissions.concat("-");
		}
		return permissions;
	}

	/**
	 * In each class read weighs 4, write 2 and execute 1, and the three sums are joined as decimal
	 * digits. For example, rwxr-x--- gives 7, 5 and 0, so the result is "750". Each digit is 0 to
	 * 7.
	 */
	public String getOctalPermissions() {
		int ur = ownerReadable ? 1 : 0;
		int uw = ownerWriteable ? 1 : 0;
		int ux = ownerExecutable ? 1 : 0;
		int gr = groupReadable ? 1 : 0;
		int gw = groupWriteable ? 1 : 0;
		int gx = groupExecutable ? 1 : 0;
		int or = otherReadable ? 1 : 0;
		int ow = otherWriteable ? 1 : 0;
		int ox = otherExecutable ? 1 : 0;
		int ownerRights = (int) Math.pow(2, 2) * ur + (int) Math.pow(2, 1) * uw
				+ (int) Math.pow(2, 0) * ux;
		int groupRights = (int) Math.pow(2, 2) * gr + (int) Math.pow(2, 1) * gw
				+ (int) Math.pow(2, 0) * gx;
		int otherRights = (int) Math.pow(2, 2) * or + (int) Math.pow(2, 1) * ow
				+ (int) Math.pow(2, 0) * ox;
		return Integer.toString(ownerRights)
				+ Integer.toString(groupRights) + Integer.toString(otherRights);
	}

	public boolean isOwnerReadable() {
		return ownerReadable;
	}

	public boolean isOwnerWriteable() {
		return ownerWriteable;
	}

	public boolean isOwnerExecutable() {
		return ownerExecutable;
	}

	public boolean isGroupReadable() {
		return groupReadable;
	}

	public boolean isGroupWriteable() {
		return groupWriteable;
	}

	public boolean isGroupExecutable() {
		return groupExecutable;
	}

	public boolean isOtherReadable() {
		return otherReadable;
	}

	public boolean isOtherWriteable() {
		return otherWriteable;
	}

	public boolean isOtherExecutable() {
		return otherExecutable;
	}
}
