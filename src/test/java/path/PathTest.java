/*
 * Builds Path objects by hand or through XMLParser and checks what buildAllLists derives from
 * them: each segment's turn action, the instruction texts on the destination text screen, and the
 * node lists of the path and its steps. Main's screens and gps are static state shared by all
 * tests, so the test that sets followUserOnPath puts it back in a finally block.
 */
package path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kxml2.io.KXmlParser;

import pelveVan.Main;

public class PathTest {
	@BeforeClass
	public static void start() {
		User.start();
	}

	/**
	 * Makes a walk segment with one node per latitude given, each node's id equal to its latitude.
	 * It also sets an eta so the segment has a time.
	 */
	private static SegmentWalk walk(int angle, String name, int... lats) {
		SegmentWalk segment = new SegmentWalk();
		segment.angle = angle;
		segment.name = name;
		for (int lat : lats) {
			Node node = new Node(lat);
			node.coordinates.setLatitude(lat);
			segment.listNodes.addElement(node);
		}
		segment.eta = Calendar.getInstance();
		return segment;
	}

	@Test
	public void turnThresholdsAndSharedNodes() {
		Step step = new Step();
		step.mode = "walk";
		// The angles come in pairs around each turn boundary. Traced against the expected actions:
		// 14 gives 0, 15 and 179 give 90, 180 and 344 give 270, and 345 gives 0 again.
		int[] angles = { 14, 15, 179, 180, 344, 345 };
		for (int i = 0; i < angles.length; i++)
			step.listSegments.addElement(walk(angles[i], i == 0 ? "" : "Street", i, i + 1));
		Step bus = new Step();
		bus.mode = "bus";
		SegmentBus ride = new SegmentBus();
		ride.busRef = "2";
		ride.direction = "";
		// The ride starts on the very node object that ends the last walk segment, so that node
		// must be counted once.
		ride.listNodes.addElement(((Segment) step.listSegments.lastElement()).listNodes.lastElement());
		Node stop = new Node(9);
		ride.listNodes.addElement(stop);
		ride.eta = Calendar.getInstance();
		bus.listSegments.addElement(ride);
		Path path = new Path();
		path.listSteps.addElement(step);
		path.listSteps.addElement(bus);

		path.buildAllLists();

		// The final -1 is the action expected for the bus segment.
		int[] actions = { 0, 90, 90, 270, 270, 0, -1 };
		for (int i = 0; i < actions.length; i++)
			assertEquals("segment " + i, actions[i], ((Segment) path.listSegments.elementAt(i)).action);
		String[] texts = Main.screenTextDest.listTexts;
		assertEquals("Go ahead", texts[0]);
		assertEquals("Turn right on Street", texts[1]);
		assertEquals("Turn left on Street", texts[3]);
		assertEquals("Take bus 2", texts[6]);
		assertEquals(7, Main.screenTextDest.list.size());

		// Walk nodes 0..6 once each, then the stop: the bus step starts on the last walk node
		assertEquals(8, path.listNodes.size());
		assertEquals(7, step.listNodes.size());
		assertEquals(2, bus.listNodes.size());
		assertSame(stop, path.listNodes.lastElement());
		assertEquals(1, stop.step);
		// Node 5 ends segment 4 and starts segment 5; it keeps the index of the earlier segment.
		assertEquals(4, ((Node) step.listNodes.elementAt(5)).segment);
	}

	@Test
	public void aFollowedRouteStartingOnTheBusGetsAWalkToTheStopFirst() {
		Step bus = new Step();
		bus.mode = "bus";
		SegmentBus ride = new SegmentBus();
		ride.busRef = "2";
		ride.direction = "";
		ride.listNodes.addElement(new Node(3));
		ride.listNodes.addElement(new Node(10));
		ride.eta = Calendar.getInstance();
		bus.listSegments.addElement(ride);
		Path path = new Path();
		path.listSteps.addElement(bus);

		// followUserOnPath is static on Main.gps, so it is set only around buildAllLists and reset
		// afterwards even if that call throws.
		Main.gps.followUserOnPath = true;
		try {
			path.buildAllLists();
		} finally {
			Main.gps.followUserOnPath = false;
		}
		// With following on, a route that starts on the bus gets a walk step in front, which gives
		// the extra "Go ahead" text.
		assertEquals("walk", ((Step) path.listSteps.firstElement()).mode);
		assertEquals("[Go ahead, Take bus 2]", Arrays.toString(Main.screenTextDest.listTexts));
	}

	@Test
	public void parserBuildsWalkAndBusSegments() throws Exception {
		// One walk step and one bus step that share node 3. Times are written as h:m:s without
		// padding.
		String xml = "<path walktime=\"5\" bustime=\"13\" nbbustaken=\"1\">"
				+ "<step idstep=\"0\" mode=\"walk\"><segment idsegment=\"0\" name=\"Jyllandsgade\" angle=\"90\""
				+ " distance=\"431\" etd=\"8:3:0\" eta=\"8:8:10\"><node idnode=\"1\" lat=\"57.0427\" lon=\"9.9169\"/>"
				+ "<node idnode=\"3\" lat=\"57.044\" lon=\"9.9236\"/></segment></step>"
				+ "<step idstep=\"1\" mode=\"bus\"><segment idsegment=\"0\" busref=\"2\" direction=\"Universitetet\""
				+ " etd=\"8:12:0\" eta=\"8:25:30\"><node idnode=\"3\" lat=\"57.044\" lon=\"9.9236\"/>"
				+ "<node idnode=\"10\" lat=\"57.016\" lon=\"9.982\"/></segment></step></path>";
		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringReader(xml));
		new XMLParser().parse(parser);

		Path path = Main.screenMap.path;
		assertEquals(13, path.busTime);
		SegmentWalk walk = (SegmentWalk) path.listSegments.elementAt(0);
		assertEquals("Jyllandsgade", walk.name);
		assertEquals(90, walk.angle);
		assertEquals(431.0, walk.distance, 0);
		assertEquals(8, walk.eta.get(Calendar.MINUTE));
		assertEquals(10, walk.eta.get(Calendar.SECOND));
		assertEquals(9.9236, ((Node) walk.listNodes.elementAt(1)).coordinates.getLongitude(), 1e-9);
		SegmentBus bus = (SegmentBus) path.listSegments.elementAt(1);
		assertEquals("2", bus.busRef);
		assertEquals("Universitetet", bus.direction);
		assertEquals(10, ((Node) bus.listNodes.elementAt(1)).id);
		// The path eta comes from the bus segment's 8:25:30, shown as hours and minutes with two
		// digits each.
		assertEquals("08:25", path.eta);
		// Node 3 ends the walk and starts the ride but is counted once, giving nodes 1, 3 and 10.
		assertEquals(3, path.listNodes.size());
	}
}
