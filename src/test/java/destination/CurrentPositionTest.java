package destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.User;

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

		User.command("Select");
		User.waitFor(() -> Main.gps.locationFound, "a fix");
		Main.screenAddrDest.txtFdDestStreet.setString("Jyllandsgade");
		User.command("Go");
		User.waitFor(() -> User.current() == Main.screenMap && Main.screenMap.pathReceived, "the route");

		assertTrue(Main.gps.followUserOnPath);
		Node first = (Node) Main.screenMap.path.listNodes.firstElement();
		assertEquals("the node nearest to the fix", 57.0128, first.coordinates.getLatitude(), 1e-6);
	}
}
