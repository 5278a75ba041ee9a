/*
 * Checks what happens when the user leaves the route. The track starts at the university, where
 * the route is asked, and then jumps to Niels Bohrs Vej. The program must play a U-turn, ask a new
 * route from there, and show that route on the map.
 */
package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.User;

import org.junit.Test;

import path.Node;
import path.Path;
import pelveVan.Main;

public class LostTest {
	@Test
	public void offTheRouteAUTurnAndANewRouteFromThere() throws Exception {
		double[] nielsBohrsVej = { 57.0145, 9.989 }; // about 130 m off the route's Fibigerstræde
		// UNIVERSITY twice, then the point off the route.
		FollowTest.start(Arrays.asList(FollowTest.UNIVERSITY, FollowTest.UNIVERSITY, nielsBohrsVej));
		Path first = Main.screenMap.path;

		User.waitFor(() -> Main.screenMap.path != first && Main.gps.followUserOnPath && !FollowTest.played.isEmpty(),
				"a new route", 60);
		assertEquals("[Uturn]", FollowTest.played.toString());
		Node start = (Node) Main.screenMap.path.listNodes.firstElement();
		// The new route must start exactly at the fix off the route.
		assertEquals(nielsBohrsVej[0], start.coordinates.getLatitude(), 1e-6);
		assertEquals(nielsBohrsVej[1], start.coordinates.getLongitude(), 1e-6);
		assertTrue(Main.screenMap.pathReceived);
		assertSame(Main.screenMap, User.current());
		assertNotSame(first, Main.screenMap.path);
	}
}
