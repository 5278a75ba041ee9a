/*
 * Tests the map screen against a local HTTP map service that records each query and counts its
 * answers. Before each test the service starts and the map is opened from the menu; after it, the
 * service stops and the test returns to the menu. The tests check the GPS indicator colour, the
 * queries sent by the pan and zoom keys, and the alert and the connected flag when the service
 * cannot be reached.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import mapservice.MapService;
import pelveVan.Main;

public class MapTest {
	/**
	 * Written by the server's handler threads and read by the test thread, hence a Vector and a
	 * volatile counter.
	 */
	private final Vector<String> asked = new Vector<String>();
	private volatile int answered;
	private HttpServer mapService;

	@BeforeClass
	public static void start() {
		System.setProperty("location.track", "src/test/resources/university.track");
		User.start();
	}

	private void serve() throws Exception {
		mapService = HttpServer.create(new InetSocketAddress(Integer.getInteger("http.proxyPort")), 0);
		mapService.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			MapService.answer(exchange);
			answered++;
		});
		mapService.start();
	}

	@Before
	public void openMap() throws Exception {
		serve();
		User.key(-4); // Map in front
		User.command("Select");
		assertSame(Main.screenMap, User.current());
		// The map is fetched on opening, then again when the GPS reports its state
		User.waitFor(() -> answered == 2, "the map at the GPS state");
	}

	@After
	public void backToMenu() {
		mapService.stop(0);
		User.waitFor(() -> User.current() == Main.screenMap, "the map");
		User.command("Back");
		User.key(-3);
		assertSame(Main.screenMenu, User.current());
	}

	@Test
	public void panAndZoomFetchTheMapAgain() {
		Image shown = User.paint(Main.screenMap);
		int[] pixel = new int[1];
		// Reads the one pixel 8 in from the right edge and 8 down from the top.
		shown.getRGB(pixel, 0, 1, shown.getWidth() - 8, 8, 1, 1);
		assertEquals("green GPS indicator", 0x20a020, pixel[0] & 0xffffff);

		asked.clear();
		User.key('6');
		User.key('3');
		assertEquals(2, asked.size());
		// Key 6 moves the centre 0.02 east of the fix, from 9.9883 to 10.0083; key 3 then raises
		// the zoom from 12 to 13.
		assertTrue(asked.get(0), asked.get(0).startsWith("center=57.0131,10.0083&zoom=12&markers=57.0131,"));
		assertTrue(asked.get(1), asked.get(1).startsWith("center=57.0131,10.0083&zoom=13&"));
		assertTrue(Main.screenMap.connected);
	}

	@Test
	public void unreachableServiceShowsAlertAndMessage() throws Exception {
		mapService.stop(0);
		// With the service stopped, the pan's fetch fails, which shows the alert and clears
		// connected.
		User.key('2');
		assertEquals("Unable to load the map", ((Alert) User.current()).getString());
		assertFalse(Main.screenMap.connected);

		serve();
		User.waitFor(() -> User.current() == Main.screenMap, "the map");
		// With the service back, a further pan sets connected again.
		User.key('8');
		assertTrue(Main.screenMap.connected);
	}
}
