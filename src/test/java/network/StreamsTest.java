/*
 * Runs Writer, Reader and FromCoordToAddress over a StreamConnection to a ServerSocket on a free
 * local port. The test acts as the peer and checks the bytes each side sees.
 */
package network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.User;

import org.junit.BeforeClass;
import org.junit.Test;

import pelveVan.Main;

/** The network calls that the program does not use yet, over a local StreamConnection. */
public class StreamsTest {
	@BeforeClass
	public static void start() {
		User.start();
	}

	@Test
	public void readerReadsAFramedImageIntoTheMap() throws Exception {
		// The 10000 bytes hold i modulo 256, so a lost or misplaced chunk changes the compared
		// array.
		byte[] image = new byte[10000];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) i;
		try (ServerSocket server = new ServerSocket(0)) {
			StreamConnection connection = (StreamConnection) Connector.open("socket://localhost:" + server.getLocalPort());
			try (Socket peer = server.accept()) {
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				// An int length, then the bytes: the frame that the Reader is expected to take
				// apart.
				out.writeInt(image.length);
				out.write(image);
				out.flush();
				new Writer(connection).run(); // writes nothing in between
				Reader reader = new Reader(connection);
				reader.run();
				reader.GetMapImage();
			}
			connection.close();
		}
		// The frame that was read must end up, byte for byte, in the map screen's buffer.
		assertArrayEquals(image, Main.screenMap.buffer);
	}

	@Test
	public void fromCoordToAddressSendsPositionAndDestination() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			StreamConnection connection = (StreamConnection) Connector.open("socket://localhost:" + server.getLocalPort());
			try (Socket peer = server.accept()) {
				DataOutputStream out = connection.openDataOutputStream();
				new FromCoordToAddress(57.0131, 9.9883, "Jyllandsgade 2", "Aalborg", "Denmark").send(out);
				out.flush();
				DataInputStream in = new DataInputStream(peer.getInputStream());
				// The peer receives two doubles, then one UTF string whose three parts are joined
				// by "; ". A delta of 0 asks for exact values.
				assertEquals(57.0131, in.readDouble(), 0);
				assertEquals(9.9883, in.readDouble(), 0);
				assertEquals("Jyllandsgade 2; Aalborg; Denmark", in.readUTF());
			}
			connection.close();
		}
	}
}
