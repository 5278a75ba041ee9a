/*
 * Tests a route between two typed addresses from end to end. One route server and one map service
 * run for the whole class. askRoute fills the destination form from the menu and waits for the map
 * to hold the received path, and each test goes back to the menu through Back and a Yes
 * confirmation. The tests check the route's ends and the map centre, the pixels drawn, the text
 * itinerary with its segment details, and Simulation moving the user along the last step.
 */
package destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mapservice.MapService;
import path.Node;
import path.Step;
import pelveVan.Main;
import routeserver.RouteServer;
import simu.Simulation;

import com.sun.net.httpserver.HttpServer;

public class RouteTest {
	/**
	 * Started once in start and stopped once in stop, shared by all tests.
	 */
	private static RouteServer routeServer;
	private static HttpServer mapService;

	@BeforeClass
	public static void start() throws Exception {
		routeServer = new RouteServer(50000, "stubs/routeserver/aalborg.txt");
		mapService = MapService.start(Integer.getInteger("http.proxyPort"));
		User.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		routeServer.close();
		mapService.stop(0);
	}

	/** From the menu's Destination entry, a route between two typed addresses. */
	static void askRoute(String from, String to) {
		User.command("Select");
		AddressDestination form = Main.screenAddrDest;
		// Unticking the current position makes the typed start street the route's start.
		form.actualPosition.setSelectedIndex(0, false);
		form.actualPosition.notifyStateChanged();
		form.txtFdStartStreet.setString(from);
		form.txtFdDestStreet.setString(to);
		User.command("Go");
		// Both conditions are needed, as the map screen can be current before its path is
		// received.
		User.waitFor(() -> User.current() == Main.screenMap && Main.screenMap.pathReceived, "the route");
	}

	@Test
	public void routeBetweenTwoAddressesIsDrawnOnTheMap() {
		askRoute("Jyllandsgade 2", "Fibigerstræde 15");

		Node first = (Node) Main.screenMap.path.listNodes.firstElement();
		Node last = (Node) Main.screenMap.path.listNodes.lastElement();
		// The ends lie at latitudes 57.0427 and 57.0128, so the map centre must be their mean,
		// 57.02775.
		assertEquals(57.0427, first.coordinates.getLatitude(), 1e-6);
		assertEquals(57.0128, last.coordinates.getLatitude(), 1e-6);
		assertEquals("centred on the route", (57.0427 + 57.0128) / 2,
				Main.screenMap.mapCoordinates.getLatitude(), 1e-6);

		Image shown = User.paint(Main.screenMap);
		int[] rgb = new int[shown.getWidth() * shown.getHeight()];
		shown.getRGB(rgb, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		int red = 0, black = 0;
		for (int pixel : rgb) {
			// The mask drops the alpha byte, so only the colour is compared.
			if ((pixel & 0xffffff) == 0xfa0000)
				red++;
			if ((pixel & 0xffffff) == 0)
				black++;
		}
		assertTrue("walk legs drawn", red > 20);
		assertTrue("bus stops and arrival time drawn", black > 20);

		User.command("Back");
		// Leaving the map asks for confirmation; Yes goes back to the menu.
		User.command("Yes");
		assertSame(Main.screenMenu, User.current());
	}

	@Test
	public void itineraryListsSegmentsWithDetails() {
		askRoute("Jyllandsgade 2", "Fibigerstræde 15");
		User.command("Text mode");
		TextDestination text = Main.screenTextDest;
		assertSame(text.list, User.current());
		// The bus is boarded at the terminal or after a walk along Jyllandsgade, by the timetable
		int last = text.list.size() - 1;
		assertEquals("Take bus 2 towards Universitetet", text.list.getString(last - 2));
		assertSame(text.iconBus, text.list.getImage(last - 2));
		assertEquals("Go ahead on Universitetsboulevarden", text.list.getString(last - 1));
		assertEquals("Turn left on Fibigerstræde", text.list.getString(last));
		assertSame(text.iconLeft, text.list.getImage(last));

		User.command("View segment details");
		SegmentDestination details = Main.screenSegDest;
		assertSame(details.form, User.current());
		// Item 1 of the details form holds the first segment's text, as the list shows it.
		assertEquals(text.list.getString(0), ((StringItem) details.form.get(1)).getText());
		User.command("Next");
		// Next moves from segment 0 to segment 1.
		assertEquals(1, details.viewedSegment);
		String etd = ((StringItem) details.form.get(2)).getText();
		// The departure time is written as hours, minutes and seconds of 00.
		assertTrue(etd, etd.matches("\\d\\d:\\d[0\\d]:00"));
		User.command("Back");
		assertSame(text.list, User.current());

		User.command("Map mode");
		assertSame(Main.screenMap, User.current());
		User.command("Back");
		// Back from the map, reached here from text mode, also asks for confirmation; No stays on
		// the map.
		assertTrue(User.current() instanceof Alert);
		User.command("No");
		assertSame(Main.screenMap, User.current());
		User.command("Back");
		User.command("Yes");
		assertSame(Main.screenMenu, User.current());
	}

	@Test
	public void simulationMovesTheUserAlongAStep() {
		askRoute("Jyllandsgade 2", "Fibigerstræde 15");
		Step last = (Step) Main.screenMap.path.listSteps.lastElement();
		Simulation simulation = new Simulation();
		// Starts on the last step, at index size - 1.
		simulation.initialize(Main.screenMap.path.listSteps.size() - 1);
		// One update more than the step has nodes: with 5 nodes, i = 5 still expects node 4, since
		// the user stays on the last node after the end.
		for (int i = 0; i <= last.listNodes.size(); i++) {
			simulation.updateUserCoord();
			Node node = (Node) last.listNodes.elementAt(Math.min(i, last.listNodes.size() - 1));
			// A delta of 0, as the simulated position must equal the node's coordinates exactly.
			assertEquals(node.coordinates.getLatitude(), Main.screenMap.userCoordinates.getLatitude(), 0);
			assertEquals(node.coordinates.getLongitude(), Main.screenMap.userCoordinates.getLongitude(), 0);
		}
		User.command("Back");
		User.command("Yes");
	}
}
