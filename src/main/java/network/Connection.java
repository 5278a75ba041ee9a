package network;

import pelveVan.Language;
import pelveVan.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

import path.XMLParser;

/**
 * Asks the route server for a path on a worker thread and fills alertFailed when it fails. Each
 * request needs messageToTreat set, then a notify on this object.
 */
public class Connection implements Runnable {

	private String URLServer = "socket://bus-server.example:50000";
	
	public boolean connected = false;
	public boolean inUse;
	public boolean quit;
	
	private StreamConnection streamCon;
	
	private DataInputStream dataIS;
	private DataOutputStream dataOS;
	
	public Alert alertFailed;
	
	public FromTo messageToTreat;
	
	public Connection() {
		inUse = false;
		
		quit = false;
	}
	
	public void run() {
		// inUse is cleared before each wait, so it stays true only while a request is being
		// handled. It is cleared inside the lock, so no request's notify comes before the wait.
		while(!quit) {
			synchronized(this) {
				inUse = false;
				try {
					wait();
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A wake-up with quit set closes the streams instead of connecting. The loop then
			// ends.
			if(quit) {
				try {
					if(dataIS != null) {
						dataIS.close();
						dataIS = null;
					}
					if(dataOS != null) {
						dataOS.close();
						dataOS = null;
					}
					if(streamCon != null) {
						streamCon.close();
						streamCon = null;
					}
				} catch(IOException e) {
					System.out.println("Could not close connection");
					e.printStackTrace();
				}
			} else {
				connected = true;
				try {
					streamCon = (StreamConnection) Connector.open(URLServer);
					dataIS = new DataInputStream(streamCon.openInputStream());
					dataOS = new DataOutputStream(streamCon.openOutputStream());
					
					// Notifier le thread d'affichage
					synchronized(Main.screenAddrDest.screenWaitDest) {
						Main.screenAddrDest.screenWaitDest.notify();
					}
					
					exchange();
					// Each request has a connection of its own, closed once it is over
					dataIS.close();
					dataOS.close();
					streamCon.close();
				} catch(IOException e) {
					connected = false;
					
					// alertFailed must be set before the notify below, so the woken screen has
					// something to show.
					alertFailed = new Alert(Language.getString(20),
									        Language.getString(21),
									        null,
									        AlertType.ERROR);
					alertFailed.setTimeout(3000);
					
					// Notifier le thread d'affichage
					synchronized(Main.screenAddrDest.screenWaitDest) {
						Main.screenAddrDest.screenWaitDest.notify();
					}
					System.out.println("Unable to connect to the server");
				}
			}
		}
	}
	
	private void exchange() {
		FromCoordToAddress messageC2A = null;
		FromAddressToAddress messageA2A = null;

		
		// id is compared by reference, so it must hold the Identifiers constant itself, as the
		// FromCoordToAddress constructor assigns.
		if(messageToTreat.id == Identifiers.FROM_COORD_TO_ADDRESS)
			messageC2A = (FromCoordToAddress) messageToTreat;
		else if(messageToTreat.id == Identifiers.FROM_ADDRESS_TO_ADDRESS)
			messageA2A = (FromAddressToAddress) messageToTreat;
		
		boolean failed = false;
		// Set once the path is handed to the waiting screen, which a later failure must not wake
		boolean received = false;
		
		// Protocol: send request type, read OK, send time and places, read OK, read OK or an error
		// code, receive the XML, answer OK.
		try {
			//////////// INITIALISATION ////////////
			
			// Envoi de la demande
			if(messageToTreat.id == Identifiers.FROM_COORD_TO_ADDRESS) {
				dataOS.writeUTF(Identifiers.FROM_COORD_TO_ADDRESS);
			} else if(messageToTreat.id == Identifiers.FROM_ADDRESS_TO_ADDRESS) {
				dataOS.writeUTF(Identifiers.FROM_ADDRESS_TO_ADDRESS);
			}
			dataOS.flush();
			
			

			// Attente de la confirmation
			String response = dataIS.readUTF();
			
			// Si un probleme est survenu
			if(!response.equals(Identifiers.OK)) {
				failed = true;
				System.out.println("Server doesn't want to calculate the path");
				alertFailed = new Alert("Error", Identifiers.UNHANDLED_ERROR,
									    null, AlertType.ERROR);
			} else {
				//////////// SEND DATE + DEPARTURE + ARRIVAL ////////////
				
				// Envoi de la date via un seul String
				// Calendrier
				if(messageToTreat.id == Identifiers.FROM_COORD_TO_ADDRESS) {
					Calendar calendar = Calendar.getInstance();
					// Fields are not zero-padded, so 9:05:03 goes out as "9:5:3".
					dataOS.writeUTF(""+calendar.get(Calendar.HOUR_OF_DAY)+
									   ":"+calendar.get(Calendar.MINUTE)+
									   ":"+calendar.get(Calendar.SECOND));
					dataOS.writeDouble(messageC2A.lat);
					dataOS.writeDouble(messageC2A.lon);
					
					// Address parts are joined with '#', as street#city#country.
					dataOS.writeUTF(""+messageC2A.destStreet+"#"+
									   messageC2A.destCity+"#"+
									   messageC2A.destCountry);
				} else if(messageToTreat.id == Identifiers.FROM_ADDRESS_TO_ADDRESS) {
					Calendar calendar = Calendar.getInstance();
					dataOS.writeUTF(""+calendar.get(Calendar.HOUR_OF_DAY)+
									   ":"+calendar.get(Calendar.MINUTE)+
									   ":"+calendar.get(Calendar.SECOND));
					
					dataOS.writeUTF(""+messageA2A.startStreet+"#"+
							   messageA2A.startCity+"#"+
							   messageA2A.startCountry);
					dataOS.writeUTF(""+messageA2A.destStreet+"#"+
							   messageA2A.destCity+"#"+
							   messageA2A.destCountry);
				}
				dataOS.flush();
				
				// Attente de la confirmation
				response = dataIS.readUTF();
				
				// Si un probleme est survenu
				if(!response.equals(Identifiers.OK)) {
					failed = true;
					System.out.println("Server didn't retrieve the data");
					alertFailed = new Alert("Error", Identifiers.UNHANDLED_ERROR,
										    null, AlertType.ERROR);
				} else {
					//////////// RETRIEVE XML ////////////
	
					response = dataIS.readUTF();
					
					// Si un probleme est survenu
					if(!response.equals(Identifiers.OK)) {
						failed = true;
						System.out.println("Server could not calculate the path");
	
						// The server's error code doubles as the alert text.
						if(response.equals(Identifiers.DEPARTURE_NODE_NOT_FOUND)) {
							alertFailed = new Alert("Error", Identifiers.DEPARTURE_NODE_NOT_FOUND,
									   				null, AlertType.ERROR);						
						} else if(response.equals(Identifiers.ARRIVAL_NODE_NOT_FOUND)) {
							alertFailed = new Alert("Error", Identifiers.ARRIVAL_NODE_NOT_FOUND,
									   				null, AlertType.ERROR);
						} else if(response.equals(Identifiers.DEPARTURE_AND_ARRIVAL_NODES_NOT_FOUND)) {
							alertFailed = new Alert("Error", Identifiers.DEPARTURE_AND_ARRIVAL_NODES_NOT_FOUND,
									   				null, AlertType.ERROR);
						} else if(response.equals(Identifiers.NO_PATH_FOUND)) {
							alertFailed = new Alert("Error", Identifiers.NO_PATH_FOUND,
									   				null, AlertType.ERROR);
						} else {
							alertFailed = new Alert("Error", Identifiers.UNHANDLED_ERROR,
												    null, AlertType.ERROR);
						}
					} else {
						// An answer without a readable path fails like an unknown error
						received = receiveXML();
						if(!received) {
							failed = true;
							alertFailed = new Alert("Error", Identifiers.UNHANDLED_ERROR,
												    null, AlertType.ERROR);
						} else {
							dataOS.writeUTF(Identifiers.OK);
							dataOS.flush();
						}
					}
				}
			}
				
			// On any refusal the server still waits for an OK. goOn=false then tells the waiting
			// screen to stop.
			if(failed) {
				// Avertir le serveur qu'on a compris son erreur
				dataOS.writeUTF(Identifiers.OK);
				dataOS.flush();
				
				alertFailed.setTimeout(3000);
				
				// Notifier le thread d'affichage
				synchronized(Main.screenAddrDest.screenWaitDest) {
					Main.screenAddrDest.screenWaitDest.goOn = false;
					Main.screenAddrDest.screenWaitDest.notify();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A connection lost before the path arrived ends the waiting screen like one that
			// could not be made.
			if(!received) {
				alertFailed = new Alert(Language.getString(20),
								        Language.getString(21),
								        null,
								        AlertType.ERROR);
				alertFailed.setTimeout(3000);
				synchronized(Main.screenAddrDest.screenWaitDest) {
					Main.screenAddrDest.screenWaitDest.goOn = false;
					Main.screenAddrDest.screenWaitDest.notify();
				}
			}
		}
	}
	
	/** Answers whether a path was read and handed to the waiting screen. */
	private boolean receiveXML() {
		// Reception du fichier
		byte[] buffer = receiveBuffer(dataIS);
		if(buffer == null)
			return false;
		ByteArrayInputStream byteArrayIS = new ByteArrayInputStream(buffer);
		
		// Parsing de l'XML
		KXmlParser parser = new KXmlParser();
		try {
			parser.setInput(new InputStreamReader(byteArrayIS));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		XMLParser xmlParser = new XMLParser();
		return xmlParser.parse(parser);
	}
	
	/**
	 * Reads an int length followed by that many bytes. A negative length is rejected. On any
	 * exception the result is null.
	 */
	private byte[] receiveBuffer(DataInputStream dataIS) {
		// Donnees a recuperer
	    byte[] buffer = null;
	    try {
	    	// Reception de la taille du tableau
	        int size = dataIS.readInt();
	        if (size < 0)
	        	throw new IOException("Invalid buffer size: " + size);
	        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
	        // Reads happen in chunks of at most 4096 bytes. A length of 10000 arrives as 4096,
	        // 4096 and 1808.
	        byte[] chunk = new byte[Math.min(size, 4096)];
	        int numRead = 0;
	        int totalNumRead = 0;
	        
	        // Reception des donnees
	        while (totalNumRead < size && numRead >= 0) {
	        	numRead = dataIS.read(chunk, 0, Math.min(chunk.length, size - totalNumRead));
	        	if (numRead > 0) {
	        		byteArrayOS.write(chunk, 0, numRead);
	        		totalNumRead += numRead;
	        	}
	        }
	        buffer = byteArrayOS.toByteArray();
	    } catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return buffer;
	}
}
