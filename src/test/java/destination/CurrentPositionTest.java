/*
 * Checks that a route asked from the current position starts near the GPS fix. The program runs
 * against local route and map servers and a recorded track. The destination street is typed only
 * once a fix is found, and the test then waits for the map to hold the received route.
 */
package destination;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.User;
import javax.microedition.location.Coordinates;

import org.junit.Test;

import mapservice.MapService;
import path.Node;
import pelveVan.Main;
import routeserver.RouteServer;

public class CurrentPositionTest {
	@Test
	public void routeFromTheCurrentPosition() throws Exception {
		new RouteServer(50000, "stubs/routeserver/aalborg.txt");
		MapService.start(Integer.getInteger("http.proxyPort"));
		System.setProperty("location.track", "src/test/resources/university.track");
		User.start();

		// The start is left on the current position; only the destination street is typed.
		User.command("Select");
		User.waitFor(() -> Main.gps.locationFound, "a fix");
		Main.screenAddrDest.txtFdDestStreet.setString("Jyllandsgade");
		User.command("Go");
		User.waitFor(() -> User.current() == Main.screenMap && Main.screenMap.pathReceived, "the route");

		assertTrue(Main.gps.followUserOnPath);
		Node first = (Node) Main.screenMap.path.listNodes.firstElement();
		// The fix is 29 m from Fibigerstræde, whose nodes are at most 40 m apart
		float fromFix = first.coordinates.distance(new Coordinates(57.0131, 9.9883, 0));
		assertTrue("starts at the node nearest to the fix: " + fromFix, fromFix < 40);
	}
}
