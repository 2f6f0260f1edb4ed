/*
 * Stand-in for the RootTools library, which no package registry serves. It holds only the members
 * that this app calls. Its shell runs each command in this machine's sh, as the user that runs the
 * app; it does not ask for root.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

public class RootTools {
	public static Shell getShell(boolean root) {
		return new Shell();
	}
}
