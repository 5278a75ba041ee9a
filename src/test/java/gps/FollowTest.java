/*
 * Follows a whole route with a recorded track and checks the sound announcements. start writes a
 * track file that repeats the first point 20 times and then lists every point. It starts the route
 * server, map service and program, hooks a listener on each sound clip, turns sound on in
 * Settings, and asks a route from the current position. played records the clip names as their
 * events arrive. The test builds its track from the route the planner gives from the university.
 */
package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.User;
import javax.microedition.media.Player;

import org.junit.Test;

import mapservice.MapService;
import pelveVan.Main;
import routeserver.Planner;
import routeserver.RouteServer;

public class FollowTest {
	static final double[] UNIVERSITY = { 57.0128, 9.9905 }; // Fibigerstræde 15

	/** The announcements played, in order. */
	static final List<String> played = new Vector<String>();

	/**
	 * Starts the program on this track (the user stands at its first point while the route is
	 * asked), with the stand-ins, sound on, and records what plays.
	 */
	static void start(List<double[]> track) throws Exception {
		File file = File.createTempFile("track", ".txt");
		file.deleteOnExit();
		try (PrintWriter out = new PrintWriter(file)) {
			for (int i = 0; i < 20; i++)
				out.println(track.get(0)[0] + " " + track.get(0)[1]);
			for (double[] point : track)
				out.println(point[0] + " " + point[1]);
		}
		System.setProperty("location.track", file.getPath());
		System.setProperty("location.interval", "100");
		new RouteServer(50000, "stubs/routeserver/aalborg.txt");
		MapService.start(Integer.getInteger("http.proxyPort"));
		User.start();

		String[] names = { "Ahead", "Left", "Right", "Arrived", "Uturn", "GetInBus", "GetOffBus" };
		for (String name : names) {
			// Each clip is a private static field of Sound named player plus the action, read by
			// reflection once it is loaded.
			Field field = sound.Sound.class.getDeclaredField("player" + name);
			field.setAccessible(true);
			User.waitFor(() -> get(field) != null, "the sound clips");
			((Player) get(field)).addPlayerListener((player, event, data) -> played.add(name));
		}

		User.key('4'); // Settings: sound on
		User.command("Select");
		((ChoiceGroup) Main.screenSettings.form.get(2)).setSelectedIndex(0, true);
		User.command("Save");
		User.key(-4); // Destination, from the current position
		User.command("Select");
		User.waitFor(() -> Main.gps.locationFound, "a fix");
		Main.screenAddrDest.txtFdDestStreet.setString("Jyllandsgade 20");
		User.command("Go");
		// followUserOnPath is set once the route is being followed.
		User.waitFor(() -> Main.gps.followUserOnPath, "the route");
	}

	private static Object get(Field field) {
		try {
			return field.get(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void followingTheRouteAnnouncesEachActionToArrival() throws Exception {
		// The route the server gives from the university: walking nodes, and every third node on
		// the bus as the bus goes faster
		String xml = new Planner("stubs/routeserver/aalborg.txt").plan(UNIVERSITY[0], UNIVERSITY[1],
				"Jyllandsgade 20#Aalborg#Denmark", 8 * 3600);
		List<double[]> track = new Vector<double[]>();
		for (String step : xml.split("<step ")) {
			// Each step's nodes are read in order from their lat and lon attributes.
			Matcher node = Pattern.compile("lat=\"([\\d.]+)\" lon=\"([\\d.]+)\"").matcher(step);
			List<double[]> nodes = new Vector<double[]>();
			while (node.find())
				nodes.add(new double[] { Double.parseDouble(node.group(1)), Double.parseDouble(node.group(2)) });
			for (int i = 0; i < nodes.size(); i++)
				if (!step.contains("mode=\"bus\"") || i % 3 == 0 || i >= nodes.size() - 2)
					track.add(nodes.get(i));
		}
		start(track);

		// Allows up to 120 s, as the track moves one point per fix.
		User.waitFor(() -> Main.locateUser.arrived && played.size() >= 4, "the arrival", 120);
		// One announcement for each action, in route order.
		assertEquals("[Right, GetInBus, GetOffBus, Arrived]", played.toString());
		assertTrue(Main.gps.followUserOnPath);
	}
}
