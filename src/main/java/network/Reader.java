/*
 * Receives image bytes for the map screen. run only opens the input stream, so it must finish
 * before GetMapImage reads a length-prefixed byte block into Main.screenMap.buffer.
 */
package network;

import pelveVan.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class Reader implements Runnable {
	private StreamConnection socket;
	private DataInputStream dataIS;
	
    public Reader(StreamConnection s) {
        System.out.println("Creating reader");
        socket = s;
    }

    public void run() {
        System.out.println("Now listening : ClientReader");
        
        try {
        	dataIS = new DataInputStream(socket.openInputStream());
        } catch(Exception e) {
        	System.out.println("Could not open socket");
        	e.printStackTrace();
        }
        
    }
    
    public void GetMapImage()
    {
        try
        {
        	// The size comes as a four-byte int and is read before any data. A negative value ends
        	// the method through the catch, leaving the old buffer unchanged.
        	int size = dataIS.readInt();
        	if (size < 0)
        		throw new IOException("Invalid image size: " + size);
        	ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        	// Reads at most 4096 bytes at a time. For example, a size of 10000 takes reads of
        	// 4096, 4096 and 1808 bytes.
        	byte[] chunk = new byte[Math.min(size, 4096)];
        	int numRead = 0;
        	int totalNumRead = 0;
        	// The loop stops once size bytes are read, or when read returns -1 at end of stream;
        	// in that case the bytes read so far are still stored.
        	while (totalNumRead < size && numRead >= 0) {
        		numRead = dataIS.read(chunk, 0, Math.min(chunk.length, size - totalNumRead));
        		if (numRead > 0) {
        			byteArrayOS.write(chunk, 0, numRead);
        			totalNumRead += numRead;
        		}
        	}
        	Main.screenMap.buffer = byteArrayOS.toByteArray();
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
}
