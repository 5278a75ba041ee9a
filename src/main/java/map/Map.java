/*
 * Shows a map image fetched over HTTP for a chosen center and zoom, lets the user pan and zoom
 * with keys, and can overlay a stored path. refresh sets the title and commands for path mode or
 * plain mode. refreshCanvas then builds the URL from mapCoordinates, zoom, canvas size and the
 * user marker, downloads the image and schedules a repaint. paint draws the image and, when a path
 * has been received in path mode, projects its nodes to pixels using a scale derived from zoom.
 * commandAction leads back to the menu or to the text view, and centerScreenOnPath and
 * centerScreenOnUser move the map center before a fetch.
 */
package map;

import pelveVan.Language;
import pelveVan.Main;
import pelveVan.ScreensManager;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;

import network.Identifiers;

import path.Node;
import path.Path;
import path.Step;

/**
 * A Canvas showing a map of user's position as well as the next mode(bus, walk)
 */
public class Map extends Canvas implements CommandListener {

	/**
	 * image holds the last downloaded map; the two satellite images show whether the GPS has a
	 * fix.
	 */
	private Image image, satelliteGreen, satelliteRed;
	/**
	 * When connected is false, paint draws only an error text. previousDisplayPath tells refresh
	 * whether cmdTextMode was added last time and must be removed.
	 */
	public boolean connected = true, previousDisplayPath = false;
	public int timeSinceUserPressed = 0;
	/**
	 * Set by refresh and cleared when leaving to the menu; centerScreenOnUser fetches a map only
	 * while it is true.
	 */
	public boolean screenDisplayed = false;
	public byte[] buffer;
	private Command cmdTextMode, cmdBack, cmdBackYes, cmdBackNo;
	/**
	 * mapCoordinates is the requested map center and userCoordinates the latest position.
	 * userCoordinatesDisplayed is a copy taken when the URL is built, and the marker uses it.
	 */
	public Coordinates mapCoordinates, userCoordinates, userCoordinatesDisplayed;
	
	/**
	 * Pan distance in degrees of latitude; longitude pans use twice this. It is halved on each
	 * zoom in and doubled on each zoom out, for example 0.01 at zoom 12 and 0.005 at zoom 13.
	 */
	double step = 0.01;
	int zoom = 12;
	String color = "blue";
	/**
	 * Both values are replaced in the constructor with the canvas size, so the requested image
	 * fills the screen.
	 */
	int w = 640, h = 640; // Parameters of the canvas and it's URL
	String format = "jpg";
	String key = "YOUR_API_KEY"; // API key
	double pixPerDegLat, pixPerDegLon;
	
	//Coefficients specific to the map server multiply by 2^zoom to have pixPerDegLat
	double coefPixPerDegLat = 1.27377717391;
	/**
	 * Worked example at zoom 12: 2^12 = 4096, so pixPerDegLat ≈ 4096 × 1.27377717391 ≈ 5217.39 and
	 * pixPerDegLon ≈ 2926.83.
	 */
	double coefPixPerDegLon = 0.71455810546875;
	
