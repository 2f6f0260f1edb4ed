/*
 * Stand-in for the RootTools library's shell (see RootTools.java): runs each command it is given.
 */
package com.stericson.RootTools.execution;

public class Shell {
	public Command add(Command command) {
		command.start();
		return command;
	}
}
