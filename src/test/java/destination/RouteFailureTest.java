/*
 * Drives the destination form into the failures a route request can meet and checks the alert each
 * one leaves: an unreachable server, the route server's error codes, a local socket that answers
 * out of turn or with an unreadable path, and a missing location device or fix. Each test opens
 * the form from the menu against a fresh route server on port 50000 and ends back on the menu. go
 * types the addresses, presses Go, and waits for the alert and then for the form's return.
 */
package destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import network.Identifiers;
import pelveVan.Main;
import routeserver.RouteServer;

/** Without a location device, then with one that has no fix. */
public class RouteFailureTest {
	/**
	 * A new one is started before each test; some tests close it early to free the port.
	 */
	private RouteServer routeServer;

	@BeforeClass
	public static void start() {
		// Set once for the class, so the program starts without a location track; the last test
		// clears it.
		System.setProperty("location.track", "none");
		User.start();
	}

	@Before
	public void openDestination() throws Exception {
		routeServer = new RouteServer(50000, "stubs/routeserver/aalborg.txt");
		User.command("Select");
	}

	@After
	public void backToMenu() throws Exception {
		// Frees port 50000 for the next test's server.
		routeServer.close();
		User.command("Back");
		assertSame(Main.screenMenu, User.current());
	}

	/** Asks a route (from the current position when from is null); its alert, once the form is back. */
	private static Alert go(String from, String to) {
		AddressDestination form = Main.screenAddrDest;
		if (from != null) {
			// Unticked only when set; notifyStateChanged lets the form react as if the user had
			// changed the choice.
			if (form.actualPosition.isSelected(0)) {
				form.actualPosition.setSelectedIndex(0, false);
				form.actualPosition.notifyStateChanged();
			}
			form.txtFdStartStreet.setString(from);
		}
		form.txtFdDestStreet.setString(to);
		User.command("Go");
		// The waiting screen is excluded, because the check accepts any Alert.
		User.waitFor(() -> User.current() instanceof Alert && User.current() != form.screenWaitDest.screen,
				"an alert");
		Alert alert = (Alert) User.current();
		// The alert is captured first, since the form comes back after it.
		User.waitFor(() -> User.current() == form.form, "the form again");
		return alert;
	}

	@Test
	public void serverUnreachable() throws Exception {
		// Closed before Go, so nothing listens on the port.
		routeServer.close();
		Alert alert = go("Jyllandsgade 2", "Fibigerstræde 15");
		assertEquals("Error", alert.getTitle());
		assertEquals("Unable to connect to the server", alert.getString());
	}

	/** An answer of a replaced route server, given after the places; whether the final OK comes. */
	private interface Answer {
		/**
		 * Called after the three strings of the request are read; returning true makes the server
		 * read one more string and then watch for the close.
		 */
		boolean give(DataOutputStream out) throws Exception;
	}

	private volatile boolean closedByClient;

	/** Replaces the route server, for one request between two addresses, by one that answers so. */
	private void otherServer(Answer answer) throws Exception {
		routeServer.close();
		// Bound before the thread starts, so the program cannot connect before the port is open.
		ServerSocket other = new ServerSocket(50000);
		closedByClient = false;
		new Thread(() -> {
			// Closing both sockets after one connection leaves the port free for the next server.
			try (ServerSocket server = other; Socket s = other.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				// The first string is answered with OK before the request's three strings come.
				in.readUTF();
				out.writeUTF(Identifiers.OK);
				in.readUTF();
				in.readUTF();
				in.readUTF();
				if (answer.give(out)) {
					in.readUTF();
					s.setSoTimeout(5000);
					// A read of -1 within 5 s means the program closed its end of the socket.
					closedByClient = in.read() == -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	@Test
	public void serverErrorCodes() throws Exception {
		// Unknown streets, and a destination with no route, come back as the server's error
		// identifiers, shown as the alert text.
		assertEquals(Identifiers.DEPARTURE_NODE_NOT_FOUND, go("Nowhere 1", "Fibigerstræde 15").getString());
		assertEquals(Identifiers.ARRIVAL_NODE_NOT_FOUND, go("Jyllandsgade 2", "Nowhere 1").getString());
		assertEquals(Identifiers.DEPARTURE_AND_ARRIVAL_NODES_NOT_FOUND, go("Nowhere", "Nowhere").getString());
		assertEquals(Identifiers.NO_PATH_FOUND, go("Jyllandsgade 2", "Egholmvej").getString());

		// An OK followed by the unknown answer "BUSY" must end in UNHANDLED_ERROR, and the program
		// must still close the connection.
		otherServer(out -> {
			out.writeUTF(Identifiers.OK);
			out.writeUTF("BUSY");
			return true;
		});
		assertEquals(Identifiers.UNHANDLED_ERROR, go("Jyllandsgade 2", "Fibigerstræde 15").getString());
		User.waitFor(() -> closedByClient, "the connection closed by the program");
	}

	@Test
	public void connectionLostOrPathUnreadable() throws Exception {
		// No answer after the request: the connection just ends, which is reported as being unable
		// to connect.
		otherServer(out -> false);
		assertEquals("Unable to connect to the server", go("Jyllandsgade 2", "Fibigerstræde 15").getString());

		// Two OKs and then a length-prefixed path whose walktime is not a number.
		otherServer(out -> {
			out.writeUTF(Identifiers.OK);
			out.writeUTF(Identifiers.OK);
			byte[] xml = "<path walktime=\"five\"></path>".getBytes();
			out.writeInt(xml.length);
			out.write(xml);
			return true;
		});
		assertEquals(Identifiers.UNHANDLED_ERROR, go("Jyllandsgade 2", "Fibigerstræde 15").getString());
	}

	@Test
	public void currentPositionWithoutDeviceOrFix() {
		Alert alert = go(null, "Fibigerstræde 15");
		assertEquals("Position unknown", alert.getTitle());
		assertEquals("No location device found", alert.getString());

		// With the property cleared, a device appears but has no fix yet, so the second alert's
		// text differs.
		System.clearProperty("location.track");
		User.waitFor(() -> Main.gps.locationProviderFound, "the device");
		alert = go(null, "Fibigerstræde 15");
		assertEquals("Position unknown", alert.getTitle());
		assertEquals("Your position has not been found yet", alert.getString());
	}
}
