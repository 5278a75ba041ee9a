/*
 * Checks that the Exit command stops the MIDlet. It waits until no thread has a network.Connection
 * frame on its stack. Then the menu must no longer be shown and Main.connection must report that
 * it is not connected.
 */
package pelveVan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.User;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitEndsTheMidletAndItsConnectionThread() {
		User.start();
		User.command("Exit");
		User.waitFor(() -> !running("network.Connection"), "the Connection thread to end");
		assertNotSame(Main.screenMenu, User.current());
		assertFalse(Main.connection.connected);
	}

	private static boolean running(String className) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(className))
					return true;
		return false;
	}
}
