/*
 * Stand-in for the RootTools library's command (see RootTools.java). The command runs in this
 * machine's sh on a thread of its own; each line it prints on stdout goes to output.
 */
package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Command {
	private final int		mId;
	private final String	mCommand;
	private Thread			mThread;

	public Command(int id, String command) {
		mId = id;
		mCommand = command;
	}

	public void output(int id, String line) {
	}

	void start() {
		mThread = new Thread(new Runnable() {
			public void run() {
				try {
					Process process = new ProcessBuilder("sh", "-c", mCommand)
							.redirectError(ProcessBuilder.Redirect.DISCARD).start();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						output(mId, line);
					}
					process.waitFor();
				} catch (Exception e) {
				}
			}
		});
		mThread.start();
	}

	public void waitForFinish() throws InterruptedException {
		mThread.join();
	}
}
