/*
 * Stand-in route server (see RouteServer): the street and bus data, address look-up and the
 * earliest-arrival search, written out as the XML that path.XMLParser reads.
 */
package routeserver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

import javax.microedition.location.Coordinates;

import network.Identifiers;

public class Planner {
	static final double WALK_SPEED = 5000 / 3600.0; // metres a second
	static final double NODE_GAP = 40; // metres at most between two nodes of a street

	static class Node {
		int id;
		Coordinates at;
		List<Edge> edges = new ArrayList<Edge>();
	}

	static class Street {
		String name;
		List<Node> nodes = new ArrayList<Node>();
		List<Integer> numbers = new ArrayList<Integer>();
	}

	static class Line {
		String ref, direction;
		int first, every; // seconds
		int[] offsets; // seconds from the first stop
	}

	/** A walk along a street, or a ride between two stops of a line (stop index from, via nodes). */
	static class Edge {
		Node from, to;
		String street;
		Line line;
		int stop;
		List<Node> via = new ArrayList<Node>();
	}

	/** How a node was reached: by edge, leaving at etd, arriving at eta. */
	static class Leg {
		Edge edge;
		int etd, eta;
	}

	private final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
	private final List<Street> streets = new ArrayList<Street>();
	private int nextId = 1000;

	public Planner(String dataFile) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.startsWith("node ")) {
				String[] p = line.split("\\s+");
				Node node = new Node();
				node.id = Integer.parseInt(p[1]);
				node.at = new Coordinates(Double.parseDouble(p[2]), Double.parseDouble(p[3]), 0);
				nodes.put(node.id, node);
			} else if (line.startsWith("street ")) {
				String[] p = line.substring(7).split("\\|");
				Street street = new Street();
				street.name = p[0].trim();
				for (String n : p[1].trim().split("\\s+")) {
					String[] idNumber = n.split(":");
					street.nodes.add(nodes.get(Integer.parseInt(idNumber[0])));
					street.numbers.add(Integer.parseInt(idNumber[1]));
				}
				for (int i = 1; i < street.nodes.size(); i++)
					walkway(street.nodes.get(i - 1), street.nodes.get(i), street.name);
				streets.add(street);
			} else if (line.startsWith("bus ")) {
				String[] p = line.substring(4).split("\\|");
				Line bus = new Line();
				bus.ref = p[0].trim();
				bus.direction = p[1].trim();
				String[] hm = p[2].trim().split(":");
				bus.first = Integer.parseInt(hm[0]) * 3600 + Integer.parseInt(hm[1]) * 60;
				bus.every = Integer.parseInt(p[3].trim()) * 60;
				String[] stops = p[4].trim().split("\\s+");
				bus.offsets = new int[stops.length];
				for (int i = 0; i < stops.length; i++) {
					String[] stopMinutes = stops[i].split(":");
					bus.offsets[i] = Integer.parseInt(stopMinutes[1]) * 60;
					if (i > 0) {
						// The bus drives along the streets between its stops
						Node from = nodes.get(Integer.parseInt(stops[i - 1].split(":")[0]));
						List<Leg> way = search(from, nodes.get(Integer.parseInt(stopMinutes[0])), 0, true);
						Edge ride = link(from, way.get(way.size() - 1).edge.to, null, bus, i - 1);
						for (Leg leg : way)
							ride.via.add(leg.edge.to);
					}
				}
			}
		}
		reader.close();
	}

	/** Links two nodes of a street both ways, through new nodes at most NODE_GAP apart. */
	private void walkway(Node a, Node b, String street) {
		int pieces = (int) Math.ceil(a.at.distance(b.at) / NODE_GAP);
		Node previous = a;
		for (int i = 1; i <= pieces; i++) {
			Node next = b;
			if (i < pieces) {
				next = new Node();
				next.id = nextId++;
				next.at = new Coordinates(a.at.getLatitude() + (b.at.getLatitude() - a.at.getLatitude()) * i / pieces,
						a.at.getLongitude() + (b.at.getLongitude() - a.at.getLongitude()) * i / pieces, 0);
				nodes.put(next.id, next);
			}
			link(previous, next, street, null, 0);
			link(next, previous, street, null, 0);
			previous = next;
		}
	}

	private Edge link(Node from, Node to, String street, Line line, int stop) {
		Edge edge = new Edge();
		edge.from = from;
		edge.to = to;
		edge.street = street;
		edge.line = line;
		edge.stop = stop;
		from.edges.add(edge);
		return edge;
	}

	/** The node of an address "street[ number]#city#country", or null when it is not known. */
	Node find(String address) {
		String[] parts = address.split("#", -1);
		if (parts.length != 3 || !parts[1].trim().equalsIgnoreCase("Aalborg")
				|| !parts[2].trim().equalsIgnoreCase("Denmark"))
			return null;
		String street = parts[0].trim();
		int number = -1;
		int space = street.lastIndexOf(' ');
		if (space > 0 && street.substring(space + 1).matches("\\d+")) {
			number = Integer.parseInt(street.substring(space + 1));
			street = street.substring(0, space).trim();
		}
		for (Street s : streets)
			if (s.name.equalsIgnoreCase(street)) {
				int best = 0;
				for (int i = 1; i < s.nodes.size(); i++)
					if (Math.abs(s.numbers.get(i) - number) < Math.abs(s.numbers.get(best) - number))
						best = i;
				return s.nodes.get(best);
			}
		return null;
	}

	/** Route from the node nearest to a position. */
	public String plan(double lat, double lon, String destination, int start) {
		Coordinates here = new Coordinates(lat, lon, 0);
		Node nearest = null;
		for (Node node : nodes.values())
			if (nearest == null || here.distance(node.at) < here.distance(nearest.at))
				nearest = node;
		Node to = find(destination);
		return to == null ? Identifiers.ARRIVAL_NODE_NOT_FOUND : plan(nearest, to, start);
	}

	/** Route between two addresses. */
	public String plan(String departure, String destination, int start) {
		Node from = find(departure), to = find(destination);
		if (from == null && to == null)
			return Identifiers.DEPARTURE_AND_ARRIVAL_NODES_NOT_FOUND;
		if (from == null)
			return Identifiers.DEPARTURE_NODE_NOT_FOUND;
		if (to == null)
			return Identifiers.ARRIVAL_NODE_NOT_FOUND;
		return plan(from, to, start);
	}

	/** Earliest arrival as XML, or NO_PATH_FOUND. */
	String plan(Node from, Node to, int start) {
		List<Leg> legs = search(from, to, start, false);
		return legs == null ? Identifiers.NO_PATH_FOUND : xml(legs);
	}

	/** The legs of the earliest arrival (time-dependent Dijkstra), or null when there is none. */
	List<Leg> search(Node from, Node to, int start, boolean walkOnly) {
		final Map<Node, Integer> arrival = new HashMap<Node, Integer>();
		Map<Node, Leg> reachedBy = new HashMap<Node, Leg>();
		PriorityQueue<Node> queue = new PriorityQueue<Node>((a, b) -> arrival.get(a) - arrival.get(b));
		arrival.put(from, start);
		queue.add(from);
		while (!queue.isEmpty()) {
			Node node = queue.poll();
			if (node == to)
				break;
			for (Edge edge : node.edges) {
				if (walkOnly && edge.line != null)
					continue;
				Leg leg = new Leg();
				leg.edge = edge;
				leg.etd = arrival.get(node);
				if (edge.line == null)
					leg.eta = leg.etd + (int) Math.round(edge.from.at.distance(edge.to.at) / WALK_SPEED);
				else {
					Line line = edge.line;
					int atStop = line.first + line.offsets[edge.stop];
					int trips = Math.max(0, (leg.etd - atStop + line.every - 1) / line.every);
					leg.etd = atStop + trips * line.every;
					leg.eta = leg.etd - line.offsets[edge.stop] + line.offsets[edge.stop + 1];
				}
				Integer known = arrival.get(edge.to);
				if (known == null || leg.eta < known) {
					queue.remove(edge.to);
					arrival.put(edge.to, leg.eta);
					reachedBy.put(edge.to, leg);
					queue.add(edge.to);
				}
			}
		}
		if (from == to || !reachedBy.containsKey(to))
			return null;
		List<Leg> legs = new ArrayList<Leg>();
		for (Node n = to; n != from; n = reachedBy.get(n).edge.from)
			legs.add(0, reachedBy.get(n));
		return legs;
	}

	/**
	 * Steps of one mode (a bus step for each ride on one line), segments of one street or one ride;
	 * each segment starts at the node where the one before it ended.
	 */
	static String xml(List<Leg> legs) {
		StringBuilder steps = new StringBuilder();
		int walkTime = 0, busTime = 0, buses = 0, step = 0, segment = 0;
		for (int i = 0; i < legs.size();) {
			Leg first = legs.get(i);
			boolean bus = first.edge.line != null;
			int j = i + 1;
			while (j < legs.size() && (legs.get(j).edge.line == null) == !bus
					&& (!bus || legs.get(j).edge.line == first.edge.line))
				j++;
			if (bus) {
				buses++;
				busTime += legs.get(j - 1).eta - first.etd;
			} else
				walkTime += legs.get(j - 1).eta - first.etd;
			steps.append("<step idstep=\"").append(step++).append("\" mode=\"")
					.append(bus ? Identifiers.STEP_MODE_BUS : Identifiers.STEP_MODE_WALK).append("\">");
			segment = 0;
			double heading = -1;
			for (int k = i; k < j;) {
				Leg start = legs.get(k);
				int end = bus ? j : k + 1;
				while (end < j && legs.get(end).edge.street.equals(start.edge.street))
					end++;
				Leg last = legs.get(end - 1);
				steps.append("<segment idsegment=\"").append(segment++).append('"');
				if (bus)
					steps.append(" busref=\"").append(start.edge.line.ref).append("\" direction=\"")
							.append(start.edge.line.direction).append('"');
				else {
					double distance = 0;
					for (int m = k; m < end; m++)
						distance += legs.get(m).edge.from.at.distance(legs.get(m).edge.to.at);
					double out = start.edge.from.at.azimuthTo(start.edge.to.at);
					int angle = heading < 0 ? 0 : (int) Math.round(out - heading + 720) % 360;
					heading = last.edge.from.at.azimuthTo(last.edge.to.at);
					steps.append(" name=\"").append(start.edge.street).append("\" angle=\"").append(angle)
							.append("\" distance=\"").append(Math.round(distance)).append('"');
				}
				steps.append(" etd=\"").append(time(start.etd)).append("\" eta=\"").append(time(last.eta))
						.append("\">");
				node(steps, start.edge.from);
				for (int m = k; m < end; m++)
					for (Node node : bus ? legs.get(m).edge.via : Collections.singletonList(legs.get(m).edge.to))
						node(steps, node);
				steps.append("</segment>");
				k = end;
			}
			steps.append("</step>");
			i = j;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><path walktime=\"" + walkTime / 60 + "\" bustime=\""
				+ busTime / 60 + "\" nbbustaken=\"" + buses + "\">" + steps + "</path>";
	}

	private static void node(StringBuilder xml, Node node) {
		xml.append(String.format(Locale.ROOT, "<node idnode=\"%d\" lat=\"%.6f\" lon=\"%.6f\"/>", node.id,
				node.at.getLatitude(), node.at.getLongitude()));
	}

	private static String time(int seconds) {
		seconds %= 24 * 3600;
		return seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
	}
}
