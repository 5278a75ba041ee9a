/*
 * Stand-in for the route server at bus-server.example:50000 (reached through the hosts file
 * stubs/hosts). It speaks network.Connection's protocol and plans for real, from the small street
 * and bus data file stubs/routeserver/aalborg.txt, the earliest arrival: walking along the streets
 * at 5 km/h and riding the bus after waiting for its next departure. The answer is the XML that
 * path.XMLParser reads, or one of Identifiers' error codes. A departure time that is not H:M:S is
 * refused with FAILURE.
 * Run: java routeserver.RouteServer PORT [DATA FILE]
 */
package routeserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import network.Identifiers;

public class RouteServer implements Runnable {
	private final ServerSocket socket;
	private final Planner planner;
	private final Thread thread;

	public RouteServer(int port, String dataFile) throws IOException {
		planner = new Planner(dataFile);
		socket = new ServerSocket(port);
		thread = new Thread(this, "route server");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		new RouteServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/routeserver/aalborg.txt");
		Thread.currentThread().join();
	}

	/** Stops listening; the port is free when this returns. */
	public void close() throws IOException, InterruptedException {
		socket.close();
		thread.join();
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread("route request") {
					public void run() {
						serve(client);
					}
				}.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			String type = in.readUTF();
			boolean fromCoordinates = type.equals(Identifiers.FROM_COORD_TO_ADDRESS);
			if (!fromCoordinates && !type.equals(Identifiers.FROM_ADDRESS_TO_ADDRESS)) {
				out.writeUTF(Identifiers.FAILURE);
				out.flush();
			} else {
				out.writeUTF(Identifiers.OK);
				out.flush();
				int start = startTime(in.readUTF());
				String answer = null;
				if (fromCoordinates) {
					double lat = in.readDouble(), lon = in.readDouble();
					String destination = in.readUTF();
					if (start >= 0)
						answer = planner.plan(lat, lon, destination, start);
				} else {
					String departure = in.readUTF(), destination = in.readUTF();
					if (start >= 0)
						answer = planner.plan(departure, destination, start);
				}
				out.writeUTF(answer == null ? Identifiers.FAILURE : Identifiers.OK);
				if (answer != null && answer.startsWith("<")) {
					byte[] xml = answer.getBytes("UTF-8");
					out.writeUTF(Identifiers.OK);
					out.writeInt(xml.length);
					out.write(xml);
				} else if (answer != null)
					out.writeUTF(answer);
				out.flush();
			}
			in.readUTF(); // the client's final OK
		} catch (IOException e) {
			System.out.println("Route request ended: " + e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** Seconds since midnight of an "H:M:S" time; -1 for anything else. */
	static int startTime(String time) {
		String[] parts = time.split(":");
		try {
			if (parts.length == 3)
				return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
		}
		return -1;
	}
}