	/**
	 * Top-left corner of the shown image in degrees, recomputed on each paint that draws a path.
	 */
	Coordinates origin;
	private boolean displayPath = false;
	public Path path = null;
	/**
	 * paint draws the path only when both this and displayPath are true.
	 */
	public boolean pathReceived = false;
	private Font font;
	public Alert alertFailed;


	
	/**
	 * Starts all three coordinate objects at the same fixed point with only a Back command. If an
	 * indicator image fails to load, only the trace is printed and that image stays null.
	 */
	public Map() {

		w = getWidth();
		h = getHeight();

		mapCoordinates = new Coordinates(57.013095, 9.988313, 0);
		userCoordinates = new Coordinates(57.013095, 9.988313, 0);
		userCoordinatesDisplayed = new Coordinates(57.013095, 9.988313, 0);
		
		origin = new Coordinates(0, 0, 0);
		
		cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
		addCommand(cmdBack);
		setCommandListener(this);
		
		//Load images for the GPS indicator
		try {
			satelliteGreen = Image.createImage("/satellite-green.png");
			satelliteRed = Image.createImage("/satellite-red.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	/**
	 * Prepare the canvas for display.
	 */
	public void refresh(boolean displayPath) {	
		
		// We're getting rid of useless cmd
		if (previousDisplayPath)
			removeCommand(cmdTextMode);
		// Back is removed and recreated each time, so in path mode it is added after cmdTextMode.
		removeCommand(cmdBack);

		if (displayPath) {
			setTitle(Language.getString(300));
			cmdTextMode = new Command(Language.getString(303), Command.ITEM, 0);
			addCommand(cmdTextMode);

		} else {
			// Only plain mode switches the GPS on here; path mode leaves the GPS state unchanged.
			Main.gps.activate();
			setTitle(Language.getString(401));
		}

		cmdBack = new Command(Language.getString(6), Command.EXIT, 0);
		addCommand(cmdBack);
		setCommandListener(this);

		this.displayPath = displayPath;
		previousDisplayPath = displayPath;
		screenDisplayed = true;

	}
	
	/**
	 * Simplified version to refresh
	 */
	public void refreshCanvas() {
		refreshCanvas(displayPath);
	}
	
	public void refreshCanvas(boolean displayPath) {
		
		// A true argument switches to path mode; false never clears it, so refreshCanvas(false)
		// keeps the current mode.
		if (displayPath)
			this.displayPath = true;

		// Reset before each fetch so that a successful fetch shows the map again after an earlier
		// failure; the catch sets it back to false.
		connected = true;

		// To get the map computeURL() computes the url with all the parameters
		// The GPS thread fetches too, so each fetch keeps its own connection to close
		StreamConnection connection = null;
		DataInputStream dataIS = null;
		try {
			connection = (StreamConnection) Connector.open(computeURL());

			dataIS = connection.openDataInputStream();

			image = Image.createImage(dataIS);
			repaint();
		} catch (Exception e) {
			// Any failure in opening, reading or decoding lands here, and an error alert is shown
			// for 3 seconds.
			System.out.println(Language.getString(22));
			e.printStackTrace();
			connected = false;
			alertFailed = new Alert(Language.getString(20), Language.getString(22)
					, null, AlertType.ERROR); 
			alertFailed.setTimeout(3000);
			Main.screenManager.showTmp(alertFailed, false);
		} finally {
			// Each fetch closes its stream and connection, also after an error
			try {
				if (dataIS != null)
					dataIS.close();
				if (connection != null)
					connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void paint(Graphics g) {
		
		if (connected) {
		
			// The image is centered on the canvas, so mapCoordinates falls at the canvas center.
			g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER
					| Graphics.HCENTER);
			
			//Let's display a path stored in memory if requested
			if (displayPath && pathReceived) {
				
				pixPerDegLat = 1;
				pixPerDegLon = 1;
				
				// Computes 2^zoom by repeated doubling, then applies the per-axis coefficients.
				for(int i = 0; i < zoom; i++) {
					pixPerDegLat *= 2;
					pixPerDegLon *= 2;
				}
				
				pixPerDegLat *= coefPixPerDegLat;
				pixPerDegLon *= coefPixPerDegLon;
				
				//Coordinates of the origin of the displayed picture
				origin.setLatitude(mapCoordinates.getLatitude() + (h/2) / pixPerDegLat);
				// origin lies half the height north of the center and half the width west. With h
				// = 320 at zoom 12, the latitude offset is 160 / 5217.39 ≈ 0.0307 degrees.
				origin.setLongitude(mapCoordinates.getLongitude() - (w/2) / pixPerDegLon);
				
				Step step;
				for(int i = 0; i < path.listSteps.size(); i++) {
					step = (Step)path.listSteps.elementAt(i);
					
					//Walking paths
					if(step.mode.equals(Identifiers.STEP_MODE_WALK)) {
						// Walking steps are drawn as red thick segments between consecutive nodes.
						// x grows eastward from origin and y grows southward. A step with a single
						// node draws nothing.
						g.setColor(250, 0, 0);
						
						Coordinates cur = null;
						Coordinates next = ((Node)step.listNodes.elementAt(0)).coordinates;
						
						for(int j = 1; j < step.listNodes.size(); j++) {
							cur = next;
							next = ((Node)step.listNodes.elementAt(j)).coordinates;
							
							drawThickLine(g, (int) ((cur.getLongitude() - origin.getLongitude()) * pixPerDegLon), 
									(int) ((origin.getLatitude() - cur.getLatitude()) * pixPerDegLat),
									(int) ((next.getLongitude() - origin.getLongitude()) * pixPerDegLon), 
									(int) ((origin.getLatitude() - next.getLatitude()) * pixPerDegLat));
						}
					}
					
					//Bus stops
					else {
						// Every other mode draws each node as a black 3×3 square; the -1 offset
						// centers the square on the node's pixel.
						g.setColor(0, 0, 0);
						
						Coordinates cur;
						
						for(int j = 0; j < step.listNodes.size(); j++) {
							cur = ((Node)step.listNodes.elementAt(j)).coordinates;
							g.fillRect((int) ((cur.getLongitude() - origin.getLongitude()) * pixPerDegLon) - 1,
									(int) ((origin.getLatitude() - cur.getLatitude()) * pixPerDegLat) - 1, 3, 3);
						}
						
					}
				}
				
				g.setColor(0, 0, 0);
				g.setFont(font);
				g.drawString("Time of arrival: " + path.eta, 2, 2, Graphics.TOP | Graphics.LEFT);
			}
			
			// The GPS indicator sits in the top-right corner, placed using w.
			if (Main.gps.locationFound)
				g.drawImage(satelliteGreen, w - 2, 2, Graphics.TOP | Graphics.RIGHT);
			else
				g.drawImage(satelliteRed, w - 2, 2, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.setColor(0, 0, 0);
			g.drawString("Unable to connect", getWidth() / 2, getHeight() / 2,
					Graphics.TOP | Graphics.HCENTER);

		}
	}

	public void keyPressed(int keyCode) {
		
		// Each accepted key resets the idle counter, moves or zooms the map and triggers a new
		// network fetch. A move that would leave the latitude range ±90, the longitude range ±180
		// or the zoom range 0–19 is ignored and fetches nothing.
		switch (keyCode) {
		case -1: // UP
		case '2':
			timeSinceUserPressed = 0;
			if ((mapCoordinates.getLatitude() + step) <= 90) {
				mapCoordinates.setLatitude(mapCoordinates.getLatitude() + step);
				refreshCanvas(this.displayPath);
			}
			break;
		case -2: // DOWN
		case '8':
			timeSinceUserPressed = 0;
			if ((mapCoordinates.getLatitude() - step) >= -90) {
				mapCoordinates.setLatitude(mapCoordinates.getLatitude() - step);
				refreshCanvas(this.displayPath);
			}
			break;
		case -3: // LEFT
		case '4':
			timeSinceUserPressed = 0;
			// A horizontal move is 2 × step; at step 0.01 that is 0.02 degrees.
			if ((mapCoordinates.getLongitude() - 2 * step) >= -180) {
				mapCoordinates.setLongitude(mapCoordinates.getLongitude() - 2 * step);
				refreshCanvas(this.displayPath);
			}
			break;
		case -4: // RIGHT
		case '6':
			timeSinceUserPressed = 0;
			if ((mapCoordinates.getLongitude() + 2 * step) <= 180) {
				mapCoordinates.setLongitude(mapCoordinates.getLongitude() + 2 * step);
				refreshCanvas(this.displayPath);
			}
			break;
		case '3': // zoom in
			timeSinceUserPressed = 0;
			if ((zoom + 1) <= 19) {
				zoom++;
				step = step / 2;
				refreshCanvas(this.displayPath);
			}
			break;
		case '1': // zoom out
			timeSinceUserPressed = 0;
			if ((zoom - 1) >= 0) {
				zoom--;
				step = step * 2;
				refreshCanvas(this.displayPath);
			}
			break;
		}
	}

	/**
	 * Separate ifs compare c by identity with the current command objects. cmdBackYes and
	 * cmdBackNo come from the confirmation alert, which uses this same listener.
	 */
	public void commandAction(Command c, Displayable s) {

		if (c == cmdTextMode) {
			Main.screenManager.unstackLast();
			Main.screenManager.showScreen(ScreensManager.SCREEN_DEST_TEXT, true);
		}
		
		if (c == cmdBack) {
			// In path mode, leaving discards the path, so the user is asked to confirm first.
			if (displayPath) {
				Main.screenAddrDest.alert = new Alert(Language.getString(109),
						Language.getString(110), null,
						AlertType.CONFIRMATION);

				cmdBackYes = new Command(Language.getString(4), Command.OK, 0);
				Main.screenAddrDest.alert.addCommand(cmdBackYes);
				cmdBackNo = new Command(Language.getString(5), Command.CANCEL, 0);
				Main.screenAddrDest.alert.addCommand(cmdBackNo);
				Main.screenAddrDest.alert.setCommandListener(this);
				Main.screenManager.showTmp(Main.screenAddrDest.alert, true);
			}
			else {
			Main.gps.deactivate();
			Main.screenManager.showScreen(ScreensManager.SCREEN_MENU, false);
			screenDisplayed = false;
			}
		}
		
		// On confirmation the GPS is switched off and the path is dropped, so path mode draws
		// nothing until a new path arrives. The alert is then popped and the menu is shown.
		if (c == cmdBackYes) {
			Main.gps.deactivate();
			pathReceived = false;
			path = null;
			Main.screenManager.unstackLast();
			Main.screenManager.showScreen(ScreensManager.SCREEN_MENU, false);
			screenDisplayed = false;
		}
		
		// Declining returns to the previous screen and changes no state.
		if(c == cmdBackNo)
			Main.screenManager.showScreen(ScreensManager.SCREEN_PREVIOUS, false);

	}

	/**
	 * Fill the parameters for the URL of the required map: center, zoom,
	 * user marker and the size of the canvas.
	 * */
	private String computeURL() {
		
		// Copies the position so the marker matches the requested image even if the GPS updates
		// userCoordinates later.
		userCoordinatesDisplayed.setLatitude(userCoordinates.getLatitude());
		userCoordinatesDisplayed.setLongitude(userCoordinates.getLongitude());
		
		// For example, center=57.013095,9.988313&zoom=12, followed by the optional marker and the
		// size.
		String URL = "http://maps.google.com/staticmap?center=" + mapCoordinates.getLatitude() + ","
				+ mapCoordinates.getLongitude() + "&zoom=" + zoom;
		
		// Marker on the user's position
		if (Main.gps.locationFound)
			URL += "&markers=" + userCoordinatesDisplayed.getLatitude() + "," 
					+ userCoordinatesDisplayed.getLongitude() + "," + color + "y";

		// The size is taken from the canvas, for example 240x320.
		URL += "&size=" + w + "x" + h + "&format=" + format + "&maptype=mobile";
		
		System.out.println("URL: " + URL);

		return URL;
	}

	
	
	/**
	 * Draws the line plus eight copies shifted by one pixel, straight and diagonal, which gives a
	 * band about three pixels wide.
	 */
	private void drawThickLine(Graphics g, int x1, int y1, int x2, int y2) {

		g.drawLine(x1, y1, x2, y2);

		g.drawLine(x1 + 1, y1, x2 + 1, y2);
		g.drawLine(x1, y1 + 1, x2, y2 + 1);
		g.drawLine(x1, y1 - 1, x2, y2 - 1);
		g.drawLine(x1 - 1, y1, x2 - 1, y2);

		g.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
		g.drawLine(x1 + 1, y1 - 1, x2 + 1, y2 - 1);
		g.drawLine(x1 - 1, y1 - 1, x2 - 1, y2 - 1);
		g.drawLine(x1 - 1, y1 + 1, x2 - 1, y2 + 1);
	}

	public void centerScreenOnPath() {
		
		// Needs a path with at least one node. This only changes mapCoordinates, zoom and step,
		// and fetches no map, so call refreshCanvas afterwards. It runs before the map is shown in
		// path mode, so it tests the path itself rather than displayPath.
		if (path != null) {
			Node firstNode = (Node) path.listNodes.elementAt(0);
			Node lastNode = (Node) path.listNodes.elementAt(path.listNodes.size() - 1);
	
			// Only the first and last nodes are used, so intermediate nodes can fall outside the
			// view.
			double centerLat = (firstNode.coordinates.getLatitude() + lastNode.coordinates.getLatitude()) / 2;
			double centerLon = (firstNode.coordinates.getLongitude() + lastNode.coordinates.getLongitude()) / 2;
	
			mapCoordinates = new Coordinates(centerLat, centerLon, 0);
	
			// Now we estimate the best zoom
	
			pixPerDegLat = 1;
			pixPerDegLon = 1;
	
			// The scale starts from the current zoom, not from a fixed value.
			for(int i = 0; i < zoom; i++) {
				pixPerDegLat *= 2;
				pixPerDegLon *= 2;
			}
	
			pixPerDegLat *= coefPixPerDegLat;
			pixPerDegLon *= coefPixPerDegLon;
	
			// Zoom out first
			while (firstNode.coordinates.getLatitude() < centerLat - (h / 2) / pixPerDegLat
					|| centerLat + (h / 2) / pixPerDegLat < firstNode.coordinates.getLatitude()
					|| firstNode.coordinates.getLongitude() < centerLon - (w / 2) / pixPerDegLon
					|| centerLon + (w / 2) / pixPerDegLon < firstNode.coordinates.getLongitude()) {
	
				// The zoom-out loop runs while the first node lies outside the half-screen around
				// the center. Because the center is the midpoint, the last node mirrors the first,
				// so testing one node covers both. The loop stops at zoom 0.
				if ((zoom - 1) >= 0) {
					zoom--;
					step = step * 2;
					pixPerDegLat /= 2;
					pixPerDegLon /= 2;
				} else
					break;
			}
	
			// Then zoom in while the first node still fits
			while (centerLat - (h / 2) / (2 * pixPerDegLat) < firstNode.coordinates.getLatitude()
					&& firstNode.coordinates.getLatitude() < centerLat + (h / 2) / (2 * pixPerDegLat)
					&& centerLon - (w / 2) / (2 * pixPerDegLon) < firstNode.coordinates.getLongitude()
					&& firstNode.coordinates.getLongitude() < centerLon + (w / 2) / (2 * pixPerDegLon)) {
	
				// The zoom-in test uses double the scale: it zooms in only if the first node would
				// still fit after that zoom in. For a latitude offset of 0.01: at zoom 13 the
				// half-height is 0.0153 and the node fits; at zoom 14 it is 0.0077 and it does
				// not, so zoom ends at 13.
				if ((zoom + 1) <= 19) {
					zoom++;
					step = step / 2;
					pixPerDegLat *= 2;
					pixPerDegLon *= 2;
				} else
					break;
			}
	
		}
		
	}
	
	/**
	 * Moves the map center to the user's position. The map is fetched immediately only when the
	 * screen is displayed; otherwise the new center is used at the next fetch.
	 */
	public void centerScreenOnUser() {
		
		//MapCoordinates == UserCoordinates
		mapCoordinates = new Coordinates(userCoordinates.getLatitude(), userCoordinates.getLongitude(), 0);

		if(screenDisplayed)
			refreshCanvas();
	}
}
