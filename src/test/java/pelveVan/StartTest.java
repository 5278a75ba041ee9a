/*
 * Starts the MIDlet through the emulated user and checks the rotating menu. It covers the menu's
 * commands, that pause followed by start keeps the same Connection and screen, and that keys turn
 * the menu.
 */
package pelveVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.User;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void startShowsTheRotatingMenu() {
		User.start();
		assertSame(Main.screenMenu, User.current());
		assertEquals("[Select, Exit]", User.labels().toString());
	}

	@Test
	public void resumeAfterPauseKeepsTheRunningProgram() throws Exception {
		User.start();
		network.Connection connection = Main.connection;
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		midlet.pauseApp(); // the window minimised, then restored
		midlet.startApp();
		// startApp after pauseApp must reuse the Connection made at the first start, not build a
		// new one.
		assertSame(connection, Main.connection);
		assertSame(Main.screenMenu, User.current());
	}

	@Test
	public void keysTurnTheMenuAndSelectOpensTheEntryInFront() {
		User.start();
		User.command("Select");
		assertSame(Main.screenAddrDest.form, User.current());
		User.command("Back");

		// The key codes -4 and -3 turn the menu as the characters '6' and '4' do. From
		// Destination, right twice reaches Favourites.
		User.key(-4); // right: Map
		User.key('6'); // right: Favourites
		User.command("Select");
		assertSame(Main.screenListFvt.list, User.current());
		User.command("Back");

		User.key('4'); // left: Map
		User.key(-3); // left: Destination
		User.key('4'); // left: Settings
		User.command("Select");
		assertSame(Main.screenSettings.form, User.current());
	}
}
