/*
 * Does nothing with the connection it is given; run returns at once.
 */
package network;

import javax.microedition.io.StreamConnection;

public class Writer implements Runnable {
	public Writer(StreamConnection s)
    {
        System.out.println("Creating writer");
    }
	
	public void run() {
		
	}

}
